/*
 * Opens the whole app under Robolectric: first a stored session and the splash screen, then every
 * activity listed in the manifest. Each activity is built with the same intent its own callers
 * would build, idled briefly and torn down. Failures are gathered per activity, so one run lists
 * every screen that breaks. Two smaller tests check the visible texts of the login screen and the
 * export flag of its message receiver.
 */
package com.garrarix.lovanow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbevia.android.BleDevice;
import com.telrodor.sensenow.JWSplashActivity;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWGiftBean;
import com.telrodor.sensenow.bean.JWPropBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.bean.JWWithdrawInfoBean;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.testing.SignedInUser;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;
import com.telrodor.sensenow.view.chat.JWBigImageActivity;
import com.telrodor.sensenow.view.chat.JWBigImageActivity2;
import com.telrodor.sensenow.view.chat.JWGBigImageActivity;
import com.telrodor.sensenow.view.chat.JWVideoActivity;
import com.telrodor.sensenow.view.chat.JWVideoPlay2Activity;
import com.telrodor.sensenow.view.chat.chat.JWChatScreenActivity;
import com.telrodor.sensenow.view.forget.JWForgetPwdAccountActivity2;
import com.telrodor.sensenow.view.heart.JWHeartActivity;
import com.telrodor.sensenow.view.home.prop.activity.JWPropPairActivity;
import com.telrodor.sensenow.view.home.wallet.coin.recharge.JWCoinRechargeActivity;
import com.telrodor.sensenow.view.imageSelect.config.ImageSelectConfig;
import com.telrodor.sensenow.view.imageSelect.activity.AlbumSelectActivity;
import com.telrodor.sensenow.view.imageSelect.activity.CameraActivity;
import com.telrodor.sensenow.view.imageSelect.activity.JWBigImageSelectActivity;
import com.telrodor.sensenow.view.imageSelect.activity.JWPreViewActivity;
import com.telrodor.sensenow.view.imageSelect.model.Image;
import com.telrodor.sensenow.view.javascript.JWH5Activity;
import com.telrodor.sensenow.view.login.login2.JWNotVerifiedActivity;
import com.telrodor.sensenow.view.login.login2.register.JWLoginAndRegisterActivity;
import com.telrodor.sensenow.view.personal.JWViewPageImageActivity;
import com.telrodor.sensenow.view.user.activity.JWUserInfoActivity;
import com.telrodor.sensenow.view.video.JWVideo2Activity;
import com.zaldenor.sqlite.bean.FileAttachment;
import com.zaldenor.sqlite.bean.Message;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Every activity of the manifest opens (created, started, resumed, then closed) for a signed-in user, with the
 * extras its callers always give it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

    /**
     * The rule is passed to the SignedInUser calls, and its servers supply the base URL for the
     * web screen.
     */
    @Rule
    public StandInRule rule = new StandInRule();

    /**
     * These fields are set in everyActivityOfTheManifestOpens before the loop and are read by
     * intentFor, which only that test calls.
     */
    private JWUserBean friend;
    private String imagePath;
    private String videoPath;

    @Test
    public void everyActivityOfTheManifestOpens() throws Exception {
        SignedInUser.create(rule);
        // the app starts with the stored session: the splash loads the server settings and the config
        Activity splash = Robolectric.buildActivity(JWSplashActivity.class).setup().get();
        // The loop starts only after the splash has started its next screen, polled for up to the
        // 15000 limit.
        Wait.until(() -> shadowOf(splash).getNextStartedActivity() != null, 15000);
        friend = SignedInUser.register(rule, "5550101", "Friend").profile(rule);
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A real 64 by 64 PNG, so image screens get a file that decodes; videoPath below is only a
        // path, and no file is written there.
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        imagePath = image.getPath();
        videoPath = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4").getPath();

        // The manifest is read by a relative path, so the test needs the module directory as its
        // working directory. Each android:name must be a full class name for Class.forName; a
        // short form like ".X" fails and is recorded.
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("activity");
        StringBuilder failures = new StringBuilder();
        for (int i = 0; i < nodes.getLength(); i++) {
            String name = ((Element) nodes.item(i)).getAttribute("android:name");
            // Throwable is caught, so errors as well as exceptions are recorded for one activity
            // and the loop goes on to the next.
            try {
                // asSubclass throws ClassCastException for a class that is not an Activity, which
                // then counts as a failure.
                Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intentFor(cls)).setup();
                // Three rounds of idling the main looper with 100 ms pauses let posted work and
                // results from other threads run before the screen is torn down.
                for (int n = 0; n < 3; n++) {
                    ShadowLooper.idleMainLooper();
                    Thread.sleep(100);
                }
                screen.pause().stop().destroy();
            } catch (Throwable t) {
                failures.append(name).append(": ").append(t).append('\n');
                t.printStackTrace();
            }
        }
        // Comparing with "" puts every failing activity and its exception into the assertion
        // message.
        assertEquals("", failures.toString());
    }

    @Test
    public void theLoginScreenShowsItsTextsFromTheResources() {
        Activity login = Robolectric.buildActivity(JWLoginActivity2.class).setup().get();
        List<String> shown = new ArrayList<>();
        // Texts are collected depth first, so the expected list follows layout order; hidden and
        // empty views are skipped.
        collectShownTexts(login.getWindow().getDecorView(), shown);
        // no user signed in before: Facebook and phone, then the terms and the privacy policy
        assertEquals(Arrays.asList(login.getString(R.string.Login_Facebook), login.getString(R.string.Login_phone),
                login.getString(R.string.bottom_lb), login.getString(R.string.bottom_lb2),
                login.getString(R.string.bottom_lb3)), shown);
    }

    @Test
    public void theImReceiverOfAScreenTakesNoOtherAppsBroadcasts() {
        Robolectric.buildActivity(JWLoginActivity2.class).setup();
        int flags = -1;
        // If more than one MessageReceiver is registered, the flags of the last one listed are the
        // ones checked.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver() instanceof BaseActivity.MessageReceiver) flags = w.flags;
        }
        // Masking tests only that RECEIVER_NOT_EXPORTED is set, whatever other flags the
        // registration carries.
        assertEquals(Context.RECEIVER_NOT_EXPORTED, flags & Context.RECEIVER_NOT_EXPORTED);
    }

    private static void collectShownTexts(View view, List<String> out) {
        // isShown is true only when the view and all its ancestors are visible and attached;
        // Buttons are TextViews too, so their labels are counted.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectShownTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The intent the app's own callers start the screen with. */
    private Intent intentFor(Class<? extends Activity> cls) throws Exception {
        // Starting from this bare host is only recorded by its shadow and launches nothing, so
        // each helper's intent can be read back below.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        // The message carries an empty attachment; only the two message screens set its path, to
        // the image or to the video.
        Message message = new Message();
        message.setAttachment(new FileAttachment());
        // Matching is by simple name, so two activities with the same simple name in different
        // packages get the same intent; names not listed get a bare intent with no extras.
        switch (cls.getSimpleName()) {
            case "JWChatScreenActivity": JWChatScreenActivity.start(host, friend); break;
            case "JWUserInfoActivity": JWUserInfoActivity.start(host, 1, friend); break;
            case "JWHeartActivity": JWHeartActivity.start(host, friend); break;
            case "JWVideo2Activity": JWVideo2Activity.launchWithUser(host, null, 1, friend); break;
            case "JWViewPageImageActivity": JWViewPageImageActivity.start(host, UserCache.getCurrentUser(), 0); break;
            case "JWBigImageActivity": JWBigImageActivity.startBigImage(host, imagePath, 1, friend); break;
            case "JWBigImageActivity2": JWBigImageActivity2.startBigImage(host, imagePath, 0); break;
            case "JWGBigImageActivity":
                message.getAttachment().setPath(imagePath);
                JWGBigImageActivity.startBigImage(host, message);
                break;
            case "JWVideoPlay2Activity":
                message.getAttachment().setPath(videoPath);
                JWVideoPlay2Activity.start(host, message);
                break;
            case "JWVideoActivity": JWVideoActivity.startVideo(host, videoPath); break;
            case "JWPreViewActivity": JWPreViewActivity.launch(host, videoPath, 0); break;
            case "JWBigImageSelectActivity":
                // The same one-image list is stored in the static field and passed to launch.
                ImageSelectConfig.selectedImages = new ArrayList<>(Collections.singletonList(new Image(1, imagePath, false, 0)));
                JWBigImageSelectActivity.launch(host, ImageSelectConfig.selectedImages, 0);
                break;
            case "AlbumSelectActivity": AlbumSelectActivity.start(host, 1, true, Gravity.CENTER); break;
            case "CameraActivity": CameraActivity.start(host, 257, true, 17); break;
            case "JWForgetPwdAccountActivity2": JWForgetPwdAccountActivity2.start(host, 6, "5550100", "1"); break;
            case "JWNotVerifiedActivity": JWNotVerifiedActivity.start(host, "tester@example.com", "secret1", 5, true); break;
            case "JWLoginAndRegisterActivity": JWLoginAndRegisterActivity.start(host, 6); break;
            case "JWCoinRechargeActivity": JWCoinRechargeActivity.start(host, "walt"); break;
            case "JWH5Activity": JWH5Activity.launch(host, 6); break;
            case "JWPropPairActivity":
                // getRemoteDevice needs a well-formed hardware address, so this fixed one is used;
                // the same device is both the only entry of the list and the chosen one.
                BleDevice toy = new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
                JWPropPairActivity.start(host, new BleDevice[]{toy}, toy);
                break;
            // Fall-through: both activities get the same three extras.
            case "JWChangePhonePwdActivity":
            case "JWLoginBindPhonePWDActivity":
                extras.putString("area_code", "1");
                extras.putString("phone_code", "5550100");
                extras.putString("verifyCode", "123456");
                break;
            case "JWChangePwdActivity":
                extras.putString("phone_code", "5550100");
                extras.putString("password", "secret1");
                break;
            case "JWForgetEmailActivity2": extras.putString("account", "tester@example.com"); break;
            case "JWAuthenticationFailActivity": extras.putInt("authFailKey", 1); break;
            case "JWAuthenticationSuccessActivity": extras.putInt("keyAuthResult", 1); break;
            case "JWDiamondExchangeResultActivity":
                extras.putLong("exchangeCionCountKey", 100);
                extras.putInt("exchangeCoinResultKey", 1);
                break;
            // Fall-through: both withdraw screens get the same level extra.
            case "JWDiamondWithdrawDetailActivity":
            case "JWDiamondWithdrawResultActivity": extras.putString("withdrawLevelKey", "100"); break;
            case "ImageSelectActivity": extras.putString("album", "Camera"); break;
            case "CropImageActivity": extras.putString("path", imagePath); break;
            case "JWWebActivity":
                extras.putString("title", "Terms");
                extras.putString("url", rule.servers.getBaseUrl() + "/page/terms");
                break;
            case "JWLoginBindPhoneActivity": extras.putInt("loginBindphoneType", 1); break;
            case "JWBindPhoneActivity": extras.putInt("bindPhoneType", 1); break;
            case "JWGiftsActivity": extras.putSerializable("giftListKey", new ArrayList<JWGiftBean>()); break;
            case "JWPropActivity": extras.putSerializable("propListKey", new ArrayList<JWPropBean>()); break;
            case "JWEditInterestActivity": extras.putInt("interestType", 0); break;
            case "JWSettingAgreenmentActivity": extras.putString("agreenmentKey", "terms"); break;
            case "JWUnBindPhoneActivity": extras.putSerializable("withdrawawalInfo", new JWWithdrawInfoBean()); break;
            default:
                break;
        }
        // When a helper above started the screen, its intent is used; otherwise no activity was
        // started, and an explicit intent carrying the extras gathered in the switch is built
        // instead.
        Intent started = shadowOf(host).getNextStartedActivity();
        return started != null ? started : new Intent(host, cls).putExtras(extras);
    }
}
