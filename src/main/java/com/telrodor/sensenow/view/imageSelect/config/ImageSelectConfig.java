/*
 * Holds image-picker settings in static fields shared by the whole process. AlbumSelectActivity
 * overwrites limit, isCrop and byView each time it starts, and reads isCrop, limit and
 * includeVideo to decide whether to list videos.
 */
package com.telrodor.sensenow.view.imageSelect.config;

import android.view.Gravity;

import com.telrodor.sensenow.view.imageSelect.model.Image;

import java.util.ArrayList;

public class ImageSelectConfig {
    public static ArrayList<Image> selectedImages;
    public static boolean isCrop = false;
    public static int limit;
    public static int byView = Gravity.CENTER;
    public static boolean includeVideo=false; //是否包含视频
}
