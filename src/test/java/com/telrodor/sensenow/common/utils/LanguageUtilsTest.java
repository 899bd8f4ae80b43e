/*
 * Checks under Robolectric that saving a language through LanguageUtils changes the locale of both
 * the activity and the application, marks the choice as custom and sets the web language code. It
 * also checks that HttpHelper.applyCommonHeaders then copies the language into OkGo's shared
 * Accept-Language header.
 */
package com.telrodor.sensenow.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.lzy.okgo.OkGo;
import com.telrodor.sensenow.api.HttpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** The language picked in the settings: the app's locale, the web pages' code and the server's Accept-Language. */
@RunWith(RobolectricTestRunner.class)
public class LanguageUtilsTest {

    @Test
    public void pickedLanguageSwitchesLocaleAndAcceptLanguage() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        LanguageUtils.saveLanguage(activity, LanguageUtils.TRADITIONAL_CHINESE);
        assertEquals(Locale.TAIWAN, activity.getResources().getConfiguration().getLocales().get(0));
        // The application's configuration is checked as well as the activity's, so the switch must
        // reach contexts other than the one passed to saveLanguage.
        assertEquals(Locale.TAIWAN, app.getResources().getConfiguration().getLocales().get(0));
        assertTrue(LanguageUtils.isCustomLanguage(activity));
        assertEquals("zh-TW", LanguageUtils.getLanguageCode(activity));
        // The header is asserted only after applyCommonHeaders runs again, so the save by itself
        // is not relied on to change OkGo's common headers.
        HttpHelper.applyCommonHeaders(app);
        assertEquals("zh-TW", OkGo.getInstance().getCommonHeaders().get("Accept-Language"));

        LanguageUtils.saveLanguage(activity, LanguageUtils.ENGLISH);
        // For English only the language part is asserted, while the header below expects the
        // regional tag en-US rather than plain en.
        assertEquals("en", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        HttpHelper.applyCommonHeaders(app);
        assertEquals("en-US", OkGo.getInstance().getCommonHeaders().get("Accept-Language"));
    }
}
