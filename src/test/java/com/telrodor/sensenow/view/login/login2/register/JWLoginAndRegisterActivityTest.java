/*
 * Exercises the phone account flows of a screen that swaps step fragments in a single container:
 * phone entry first, then an SMS-code step for an unknown number or a password-login step for a
 * known one. The helpers chain together. phoneSignUp types the shared number and submits it,
 * miasAccount seeds that number on the rule's API server, and logInToMiasAccountWith runs both and
 * sends a password, so the seeding has to happen before phoneSignUp for the login step to appear.
 * The tests then check server records, the token stored in AppPrefs, dialogs and started
 * activities. The resend test skips the screen and starts the not-verified screen directly.
 */
package com.telrodor.sensenow.view.login.login2.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garrarix.lovanow.JWLoginActivity2;
import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.JWHomeActivity;
import com.telrodor.sensenow.common.utils.AesUtils;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.device.DeviceUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.SignIn;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;
import com.telrodor.sensenow.view.change.JWChangePhonePwdActivity;
import com.telrodor.sensenow.view.forget.JWForgetPwdAccountActivity2;
import com.telrodor.sensenow.view.login.login2.JWNotVerifiedActivity;
import com.telrodor.sensenow.view.login.login2.JWOverEighteenActivity;
import com.telrodor.sensenow.view.login.login2.register.fragments.PasswordRegisterFragment;
import com.telrodor.sensenow.view.login.login2.register.fragments.PhoneCodeFragment;
import com.telrodor.sensenow.view.login.login2.register.fragments.PhoneLoginFragment;
import com.telrodor.sensenow.view.login.login2.register.fragments.PhoneRegisterFragment;
import com.telrodor.sensenow.view.login.setting.JWEditUserInfoActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Signing up with a phone number, the SMS code and a password, logging in with them, and resetting a forgotten password,
 * from the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class JWLoginAndRegisterActivityTest {
    @Rule
    public StandInRule rule = new StandInRule();

    /**
     * This is both the typed input and the key for server lookups such as lastCodeFor and
     * userIdForAccount, which ties the UI steps to the server records.
     */
    private final String phone = "5550123";
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** The phone sign-up screen, opened from the login screen's phone button. */
    private JWLoginAndRegisterActivity phoneSignUp() {
        JWLoginActivity2 login = JobFixtures.loginScreen();
        login.findViewById(R.id.tv_login_phone).performClick();
        // waitForStart waits up to 5 seconds for the login screen to start this activity and
        // returns its intent, which is built and set up by hand because Robolectric does not run
        // started activities.
        Intent intent = JobFixtures.waitForStart(JWLoginAndRegisterActivity.class, 5000);
        JWLoginAndRegisterActivity screen = Robolectric.buildActivity(JWLoginAndRegisterActivity.class, intent).setup().get();
        // The first step has to be the phone-entry fragment, with its view created, before its
        // fields are touched.
        View step = showing(screen, PhoneRegisterFragment.class);
        ((TextView) step.findViewById(R.id.et_phone)).setText(phone);
        step.findViewById(R.id.rl_next).performClick();
        return screen;
    }

    /** Mia's phone account, made on another phone with the password "secret12". */
    private void miasAccount() throws Exception {
        // Seeds the account under the area code that DeviceUtils gives for this context, with a
        // null second argument, and with the password stored in encrypted form as in the other
        // fixtures.
        JobFixtures.phoneAccount(rule.servers.api, DeviceUtils.getAreaCode(app, null), phone,
                new String(AesUtils.encryptString("secret12")), "Mia", 2);
    }

    /** Mia's account, then its number and the given password on the phone login form, sent. */
    private JWLoginAndRegisterActivity logInToMiasAccountWith(String password) throws Exception {
        miasAccount();
        JWLoginAndRegisterActivity screen = phoneSignUp();
        View login = showing(screen, PhoneLoginFragment.class);
        ((TextView) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.rl_next).performClick();
        return screen;
    }

    /** The view of the step the screen shows once it is of the given class. */
    private static View showing(JWLoginAndRegisterActivity screen, Class<? extends Fragment> step) {
        // Polls for up to 10 seconds until the container holds a fragment of the requested class
        // whose view exists; fragment transactions run later on the main thread, so a lookup right
        // after a click can find the previous step or a fragment with no view yet.
        Wait.until(() -> {
            Fragment f = screen.getFragmentManager().findFragmentById(R.id.register_container);
            return step.isInstance(f) && f.getView() != null;
        }, 10000);
        // The fragment is looked up again after the wait; if the step changed in between, this
        // returns the later fragment's view.
        return screen.getFragmentManager().findFragmentById(R.id.register_container).getView();
    }

    @Test
    public void registersWithPhoneSmsCodeAndPassword() {
        JWLoginAndRegisterActivity screen = phoneSignUp();
        // A number with no account behind it leads to the SMS-code step rather than the
        // password-login step.
        View code = showing(screen, PhoneCodeFragment.class);
        // first time: the over-18 question, answered yes
        JWOverEighteenActivity ask = Robolectric.buildActivity(JWOverEighteenActivity.class,
                JobFixtures.waitForStart(JWOverEighteenActivity.class, 5000)).setup().get();
        ask.findViewById(R.id.lv_onYesClick).performClick();
        // Checks that the yes answer has been written to AppPrefs before the code is requested.
        assertTrue(AppPrefs.isOverEighteen(app));

        code.findViewById(R.id.tv_get_verifycode).performClick();
        Wait.until(() -> rule.servers.api.lastCodeFor(phone) != null, 10000);
        ((TextView) code.findViewById(R.id.et_verifycode)).setText(rule.servers.api.lastCodeFor(phone));
        code.findViewById(R.id.rl_next).performClick();

        View password = showing(screen, PasswordRegisterFragment.class);
        ((TextView) password.findViewById(R.id.et_pwd)).setText("secret12");
        password.findViewById(R.id.rl_next).performClick();

        // signed up and signed in: the new account goes on to complete its profile
        JobFixtures.waitForStart(JWEditUserInfoActivity.class, 10000);
        // The server now has an account under the number, and the token saved in AppPrefs belongs
        // to it, which shows that signing up also signed the user in.
        Long id = rule.servers.api.userIdForAccount(phone);
        assertNotNull(id);
        assertEquals(id, rule.servers.api.userIdForToken(AppPrefs.getToken(app)));
    }

    @Test
    public void logsInWithPhoneAndPassword() throws Exception {
        logInToMiasAccountWith("secret12");

        JobFixtures.waitForStart(JWHomeActivity.class, 10000);
        assertEquals("Mia", UserCache.getCurrentUser().getNickname());
        assertEquals(rule.servers.api.userIdForAccount(phone), rule.servers.api.userIdForToken(AppPrefs.getToken(app)));
    }

    @Test
    public void resendEmailSendsANewVerificationMail() throws Exception {
        // an e-mail account signed up and not verified yet: the app asks for the mail's link
        String email = "mia@example.com";
        // Registers the e-mail account directly over HTTP, with no token and a plain password;
        // this leaves a verification mail link on the server that the test compares against later.
        SignIn.call(SignIn.HTTP, rule.servers.getBaseUrl() + "/oauth/v1/register", null,
                "{\"account\":\"" + email + "\",\"password\":\"secret12\"}");
        String firstMail = rule.servers.api.lastMailLinkFor(email);
        // Starts the not-verified screen through its static start method from a throwaway
        // activity, passing 1 and false as they stand; waitForStart then captures the started
        // intent.
        JWNotVerifiedActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), email, "secret12", 1, false);
        Activity notVerified = Robolectric.buildActivity(JWNotVerifiedActivity.class,
                JobFixtures.waitForStart(JWNotVerifiedActivity.class, 5000)).setup().get();

        notVerified.findViewById(R.id.tv_resend).performClick();

        // The test passes once the latest link for the address differs from the first, so a resend
        // that reused the same link would time out; firstMail is dereferenced here, so the
        // register call must have produced a link.
        Wait.until(() -> !firstMail.equals(rule.servers.api.lastMailLinkFor(email)), 10000);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        JWLoginAndRegisterActivity screen = logInToMiasAccountWith("secret13");

        // Waits for a dialog to exist and show the account-or-password error text, compared
        // against the string resource rather than a literal.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && screen.getString(R.string.Server_accountOrPw_error)
                .equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString()), 10000);
        // The refused login left nothing stored; the assertion expects an empty string rather than
        // null.
        assertEquals("", AppPrefs.getToken(app));
    }

    @Test
    public void resetsForgottenPasswordBySmsCodeAndSignsInWithIt() throws Exception {
        miasAccount();

        JWLoginAndRegisterActivity screen = phoneSignUp();
        // The forgot-password link sits on the password-login step, which appears only because
        // miasAccount seeded the number first.
        showing(screen, PhoneLoginFragment.class).findViewById(R.id.tv_forgot).performClick();
        JWForgetPwdAccountActivity2 forgot = Robolectric.buildActivity(JWForgetPwdAccountActivity2.class,
                JobFixtures.waitForStart(JWForgetPwdAccountActivity2.class, 5000)).setup().get();
        forgot.findViewById(R.id.tv_get_verifycode).performClick();
        Wait.until(() -> rule.servers.api.lastCodeFor(phone) != null, 10000);
        ((TextView) forgot.findViewById(R.id.et_verifycode)).setText(rule.servers.api.lastCodeFor(phone));
        forgot.findViewById(R.id.rl_next).performClick();

        JWChangePhonePwdActivity reset = Robolectric.buildActivity(JWChangePhonePwdActivity.class,
                JobFixtures.waitForStart(JWChangePhonePwdActivity.class, 10000)).setup().get();
        ((TextView) reset.findViewById(R.id.et_pwd)).setText("secret34");
        reset.findViewById(R.id.rl_next).performClick();

        // the server takes the new password, and the app signs in with it
        JobFixtures.waitForStart(JWHomeActivity.class, 10000);
        assertEquals("Mia", UserCache.getCurrentUser().getNickname());
        assertEquals(rule.servers.api.userIdForAccount(phone), rule.servers.api.userIdForToken(AppPrefs.getToken(app)));
    }
}
