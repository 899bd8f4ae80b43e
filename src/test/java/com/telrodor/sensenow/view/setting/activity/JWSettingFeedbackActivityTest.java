package com.telrodor.sensenow.view.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Settings → Feedback: a reason and a text sent from the feedback form reach the server. */
@RunWith(RobolectricTestRunner.class)
public class JWSettingFeedbackActivityTest {
    @Rule
    public StandInRule rule = new StandInRule();

    @Test
    public void sentFeedbackReachesTheServer() throws Exception {
        long me = JobFixtures.signedInUser(rule.servers.api, "fb-leo", "Leo", 1);
        JWSettingActivity settings = Robolectric.buildActivity(JWSettingActivity.class).setup().get();
        settings.findViewById(R.id.lv_onFeedBackClick).performClick();
        JWSettingFeedbackActivity form = Robolectric.buildActivity(JWSettingFeedbackActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        form.findViewById(R.id.rl_feedback_recharge).performClick();
        ((TextView) form.findViewById(R.id.et_feedback_content)).setText("My coins did not arrive");
        form.findViewById(R.id.lv_onFeedBackContinueClick).performClick();

        // the server's answer: the thanks tip, then the form closes
        Wait.until(form::isFinishing, 10000);
        assertEquals(form.getString(R.string.Feedback_success),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        List<String> sent = rule.servers.api.receivedFrom(me, "feedback");
        assertEquals(1, sent.size());
        JsonObject feedback = new JsonParser().parse(sent.get(0)).getAsJsonObject();
        assertEquals("My coins did not arrive", feedback.get("remark").getAsString());
        assertEquals(900110, feedback.get("reason").getAsInt());
    }
}
