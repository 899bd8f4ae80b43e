package com.telrodor.sensenow.common.utils.device;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.TelephonyManager;

import com.garrarix.lovanow.R;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.telrodor.sensenow.common.utils.AppVersionUtils;
import com.telrodor.sensenow.common.utils.PermissionJumper;
import com.telrodor.sensenow.common.utils.StringUtils;

import java.util.Locale;

/**
 * Device facts and the user's location codes.
 * A location is stored as "countryCode&provinceCode". The country code is the phone area code of
 * the country as the lists R.array.area_code_selete ("name = +code", shown language) and
 * R.array.area_code_selete_all (same order, English names) hold it, e.g. "+886"; older locations
 * may hold a country name or an ISO 3166 code there instead. The province code is the position
 * of the province in R.array.area_second_taiwan, the only country with provinces.
 */
public class DeviceUtils {

    // ---- device ----

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getVersionName(Context context) {
        return AppVersionUtils.getAppVersionName(context);
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    /**
     * The Android id of the device, or "no-null" when it has none.
     */
    public static String getDeviceNo(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return StringUtils.isEmpty(id) ? "no-null" : id;
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void openNotificationSettings(Context context) {
        new PermissionJumper(context).jumpToPermissionPage();
    }

    // ---- "a&b" texts ----

    /**
     * The text before the first separator, or the whole text when there is none.
     */
    public static String substringBefore(String str, String separator) {
        if (str == null) {
            return "";
        }
        int index = str.indexOf(separator);
        return index < 0 ? str : str.substring(0, index);
    }

    /**
     * The text after the first separator, or "" when there is none.
     */
    public static String substringAfter(String str, String separator) {
        if (str == null) {
            return "";
        }
        int index = str.indexOf(separator);
        return index < 0 ? "" : str.substring(index + separator.length());
    }

    public static String getFirstPart(String str, String separator) {
        return substringBefore(str, separator);
    }

    public static String getBeforeSeparator(String str, String separator) {
        return substringBefore(str, separator);
    }

    public static String getSecondPart(String str, String separator) {
        return substringAfter(str, separator);
    }

    public static String getAfterSeparator(String str, String separator) {
        return substringAfter(str, separator);
    }

    // ---- the device's country ----

    /**
     * ISO 3166 code of the SIM's country, else of the mobile network's, else of the system locale.
     */
    public static String getDeviceCountryIso(Context context) {
        String iso = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            iso = tm.getSimCountryIso();
            if (StringUtils.isEmpty(iso)) {
                iso = tm.getNetworkCountryIso();
            }
        }
        if (StringUtils.isEmpty(iso)) {
            iso = Resources.getSystem().getConfiguration().locale.getCountry();
        }
        return iso == null ? "" : iso.toUpperCase(Locale.US);
    }

    /**
     * Phone area code of the device's country without "+", e.g. "886"; "" when unknown.
     */
    public static String getAreaCode(Context context, Object caller) {
        int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(getDeviceCountryIso(context));
        return code > 0 ? String.valueOf(code) : "";
    }

    public static String getCountryCallingCode(Context context, Object caller) {
        return getAreaCode(context, caller);
    }

    public static String getCountryCode(Context context, Object caller) {
        return getAreaCode(context, caller);
    }

    public static String getCountryAreaCode(Context context, Object caller) {
        return getAreaCode(context, caller);
    }

    public static String lookupAreaCode(Context context, Object caller, boolean flag) {
        return getAreaCode(context, caller);
    }

    /**
     * The device's country as a location country code, e.g. "+886"; "" when unknown.
     */
    public static String getArea(Context context, Object caller, boolean flag) {
        String code = getAreaCode(context, caller);
        return StringUtils.isEmpty(code) ? "" : "+" + code;
    }

    public static String getDeviceArea(Context context, Object caller, boolean flag) {
        return getArea(context, caller, flag);
    }

    public static String getLocalArea(Context context, Object caller, boolean flag) {
        return getArea(context, caller, flag);
    }

    public static String getLocalCountryCode(Context context, Object caller) {
        return getArea(context, caller, false);
    }

    public static String getDeviceCountryCode(Context context, Object caller) {
        return getArea(context, caller, false);
    }

    // ---- countries ----

    private static String[][] getCountries(Context context) {
        String[] names = context.getResources().getStringArray(R.array.area_code_selete);
        String[] englishNames = context.getResources().getStringArray(R.array.area_code_selete_all);
        int count = Math.min(names.length, englishNames.length);
        String[][] countries = new String[count][];
        for (int i = 0; i < count; i++) {
            String[] name = names[i].split("=");
            String[] englishName = englishNames[i].split("=");
            countries[i] = new String[]{name[0].trim(), name.length > 1 ? name[1].trim() : "", englishName[0].trim()};
        }
        return countries;
    }

    private static String plainCode(String code) {
        String plain = code == null ? "" : code.trim();
        return plain.startsWith("+") ? plain.substring(1) : plain;
    }

    /**
     * The list entry {name, code, English name} of this country code, or null.
     */
    private static String[] findByCode(Context context, String code) {
        String plain = plainCode(code);
        if (plain.length() == 0) {
            return null;
        }
        for (String[] country : getCountries(context)) {
            if (plainCode(country[1]).equals(plain)) {
                return country;
            }
        }
        return null;
    }

    public static boolean isCountryCode(Context context, String code) {
        return findByCode(context, code) != null;
    }

    public static boolean isAreaCode(Context context, String code) {
        return isCountryCode(context, code);
    }

    public static boolean containsCountry(Context context, String code) {
        return isCountryCode(context, code);
    }

    public static boolean isListedCountryCode(Context context, String code) {
        return isCountryCode(context, code);
    }

    public static boolean isKnownCountryCode(Context context, String code) {
        return isCountryCode(context, code);
    }

    /**
     * Name (in the shown language) of the country with this code; "" when not in the list.
     */
    public static String getCountryName(Context context, String code) {
        String[] country = findByCode(context, code);
        return country == null ? "" : country[0];
    }

    public static String getRegionName(Context context, String code) {
        return getCountryName(context, code);
    }

    /**
     * Country code of a country name (shown language or English) or of an ISO 3166 code, as the
     * list holds it; "" when unknown.
     */
    public static String getCountryCode(Context context, String nameOrIso) {
        if (StringUtils.isEmpty(nameOrIso)) {
            return "";
        }
        String value = nameOrIso.trim();
        for (String[] country : getCountries(context)) {
            if (country[0].equalsIgnoreCase(value) || country[2].equalsIgnoreCase(value)) {
                return country[1];
            }
        }
        if (value.matches("[A-Za-z]{2}")) {
            int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(value.toUpperCase(Locale.US));
            if (code > 0) {
                String[] country = findByCode(context, String.valueOf(code));
                return country != null ? country[1] : "+" + code;
            }
        }
        return "";
    }

    public static String countryNameToCode(Context context, String name) {
        return getCountryCode(context, name);
    }

    public static String isoToCountryCode(Context context, String value) {
        return getCountryCode(context, value);
    }

    public static String lookupRegion(Context context, String value) {
        return getCountryCode(context, value);
    }

    public static String getRegionCode(Context context, String value) {
        return getCountryCode(context, value);
    }

    /**
     * True when the location's country part is a country code of the list.
     */
    public static boolean hasCountryCode(Context context, String location) {
        return isCountryCode(context, substringBefore(location, "&"));
    }

    public static boolean hasKnownCountry(Context context, String location) {
        return hasCountryCode(context, location);
    }

    /**
     * The country code for an older location that holds a country name or ISO code.
     */
    public static String getLocationCountryCode(Context context, String location) {
        return getCountryCode(context, substringBefore(location, "&"));
    }

    public static String locationToCountryCode(Context context, String location) {
        return getLocationCountryCode(context, location);
    }

    // ---- provinces ----

    public static String getProvinceName(Context context, String code) {
        String[] provinces = context.getResources().getStringArray(R.array.area_second_taiwan);
        try {
            int index = Integer.parseInt(code.trim());
            return index >= 0 && index < provinces.length ? provinces[index] : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getCityName(Context context, String code) {
        return getProvinceName(context, code);
    }

    /**
     * The province code (position in the list) of a province name; "" for any other name.
     */
    public static String getProvinceCode(Context context, String name) {
        String[] provinces = context.getResources().getStringArray(R.array.area_second_taiwan);
        for (int i = 0; i < provinces.length; i++) {
            if (provinces[i].trim().equals(name == null ? null : name.trim())) {
                return String.valueOf(i);
            }
        }
        return "";
    }

    public static String provinceNameToCode(Context context, String name) {
        return getProvinceCode(context, name);
    }
}
