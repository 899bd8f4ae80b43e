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
import com.telrodor.sensenow.view.imageSelect.model.Image;
import com.telrodor.sensenow.view.setting.presenter.PhoneSettingPresenter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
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

        // Choosing this row sets the reason the server later receives; the code asserted below is
        // the one this row must produce.
        form.findViewById(R.id.rl_feedback_recharge).performClick();
        ((TextView) form.findViewById(R.id.et_feedback_content)).setText("My coins did not arrive");
        form.findViewById(R.id.lv_onFeedBackContinueClick).performClick();

        // the server's answer: the thanks tip, then the form closes
        Wait.until(form::isFinishing, 10000);
        assertEquals(form.getString(R.string.Feedback_success),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        List<String> sent = rule.servers.api.receivedFrom(me, "feedback");
        // Exactly one request is expected; a second submit would make the size 2.
        assertEquals(1, sent.size());
        JsonObject feedback = new JsonParser().parse(sent.get(0)).getAsJsonObject();
        assertEquals("My coins did not arrive", feedback.get("remark").getAsString());
        assertEquals(900110, feedback.get("reason").getAsInt());
    }

    @Test
    public void twoPhotosPickedFromSlotOneAreBothSent() throws Exception {
        long me = JobFixtures.signedInUser(rule.servers.api, "fb-mia", "Mia", 2);
        JWSettingFeedbackActivity form = Robolectric.buildActivity(JWSettingFeedbackActivity.class).setup().get();
        ArrayList<Image> picked = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Each file gets a few fixed bytes so it exists, non-empty, at an absolute path the
            // Image can point to.
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2});
            }
            picked.add(new Image(i, photo.getAbsolutePath(), true, 0));
        }

        // slot one, two photos from the album; both are uploaded
        form.findViewById(R.id.iv_feedback_image_one).performClick();
        ((PhoneSettingPresenter) form.getPresenter()).onImagesSelected(picked);
        // Reads the activity's private list by reflection; the wait below sees the live list, so
        // it passes when every entry starts with http. On an empty list allMatch is true, so the
        // wait would pass at once.
        List<String> listed = ReflectionHelpers.getField(form, "imageUrlList");
        Wait.until(() -> listed.stream().allMatch(url -> url.startsWith("http")), 10000);

        form.findViewById(R.id.rl_feedback_advice).performClick();
        ((TextView) form.findViewById(R.id.et_feedback_content)).setText("Two screenshots");
        form.findViewById(R.id.lv_onFeedBackContinueClick).performClick();
        Wait.until(form::isFinishing, 10000);
        String urls = new JsonParser().parse(rule.servers.api.receivedFrom(me, "feedback").get(0))
                .getAsJsonObject().get("urls").getAsString();
        assertEquals(2, urls.split(",").length);
    }
}
