package com.telrodor.sensenow.view.setting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.JWHomeActivity;
import com.telrodor.sensenow.JWSplashActivity;
import com.telrodor.sensenow.bean.JWWithdrawInfoBean;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.SignIn;
import com.telrodor.sensenow.testing.SignedInUser;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;
import com.telrodor.sensenow.view.active.JWGetGoldActivity;
import com.telrodor.sensenow.view.login.bind.JWLoginBindPhoneActivity;
import com.telrodor.sensenow.view.setting.activity.JWBindPhoneActivity;
import com.telrodor.sensenow.view.setting.activity.JWUnBindPhoneActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Binding and changing the phone: each screen requests an SMS code with its "Get code" button, then goes on. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCodeTest {
    @Rule
    public StandInRule rule = new StandInRule();

    /** Taps "Get code" (the number typed first where the screen asks for it), types the code sent and taps the button. */
    private void enterCode(Activity screen, String phone, boolean typed, int next) {
        if (typed) {
            ((TextView) screen.findViewById(R.id.et_phone)).setText(phone);
        }
        screen.findViewById(R.id.tv_get_verifycode).performClick();
        Wait.until(() -> rule.servers.api.lastCodeFor(phone) != null, 10000);
        ((TextView) screen.findViewById(R.id.et_verifycode)).setText(rule.servers.api.lastCodeFor(phone));
        screen.findViewById(next).performClick();
    }

    /** The stored session of a user, then the app's start (the splash loads the server settings and config). */
    private SignedInUser signIn() throws Exception {
        SignedInUser me = SignedInUser.create(rule);
        Robolectric.buildActivity(JWSplashActivity.class).setup();
        JobFixtures.waitForStart(JWHomeActivity.class, 15000);
        return me;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void waitForBound(SignedInUser me, String phone) {
        Wait.until(() -> Long.valueOf(me.id).equals(rule.servers.api.userIdForAccount(phone)), 10000);
    }

    @Test
    public void settingsBindAPhoneThenChangeIt() throws Exception {
        SignedInUser me = signIn();
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), JWBindPhoneActivity.class).putExtra("bindPhoneType", 1);
        enterCode(open(JWBindPhoneActivity.class, bind), "55501234", true, R.id.rl_next);
        waitForBound(me, "55501234");

        // the account screen hands the withdrawal info, which holds the bound phone, to the change screen
        JWWithdrawInfoBean info = GsonHolder.getGson().fromJson(SignIn.call(SignIn.HTTP,
                rule.servers.getBaseUrl() + "/oauth/v1/withdrawals/info", me.token, null).toString(), JWWithdrawInfoBean.class);
        Intent change = new Intent(RuntimeEnvironment.getApplication(), JWUnBindPhoneActivity.class).putExtra("withdrawawalInfo", info);
        enterCode(open(JWUnBindPhoneActivity.class, change), "55501234", false, R.id.rl_next);
        assertEquals(2, JobFixtures.waitForStart(JWBindPhoneActivity.class, 10000).getIntExtra("bindPhoneType", 0));
    }

    @Test
    public void theLoginBindScreenBindsAPhone() throws Exception {
        SignedInUser me = signIn();
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), JWLoginBindPhoneActivity.class).putExtra("loginBindphoneType", 1);
        enterCode(open(JWLoginBindPhoneActivity.class, bind), "55501234", true, R.id.rl_next);
        waitForBound(me, "55501234");
    }

    @Test
    public void theGetGoldScreenBindsAPhone() throws Exception {
        SignedInUser me = signIn();
        JWGetGoldActivity screen = open(JWGetGoldActivity.class, new Intent(RuntimeEnvironment.getApplication(), JWGetGoldActivity.class));
        screen.findViewById(R.id.rl_getgold_btn).performClick();
        enterCode(screen, "55501234", true, R.id.rl_boundphone_btn);
        waitForBound(me, "55501234");
    }
}
