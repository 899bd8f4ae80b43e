/*
 * Supplies a new StringAdapter only when Gson asks for exactly String. For every other type it
 * returns null, which lets Gson use its other adapters.
 */
package com.telrodor.sensenow.common.utils.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public class StringAdapterFactory<T> implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        Class<T> cl;
        cl = (Class<T>) typeToken.getRawType();
        if (cl != String.class)
            return null;
        return (TypeAdapter<T>) new StringAdapter();
    }
}
