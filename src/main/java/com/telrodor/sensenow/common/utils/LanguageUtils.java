/*
 * Maps the three language names to locales and back, keeps the chosen name in the "language" prefs
 * file and writes the matching locale into Resources. Readers go through getLanguage, which
 * returns the stored name or one derived from the system locale. saveLanguage commits the name
 * before calling setLanguage, which updates the configuration of the given context's resources and
 * then of the application's.
 */
package com.telrodor.sensenow.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The app language is chosen by its name ("English", "繁體中文", "简体中文") and kept in prefs;
 * without a choice it follows the system language.
 */
public class LanguageUtils {

    public static final String ENGLISH = "English";
    public static final String TRADITIONAL_CHINESE = "繁體中文";
    public static final String SIMPLIFIED_CHINESE = "简体中文";

    /**
     * File and key share one name; an empty stored value counts as no choice.
     */
    private static final String PREFS_NAME = "language";
    private static final String KEY_LANGUAGE = "language";

    public static List<String> getLanguageList() {
        // A new list on each call, so a caller may edit it without affecting others.
        return new ArrayList<>(Arrays.asList(ENGLISH, TRADITIONAL_CHINESE, SIMPLIFIED_CHINESE));
    }

    /**
     * The chosen language name, else the name that fits the system locale.
     */
    public static String getLanguage(Context context) {
        String language = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, "");
        if (!StringUtils.isEmpty(language)) {
            return language;
        }
        // Resources.getSystem() carries the device configuration, not the locale setLanguage
        // forced on the app.
        return getLanguageName(Resources.getSystem().getConfiguration().locale);
    }

    public static String getLanguageName(Context context) {
        return getLanguage(context);
    }

    public static String getLanguageTag(Context context) {
        return getLanguage(context);
    }

    public static String getCurrentLanguage(Context context) {
        return getLanguage(context);
    }

    public static boolean isEnglish(Context context) {
        return ENGLISH.equals(getLanguage(context));
    }

    /**
     * Language code for the web pages: "en", "zh-TW" or "zh-CN".
     */
    public static String getLanguageCode(Context context) {
        Locale locale = toLocale(getLanguage(context));
        // Only English lands here, since Locale.ENGLISH carries no country.
        if (StringUtils.isEmpty(locale.getCountry())) {
            return locale.getLanguage();
        }
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * Stores the choice and applies it.
     */
    public static void saveLanguage(Context context, String language) {
        // commit() writes to disk before returning, so the choice is stored before the locale
        // changes.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE, language).commit();
        setLanguage(context, language);
    }

    /**
     * Switches the resources of this context and of the application to the language's locale.
     */
    public static void setLanguage(Context context, String language) {
        Locale locale = toLocale(language);
        updateLocale(context.getResources(), locale);
        if (context.getApplicationContext() != null) {
            updateLocale(context.getApplicationContext().getResources(), locale);
        }
    }

    public static void applyLanguage(Context context, String language) {
        setLanguage(context, language);
    }

    /**
     * True when the resources already show the chosen language.
     */
    public static boolean isCustomLanguage(Context context) {
        Locale current = context.getResources().getConfiguration().locale;
        Locale wanted = toLocale(getLanguage(context));
        // A choice without a country (English) matches any region of its language, e.g. en_US; a
        // Chinese choice also needs the same country, so zh_HK does not match 繁體中文 (zh_TW).
        return current != null && current.getLanguage().equals(wanted.getLanguage())
                && (StringUtils.isEmpty(wanted.getCountry()) || wanted.getCountry().equals(current.getCountry()));
    }

    private static void updateLocale(Resources resources, Locale locale) {
        Configuration config = resources.getConfiguration();
        // The Configuration from getConfiguration is changed in place and handed back, so the
        // resources reload for the new locale.
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    private static Locale toLocale(String language) {
        if (TRADITIONAL_CHINESE.equals(language)) {
            return Locale.TRADITIONAL_CHINESE;
        }
        if (SIMPLIFIED_CHINESE.equals(language)) {
            return Locale.SIMPLIFIED_CHINESE;
        }
        // Any other name, null included, becomes English.
        return Locale.ENGLISH;
    }

    private static String getLanguageName(Locale locale) {
        if (locale == null || !"zh".equals(locale.getLanguage())) {
            return ENGLISH;
        }
        String country = locale.getCountry();
        // Chinese with region TW, HK or MO reads as traditional; any other region or none, e.g.
        // zh_CN or plain zh, reads as simplified.
        if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
            return TRADITIONAL_CHINESE;
        }
        return SIMPLIFIED_CHINESE;
    }
}
