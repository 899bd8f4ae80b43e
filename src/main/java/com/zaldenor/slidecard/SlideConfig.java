/*
 * Stores one process-wide slop value through a static setter and getter.
 */
package com.zaldenor.slidecard;

public class SlideConfig {

    private static float slop;

    public static void setSlop(float slop) {
        SlideConfig.slop = slop;
    }

    public static float getSlop() {
        return slop;
    }

}
