/*
 * Resolves a drawable resource id to the variant to show for the current app language, caching the
 * pairs in one shared static map. resolveImage looks the id up and, on a miss, first lets
 * fillLanguageImages add entries for the current language, then falls back to fillDefaultImages,
 * which stores the suffixed variants; an id that no fill covers comes back unchanged.
 */
package com.telrodor.sensenow.common.utils;

import android.content.Context;

import com.garrarix.lovanow.R;

import java.util.HashMap;
import java.util.Map;

public class ImageResourceMapper {

    // Maps a base image resource to the variant for the current language
    public static Map<Integer, Integer> imageMap = new HashMap<>();

    /**
     * Tries the map, then a language fill, then the default fill, re-reading after each step. With
     * an English setting, the language fill maps each listed id to itself, so that id is returned.
     * With a language neither branch matches, the language fill adds nothing and the default fill
     * supplies the suffixed variant. An id outside both tables never enters the map, so each such
     * call runs both fills again and returns the input id.
     */
    public static int resolveImage(Context context, int resourceId) {
        Integer id = imageMap.get(resourceId);
        // A missing entry and a stored id of zero or below both count as a miss.
        if (id == null || id <= 0) {
            fillLanguageImages(context);
            id = imageMap.get(resourceId);
        }
        if (id == null || id <= 0) {
            fillDefaultImages(context);
            id = imageMap.get(resourceId);
        }
        return id != null ? id : resourceId;
    }

    /**
     * Maps every listed base id to its suffixed variant whatever the language; resolveImage only
     * reaches it when the language fill left the key unmapped.
     */
    private static void fillDefaultImages(Context context) {
        imageMap.put(R.mipmap.personal_page_reviewing_img_white, R.mipmap.personal_page_reviewing_img_white_c);

        imageMap.put(R.mipmap.personal_page_album_inappropriate_img, R.mipmap.personal_page_album_inappropriate_img_c);

        imageMap.put(R.mipmap.personal_page_edit_inappropriate_img, R.mipmap.personal_page_edit_inappropriate_img_c);

        imageMap.put(R.mipmap.personal_page_edit_inappropriate_img2, R.mipmap.personal_page_edit_inappropriate_img2_c);

        imageMap.put(R.mipmap.sidebar_setting_inappropriate_img, R.mipmap.sidebar_setting_inappropriate_img_c);

        imageMap.put(R.mipmap.personal_page_ablum_blocked_img, R.mipmap.personal_page_ablum_blocked_img_c);

        imageMap.put(R.mipmap.personal_page_ablum_blocked_img1, R.mipmap.personal_page_ablum_blocked_img1_c);

        imageMap.put(R.mipmap.personal_page_album_blocked_img2, R.mipmap.personal_page_album_blocked_img2_c);

        imageMap.put(R.mipmap.system_message_inappropriate_photo_im, R.mipmap.system_message_inappropriate_photo_im_c);
    }

    public static void fillLanguageImages(Context context) {
        String languageCurrent = LanguageUtils.getLanguage(context);
        // Two kinds of setting are recognised. English maps each id to itself, and either of two
        // escaped language names maps it to the suffixed variant; any other value adds no entries.
        if (LanguageUtils.getLanguage(context).equals("English")) {
            imageMap.put(R.mipmap.personal_page_reviewing_img_white, R.mipmap.personal_page_reviewing_img_white);

            imageMap.put(R.mipmap.personal_page_album_inappropriate_img, R.mipmap.personal_page_album_inappropriate_img);

            imageMap.put(R.mipmap.personal_page_edit_inappropriate_img, R.mipmap.personal_page_edit_inappropriate_img);

            imageMap.put(R.mipmap.personal_page_edit_inappropriate_img2, R.mipmap.personal_page_edit_inappropriate_img2);

            imageMap.put(R.mipmap.sidebar_setting_inappropriate_img, R.mipmap.sidebar_setting_inappropriate_img);

            imageMap.put(R.mipmap.personal_page_ablum_blocked_img, R.mipmap.personal_page_ablum_blocked_img);

            imageMap.put(R.mipmap.personal_page_ablum_blocked_img1, R.mipmap.personal_page_ablum_blocked_img1);

            imageMap.put(R.mipmap.personal_page_album_blocked_img2, R.mipmap.personal_page_album_blocked_img2);

            imageMap.put(R.mipmap.system_message_inappropriate_photo_im, R.mipmap.system_message_inappropriate_photo_im);

        } else if (languageCurrent.equals("\u7e41\u9ad4\u4e2d\u6587") || languageCurrent.equals("\u7b80\u4f53\u4e2d\u6587")) {
            imageMap.put(R.mipmap.personal_page_reviewing_img_white, R.mipmap.personal_page_reviewing_img_white_c);

            imageMap.put(R.mipmap.personal_page_album_inappropriate_img, R.mipmap.personal_page_album_inappropriate_img_c);

            imageMap.put(R.mipmap.personal_page_edit_inappropriate_img, R.mipmap.personal_page_edit_inappropriate_img_c);

            imageMap.put(R.mipmap.personal_page_edit_inappropriate_img2, R.mipmap.personal_page_edit_inappropriate_img2_c);

            imageMap.put(R.mipmap.sidebar_setting_inappropriate_img, R.mipmap.sidebar_setting_inappropriate_img_c);

            imageMap.put(R.mipmap.personal_page_ablum_blocked_img, R.mipmap.personal_page_ablum_blocked_img_c);

            imageMap.put(R.mipmap.personal_page_ablum_blocked_img1, R.mipmap.personal_page_ablum_blocked_img1_c);

            imageMap.put(R.mipmap.personal_page_album_blocked_img2, R.mipmap.personal_page_album_blocked_img2_c);

            imageMap.put(R.mipmap.system_message_inappropriate_photo_im, R.mipmap.system_message_inappropriate_photo_im_c);
        }

    }
}
