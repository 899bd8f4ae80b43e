/*
 * Width and height pair with value equality; toString gives "640x480" for width 640 and height
 * 480.
 */
package com.zaldenor.util;

public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public String toString() {
        return width + "x" + height;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Size)) {
            return false;
        }
        Size nobj = (Size) obj;
        return (width == nobj.width) && (height == nobj.height);
    }

    @Override
    public int hashCode() {
        // For example, 640 by 480 hashes to 640*65537+1+480 = 41944161. Equal sizes always get the
        // same hash.
        return width * 65537 + 1 + height;
    }
}
