/*
 * Gson String adapter that reads a JSON null as an empty string, yet still writes a null String as
 * JSON null. As a result, a null field that is saved and read back comes back as "".
 */
package com.telrodor.sensenow.common.utils.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 将所有String类型的null值转换成空串
 */

public class StringAdapter extends TypeAdapter {
    @Override
    public void write(JsonWriter writer, Object value)
            throws IOException {
        writeString(writer, (String) value);
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        return readString(reader);
    }

    /**
     * nextString also accepts a number token and returns its text, so 12 becomes "12"; other
     * tokens, such as booleans, make the reader throw.
     */
    public String readString(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return "";
        }
        return reader.nextString();
    }

    public void writeString(JsonWriter writer, String value)
            throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }
        writer.value(value);
    }
}
