package com.telrodor.sensenow.view.home.authentication;

import static org.junit.Assert.assertNotNull;

import com.garrarix.lovanow.R;
import com.google.gson.JsonParser;
import com.telrodor.sensenow.common.utils.widget.gift.GiftView;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.SignIn;
import com.telrodor.sensenow.testing.SignedInUser;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;
import com.telrodor.sensenow.view.home.authentication.prompt.JWAuthenticationFailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The liveness screen, once the face frames it took are uploaded (the native library's part), trains them. */
@RunWith(RobolectricTestRunner.class)
public class LivenessTest {
    @Rule
    public StandInRule rule = new StandInRule();

    @Test
    public void aNotPassedTrainingPlaysTheLoadingThenTheFailureAnimationBeforeTheFailScreen() throws Exception {
        SignedInUser.create(rule);
        String frame = uploadedFrame();
        JWAuthenticationActivity screen = Robolectric.buildActivity(JWAuthenticationActivity.class).setup().get();
        GiftView loading = screen.findViewById(R.id.gv_auth_loading);

        // as onUploadModelSuccess does once every frame is uploaded; the server's answer is a not-passed result
        ((AuthenticationPresenter) screen.getPresenter()).uploadImageUrl(frame);
        Wait.untilPlayedToTheEnd(() -> screen.findViewById(R.id.gv_auth_result), 15000);
        // the loading animation played from the request until the answer
        assertNotNull(loading.getComposition());
        JobFixtures.waitForStart(JWAuthenticationFailActivity.class, 5000);
    }

    /** A face frame on the file server, as the screen uploads it. */
    private String uploadedFrame() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", "frame.png",
                RequestBody.create(MediaType.parse("image/png"), png.toByteArray())).build();
        Request request = new Request.Builder().url(rule.servers.getBaseUrl() + "/file/upload").post(body).build();
        try (Response response = SignIn.HTTP.newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject()
                    .getAsJsonObject("rst").get("path").getAsString();
        }
    }
}
