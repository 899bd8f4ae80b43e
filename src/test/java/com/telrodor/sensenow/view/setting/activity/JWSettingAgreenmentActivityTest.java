package com.telrodor.sensenow.view.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrarix.lovanow.JWLoginActivity2;
import com.garrarix.lovanow.R;
import com.telrodor.sensenow.JWSplashActivity;
import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.standin.ApiServer;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;
import com.zaldenor.sqlite.bean.config.SystemConfig;
import com.zaldenor.sqlite.utils.ManagerProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The terms page's hidden menu: the server environment the app talks to from its next start. */
@RunWith(RobolectricTestRunner.class)
public class JWSettingAgreenmentActivityTest {
    @Rule
    public StandInRule rule = new StandInRule();

    @Test
    public void tenTapsOnTheTitleSendTheNextStartToThePickedEnvironment() throws Exception {
        // the beta environment's server, on loopback like the release one
        ApiServer beta = new ApiServer().start(0);
        try {
            Context app = RuntimeEnvironment.getApplication();
            app.getSharedPreferences("baseUrl", Context.MODE_PRIVATE).edit().putString("beta_url", beta.getBaseUrl()).commit();

            // the app starts on the release server; the login screen's terms link opens the terms page
            JWLoginActivity2 login = JobFixtures.loginScreen();
            assertEquals(rule.servers.getBaseUrl() + "/oauth/v1/me", ApiUrls.getMeUrl());
            login.findViewById(R.id.tv_user_agreement).performClick();
            JWSettingAgreenmentActivity terms = Robolectric.buildActivity(JWSettingAgreenmentActivity.class,
                    shadowOf(login).getNextStartedActivity()).setup().get();

            // ten quick taps on the title open the menu; "beta" is picked
            View title = terms.findViewById(R.id.tv_top_title);
            for (int i = 0; i < 10; i++) {
                title.performClick();
            }
            Dialog menu = ShadowDialog.getLatestDialog();
            assertNotNull(menu);
            View item = withText(menu.getWindow().getDecorView(), "beta");
            assertNotNull(item);
            item.performClick();

            // the next start asks the beta server for the server settings and builds every URL on it
            Robolectric.buildActivity(JWSplashActivity.class).setup();
            Wait.until(() -> {
                SystemConfig config = ManagerProvider.getSystemConfigManager(app).getConfigById(1);
                return config != null && beta.getBaseUrl().equals(config.getNew_service_url());
            }, 15000);
            assertEquals(beta.getBaseUrl() + "/oauth/v1/me", ApiUrls.getMeUrl());
        } finally {
            beta.stop();
        }
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
