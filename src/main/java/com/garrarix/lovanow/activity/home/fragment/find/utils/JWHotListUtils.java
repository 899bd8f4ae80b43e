/*
 * Offers one static synchronized method that returns without doing anything.
 */
package com.garrarix.lovanow.activity.home.fragment.find.utils;

public class JWHotListUtils {
    public static synchronized void getHotListUtils() {
    }
}
