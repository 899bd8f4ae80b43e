package com.telrodor.sensenow.view.home.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.JWHomeActivity;
import com.telrodor.sensenow.JWSplashActivity;
import com.telrodor.sensenow.common.utils.widget.gift.GiftView;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.SignedInUser;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;
import com.telrodor.sensenow.view.home.authentication.prompt.JWAuthenticationFailActivity;
import com.telrodor.sensenow.view.home.authentication.prompt.JWTrainSuccessActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** The liveness screen uploads the face frames that the detector (the native library's part) took, and trains them. */
@RunWith(RobolectricTestRunner.class)
public class LivenessTest {
    @Rule
    public StandInRule rule = new StandInRule();

    @Test
    public void aPassedTrainingOpensTheTrainSuccessScreen() throws Exception {
        JWAuthenticationActivity screen = livenessScreen();
        // the detector hands over the face frames it took: each is uploaded, then all are trained and pass
        screen.featured(new String[]{frame(screen, true)});
        JobFixtures.waitForStart(JWTrainSuccessActivity.class, 15000);
    }

    @Test
    public void aNotPassedTrainingPlaysTheLoadingThenTheFailureAnimationBeforeTheFailScreen() throws Exception {
        JWAuthenticationActivity screen = livenessScreen();
        GiftView loading = screen.findViewById(R.id.gv_auth_loading);

        // a damaged frame: the server finds no face to train and answers a not-passed result
        screen.featured(new String[]{frame(screen, false)});
        Wait.untilPlayedToTheEnd(() -> screen.findViewById(R.id.gv_auth_result), 15000);
        // the loading animation played from the request until the answer
        assertNotNull(loading.getComposition());
        JobFixtures.waitForStart(JWAuthenticationFailActivity.class, 5000);
    }

    @Test
    public void aRepeatedOperationShowsTheDoNotRepeatTip() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JWAuthenticationFailActivity.class)
                .putExtra("authFailKey", 7);
        JWAuthenticationFailActivity screen = Robolectric.buildActivity(JWAuthenticationFailActivity.class, intent)
                .setup().get();
        TextView tip = screen.findViewById(R.id.auth_failed_tip);
        assertEquals(screen.getString(R.string.Server_repeatOper), tip.getText().toString());
    }

    /** The app starts (the splash loads the server settings, the file server among them), then the liveness screen. */
    private JWAuthenticationActivity livenessScreen() throws Exception {
        SignedInUser.create(rule);
        Robolectric.buildActivity(JWSplashActivity.class).setup();
        JobFixtures.waitForStart(JWHomeActivity.class, 15000);
        return Robolectric.buildActivity(JWAuthenticationActivity.class).setup().get();
    }

    /** A face frame the detector saved, or a damaged one that holds no image. */
    private static String frame(Context context, boolean image) throws Exception {
        File file = new File(context.getCacheDir(), "frame.png");
        if (image) {
            ImageIO.write(new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        } else {
            Files.write(file.toPath(), new byte[]{1, 2, 3});
        }
        return file.getAbsolutePath();
    }
}
