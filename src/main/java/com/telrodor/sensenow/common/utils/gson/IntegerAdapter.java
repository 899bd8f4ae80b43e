/*
 * Gson deserializer and serializer for ints that reads a JSON value whose string form is empty or
 * the text null as 0 rather than throwing. deserialize hands off to readInteger, which checks the
 * string form before parsing. serialize wraps the value in a JSON primitive. GsonHolder registers
 * it for Integer and int.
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

public class IntegerAdapter implements JsonDeserializer, JsonSerializer<Integer> {

    // Return Integer deserialized from the specified Json element
    @Override
    public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        return readInteger(json, type, context);
    }

    /**
     * Example: "" gives 0, "42" or 42 gives 42, and "4x" ends in a JsonSyntaxException built from
     * the NumberFormatException.
     */
    public Integer readInteger(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        // For elements with no single string form, such as arrays, the exception is swallowed and
        // getAsInt decides the outcome.
        try {
            if (json.getAsString().equals("") || json.getAsString().equals("null")) // 定义为int, 如果后台返回""或者null,
            // 则返回0
            {
                return 0;
            }
        } catch (Exception ignore) {
        }
        try {
            return json.getAsInt();
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }

    // Return a Json element representing Integer
    @Override
    public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {

        return new JsonPrimitive(src);
    }
}
