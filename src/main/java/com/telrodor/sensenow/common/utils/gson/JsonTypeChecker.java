/*
 * Tells whether a string's first JSON value is an object or an array, using the org.json tokenizer
 * to read just that one value. A parse error is printed and reported as false.
 */
package com.telrodor.sensenow.common.utils.gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonTypeChecker {

    public static boolean isJsonObject(String json) {
        try {
            Object obj = new JSONTokener(json).nextValue();
            if (obj instanceof JSONObject) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isJsonArray(String json) {
        try {
            Object obj = new JSONTokener(json).nextValue();
            if (obj instanceof JSONArray) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
