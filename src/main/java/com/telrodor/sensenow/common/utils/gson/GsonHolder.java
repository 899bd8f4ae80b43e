/*
 * Lazily builds one shared Gson that reads blank or "null" numbers as zero and JSON null strings
 * as empty strings. Callers such as UserCache get it through getGson, so all their parsing shares
 * these rules.
 */
package com.telrodor.sensenow.common.utils.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonHolder {
    private static Gson instance;

    public static Gson getGson() {
        if (instance == null) {
            synchronized (GsonHolder.class) {
                // Each number adapter is registered for both the boxed and the primitive type, so
                // fields declared either way get the same handling.
                instance = new GsonBuilder()
                        .registerTypeAdapter(Integer.class, new IntegerAdapter())
                        .registerTypeAdapter(int.class, new IntegerAdapter())
                        .registerTypeAdapter(Double.class, new DoubleAdapter())
                        .registerTypeAdapter(double.class, new DoubleAdapter())
                        .registerTypeAdapter(Long.class, new LongAdapter())
                        .registerTypeAdapter(long.class, new LongAdapter())
                        .registerTypeAdapterFactory(new StringAdapterFactory()).create();
            }
        }
        return instance;
    }
}
