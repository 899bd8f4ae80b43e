/*
 * Gson deserializer and serializer for doubles that turns a JSON value whose string form is empty
 * or the text null into 0.0 instead of failing. deserialize hands off to readDouble, which checks
 * the string form first and only then parses. serialize wraps the value in a JSON primitive.
 * GsonHolder registers it for both Double and double.
 */
package com.telrodor.sensenow.common.utils.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class DoubleAdapter implements JsonDeserializer, JsonSerializer<Double> {

    // Return Double deserialized from the specified Json element
    @Override
    public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        return readDouble(json, type, context);
    }

    /**
     * Example: "" gives 0.0, "2.5" or 2.5 gives 2.5, and "abc" throws a JsonSyntaxException; only
     * NumberFormatException is wrapped this way.
     */
    public Double readDouble(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        // If the element has no single string form, such as an object, the blank check fails
        // quietly and parsing is still attempted.
        try {
            if (json.getAsString().equals("") || json.getAsString().equals("null")) // 定义为double,
                // 如果后台返回""或者null,
                // 则返回0.00
            {
                return 0.00;
            }
        } catch (Exception ignore) {
        }
        try {
            return json.getAsDouble();
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }

    // Return a Json element representing Double
    @Override
    public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {

        return new JsonPrimitive(src);
    }
}
