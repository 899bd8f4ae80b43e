package com.telrodor.sensenow.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garrarix.lovanow.JWLoginActivity2;
import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What the app does with the server's error codes. */
@RunWith(RobolectricTestRunner.class)
public class HttpErrorHandlerTest {
    private Activity activity;

    @Before
    public void screen() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A session the server no longer accepts (1061 taken over, 1062 token expired) signs out to the login screen. */
    @Test
    public void sessionCodesSignOutToLoginKeepingAccount() {
        for (int code : new int[]{1061, 1062}) {
            AppPrefs.saveLoginInfo(activity, 5, "5550100", "secret");
            AppPrefs.saveToken(activity, "token-1");
            AppPrefs.saveUserInfoJson(activity, "{\"id\":42}");
            AppPrefs.saveUserId(activity, 42);

            assertEquals("", HttpErrorHandler.getErrorMessage(code, activity));

            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(JWLoginActivity2.class.getName(), next.getComponent().getClassName());
            assertEquals("", AppPrefs.getToken(activity));
            assertEquals("", AppPrefs.getUserInfoJson(activity));
            assertEquals(-1, AppPrefs.getUserId(activity));
            // the login screen offers the last account again
            assertEquals(5, AppPrefs.getLoginType(activity));
            assertEquals("5550100", AppPrefs.getAccount(activity));
        }
    }

    /** 1034: the account is marked abnormal and the user is told so in a dialog. */
    @Test
    public void abnormalAccountCodeMarksAccountAndShowsDialog() {
        assertEquals("", HttpErrorHandler.getErrorMessage(1034, activity));
        activity.getFragmentManager().executePendingTransactions();

        assertEquals(1, AppPrefs.getAccountChangeStatus(activity));
        assertNotNull(activity.getFragmentManager().findFragmentByTag("anormalAccount"));
    }

    /** Other codes become the text the user is shown; codes without text give none. */
    @Test
    public void codeGivesMessageToShow() {
        assertEquals(activity.getString(R.string.error_network_insufficient_balance),
                HttpErrorHandler.getErrorMessage(1601, activity));
        assertEquals(activity.getString(R.string.Network_Error), HttpErrorHandler.getErrorMessage(500, activity));
        assertEquals("", HttpErrorHandler.getErrorMessage(1000, activity));
    }
}
