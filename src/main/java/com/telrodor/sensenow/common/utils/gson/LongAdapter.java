/*
 * Gson deserializer and serializer for longs that maps a JSON value whose string form is empty or
 * the text null to 0 instead of failing. deserialize delegates to readLong, which checks the
 * string form first and then parses. serialize wraps the value in a JSON primitive. GsonHolder
 * registers it for Long and long.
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

public class LongAdapter implements JsonDeserializer, JsonSerializer<Long> {

    // Return Long deserialized from the specified Json element
    @Override
    public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        return readLong(json, type, context);
    }

    /**
     * Example: "" gives 0, "9000000000" gives 9000000000, and "1e" throws a JsonSyntaxException;
     * other exception types from getAsLong pass through unchanged.
     */
    public Long readLong(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        try {
            if (json.getAsString().equals("") || json.getAsString().equals("null")) {
                return Long.valueOf(0);
            }
        } catch (Exception ignore) {
        }
        try {
            return json.getAsLong();
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }

    // Return a Json element representing Long
    @Override
    public JsonElement serialize(Long src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
