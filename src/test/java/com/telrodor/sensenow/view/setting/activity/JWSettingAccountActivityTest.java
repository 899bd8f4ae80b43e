/*
 * Changes a bound phone number through the account, unbind and bind screens. The first number is
 * bound directly over HTTP with SignIn.call, using the code the rule's API server issued, so the
 * account screen opens with a number to replace. Each later screen is built from the intent
 * waitForStart returns. Each code step polls lastCodeFor before typing the code. All server calls
 * use the token read at the start, so they act for one user.
 */
package com.telrodor.sensenow.view.setting.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.SignIn;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings → Account: a user with a bound phone changes it to another number. */
@RunWith(RobolectricTestRunner.class)
public class JWSettingAccountActivityTest {
    @Rule
    public StandInRule rule = new StandInRule();

    @Test
    public void boundPhoneIsChangedToAnotherNumber() throws Exception {
        JobFixtures.signedInUser(rule.servers.api, "fb-leo", "Leo", 1);
        String token = AppPrefs.getToken(RuntimeEnvironment.getApplication());
        // the phone bound earlier
        String base = rule.servers.getBaseUrl();
        // sendVerifyCode is sent with a null token, while bind/phone carries the user's token; the
        // bind body repeats phoneCode and phone and adds the code the server just issued.
        SignIn.call(SignIn.HTTP, base + "/oauth/v1/sendVerifyCode", null, "{\"phoneCode\":\"1\",\"phone\":\"55501110\"}");
        SignIn.call(SignIn.HTTP, base + "/oauth/v1/bind/phone", token, "{\"phoneCode\":\"1\",\"phone\":\"55501110\","
                + "\"verifyCode\":\"" + rule.servers.api.lastCodeFor("55501110") + "\"}");

        JWSettingAccountActivity account = Robolectric.buildActivity(JWSettingAccountActivity.class).setup().get();
        TextView bound = account.findViewById(R.id.tv_bind_phone);
        // The label is filled from the server, so it is polled rather than read at once.
        Wait.until(() -> "55501110".equals(bound.getText().toString()), 10000);
        account.findViewById(R.id.rl_bind_phone).performClick();

        // the old number's SMS code releases it
        JWUnBindPhoneActivity unbind = Robolectric.buildActivity(JWUnBindPhoneActivity.class,
                JobFixtures.waitForStart(JWUnBindPhoneActivity.class, 5000)).setup().get();
        // No number is typed on this screen; the code the test waits for is the one for the bound
        // number, 55501110.
        unbind.findViewById(R.id.tv_get_verifycode).performClick();
        Wait.until(() -> rule.servers.api.lastCodeFor("55501110") != null, 10000);
        ((TextView) unbind.findViewById(R.id.et_verifycode)).setText(rule.servers.api.lastCodeFor("55501110"));
        unbind.findViewById(R.id.rl_next).performClick();

        // then the new number is bound with its own code
        JWBindPhoneActivity bind = Robolectric.buildActivity(JWBindPhoneActivity.class,
                JobFixtures.waitForStart(JWBindPhoneActivity.class, 10000)).setup().get();
        ((TextView) bind.findViewById(R.id.et_phone)).setText("55501220");
        bind.findViewById(R.id.tv_get_verifycode).performClick();
        Wait.until(() -> rule.servers.api.lastCodeFor("55501220") != null, 10000);
        ((TextView) bind.findViewById(R.id.et_verifycode)).setText(rule.servers.api.lastCodeFor("55501220"));
        bind.findViewById(R.id.rl_next).performClick();

        // bound: the success tip, then the screen closes
        Wait.until(bind::isFinishing, 10000);
        // The new number is checked through the bindPhone field of the withdrawals info endpoint,
        // read with the original token.
        assertEquals("55501220", JobFixtures.get(rule.servers.api, token, "/oauth/v1/withdrawals/info")
                .get("bindPhone").getAsString());
    }
}
