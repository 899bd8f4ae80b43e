package com.telrodor.sensenow.view.follow.like;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.JWHomeActivity;
import com.google.gson.JsonObject;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.widget.popupView.JWLikeMeMatchDefaultView;
import com.telrodor.sensenow.service.chat.ImMessageService;
import com.telrodor.sensenow.testing.FarSide;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.SignIn;
import com.telrodor.sensenow.testing.SignedInUser;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;
import com.zaldenor.slidecard.SlideableView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** Who likes me: liking a fan back makes a match, and the app says hello to the fan with her greeting. */
@RunWith(RobolectricTestRunner.class)
public class JWLikeMeActivityTest {
    @Rule
    public StandInRule rule = new StandInRule();

    @After
    public void stopIm() {
        ImMessageService.getInstance().stop();
    }

    @Test
    public void likingAFanBackSaysHelloWithTheGreeting() throws Exception {
        SignedInUser fan = SignedInUser.register(rule, "5550131", "Fan");
        // she has a photo (so she sees who likes her) and a greeting, both set on her phone before
        String base = rule.servers.getBaseUrl();
        JobFixtures.someoneElse(rule.servers.api, "fb-mia", "Mia", 2);
        String session = SignIn.call(SignIn.HTTP, base + "/oauth/v1/authenticate", null,
                "{\"type\":3,\"openId\":\"fb-mia\",\"accessToken\":\"fb-fb-mia\"}").get("token").getAsString();
        SignIn.call(SignIn.HTTP, base + "/oauth/v1/modify", session, "{\"avatar\":\"" + base + "/static/mia.png\"}");
        SignIn.call(SignIn.HTTP, base + "/community/v1/user/config", session, "{\"sayHello\":\"Hi, glad we matched\"}");
        long me = JobFixtures.signedInUser(rule.servers.api, "fb-mia", "Mia", 2);
        // the fan likes her from his phone
        SignIn.call(SignIn.HTTP, base + "/community/v1/follow/" + me, fan.token, "{}");
        FarSide phone = new FarSide(rule, fan.token);

        Robolectric.buildActivity(JWHomeActivity.class).setup();
        Wait.until(() -> ImMessageService.getInstance().isLoggedIn() && AppPrefs.getUserConfig().contains("glad"), 15000);
        JWLikeMeActivity likes = Robolectric.buildActivity(JWLikeMeActivity.class).setup().get();
        SlideableView cards = likes.findViewById(R.id.sv_content);
        Wait.until(() -> cards.getAdapter().getCount() > 0, 10000);
        ShadowLooper.idleMainLooper();

        // the server's notices travel on through the IM server, so they reach her phone after its answer
        List<Runnable> notices = new CopyOnWriteArrayList<>();
        rule.servers.api.setPushSink((to, notice) -> notices.add(() -> rule.servers.im.pushSystemMessage(to, notice)));

        // the heart on the fan's card likes him back: they match, and her greeting goes to him
        tap(likes, cards.findViewById(R.id.iv_like_me_adapter));
        // the match popup shows (a page of fans that comes in after the like may close it before its animation ends)
        Wait.until(() -> {
            PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return latest != null && latest.getContentView() instanceof JWLikeMeMatchDefaultView;
        }, 10000);
        notices.forEach(Runnable::run);
        JsonObject got;
        do {    // past the server's match notice
            got = phone.received.poll(10, TimeUnit.SECONDS);
            assertNotNull("the fan gets her greeting", got);
        } while (!got.has("msgtype"));
        assertEquals("Hi, glad we matched", got.get("content").getAsString());
        assertEquals(me, got.get("friend").getAsLong());
    }

    private static void tap(JWLikeMeActivity screen, View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
