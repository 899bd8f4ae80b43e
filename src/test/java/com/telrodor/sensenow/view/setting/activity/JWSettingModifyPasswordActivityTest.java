/*
 * Signs in a fresh user, fills the change-password form with an old password the account does not
 * have plus a matching new pair, and saves. The test polls the latest dialog until its message
 * view shows the old-password error string. It then checks that the screen did not finish, so a
 * rejected change keeps the user on the form.
 */
package com.telrodor.sensenow.view.setting.activity;

import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.testing.SignedInUser;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Changing the password on the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class JWSettingModifyPasswordActivityTest {
    @Rule
    public StandInRule rule = new StandInRule();

    @Test
    public void aWrongOldPasswordShowsItsMessage() throws Exception {
        SignedInUser.create(rule);
        JWSettingModifyPasswordActivity screen = Robolectric.buildActivity(JWSettingModifyPasswordActivity.class)
                .setup().get();
        ((TextView) screen.findViewById(R.id.et_modify_original_pwd)).setText("wrong12");
        ((TextView) screen.findViewById(R.id.et_modify_new_pwd)).setText("newpass1");
        ((TextView) screen.findViewById(R.id.et_modify_confirm_pwd)).setText("newpass1");
        screen.findViewById(R.id.lv_onSaveClick).performClick();

        String expected = screen.getString(R.string.Tip_password_oldPW_error);
        // Polls because the tip appears only after the server answers; until then getLatestDialog
        // may be null, or may return a dialog without tv_message.
        Wait.until(() -> {
            Dialog tip = ShadowDialog.getLatestDialog();
            TextView message = tip == null ? null : tip.findViewById(R.id.tv_message);
            return message != null && expected.equals(message.getText().toString());
        }, 10000);
        assertFalse(screen.isFinishing());
    }
}
