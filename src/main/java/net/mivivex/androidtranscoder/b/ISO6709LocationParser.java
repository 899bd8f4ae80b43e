/*
 * Pulls the first signed latitude/longitude pair out of a location string and returns it as a
 * two-float array, or null on null input, no match, or an unparsable number.
 */
package net.mivivex.androidtranscoder.b;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses a location string of the form "+lat+lon".
 */
public class ISO6709LocationParser {

    /**
     * For "+37.77-122.41+10/" find() yields "+37.77" and "-122.41"; later text such as an altitude
     * is ignored.
     */
    private final Pattern pattern = Pattern.compile("([+\\-][0-9.]+)([+\\-][0-9.]+)");

    public float[] parse(String location) {
        if (location == null) {
            return null;
        }
        final Matcher matcher = pattern.matcher(location);
        if (matcher.find() && matcher.groupCount() == 2) {
            final String latitudeStr = matcher.group(1);
            final String longitudeStr = matcher.group(2);
            try {
                final float latitude = Float.parseFloat(latitudeStr);
                final float longitude = Float.parseFloat(longitudeStr);
                return new float[]{latitude, longitude};
            } catch (NumberFormatException ufe) {
                return null;
            }
        }
        return null;
    }
}
