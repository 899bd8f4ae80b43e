package com.telrodor.sensenow.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.garrarix.lovanow.JWLoginActivity2;
import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.JWHomeActivity;
import com.telrodor.sensenow.service.chat.ImMessageService;
import com.telrodor.sensenow.service.download.JWDownLoadService;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The start command (scripts/start.sh [--registered], system property start.registered): boots
 * the app from the manifest's launcher against the server stand-ins, lets it route, prints what the screen shows
 * (target/start/screen.txt) and saves the window as target/start/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    private static final String MODE = System.getProperty("start.registered");

    @Rule
    public StandInRule standIns = new StandInRule();

    @Test
    public void noStoredUserStartsAtLogin() throws Exception {
        assumeFalse("true".equals(MODE));
        Activity screen = follow(launch());
        assertEquals(JWLoginActivity2.class, screen.getClass());
        List<String> shown = show(screen);
        assertTrue(shown.toString(), shown.contains(screen.getString(R.string.Login_Facebook)));
    }

    @Test
    public void registeredUserStartsAtHomeWithFindList() throws Exception {
        assumeFalse("false".equals(MODE));
        // people who signed up on their own phones, and this device's user, all with complete profiles
        List<String> others = new ArrayList<>();
        for (String name : new String[]{"Mia", "Ava"}) {
            JobFixtures.someoneElse(standIns.servers.api, name.toLowerCase(Locale.ROOT), name, 2);
            others.add(name);
        }
        JobFixtures.someoneElse(standIns.servers.api, "me", "Me", 1);

        // from the launcher to the login screen, then its Facebook button (the stand-in vouches for "me")
        LoginManager.setTestAccessToken(new AccessToken("fb-me", "test-app", "me"));
        Activity home;
        try {
            Activity login = follow(launch());
            login.findViewById(R.id.tv_login_faceback).performClick();
            home = follow(login);
        } finally {
            LoginManager.setTestAccessToken(null);
        }
        assertEquals(JWHomeActivity.class, home.getClass());

        try {
            Wait.until(() -> texts(home).containsAll(others), 20000);
        } finally {
            show(home);
        }
        List<String> shown = texts(home);
        for (int tab : new int[]{R.string.lv_rb_menu_1, R.string.lv_rb_menu_2, R.string.lv_rb_menu_3}) {
            assertTrue(shown.toString(), shown.contains(home.getString(tab)));
        }

        // home starts the download service and the IM connection, which logs in on the IM stand-in
        List<String> services = new ArrayList<>();
        for (Intent i; (i = shadowOf(home.getApplication()).getNextStartedService()) != null; ) {
            services.add(i.getComponent().getClassName());
        }
        assertTrue(services.toString(), services.contains(JWDownLoadService.class.getName()));
        Wait.until(() -> ImMessageService.getInstance().isLoggedIn(), 15000);
    }

    // ---- the launcher, routing and the screen ----

    private Activity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, launcher).setup().get();
    }

    /** Waits for the screen to start the next of the app's screens and starts it, as Android would. */
    private static Activity follow(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        // (the system's permission dialog, which the login screen asks for, is passed over)
        Wait.until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null, 15000);
        Class<? extends Activity> cls = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    private static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect())) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Prints the activity and its visible texts to target/start/screen.txt and saves the window as screen.png. */
    private static List<String> show(Activity a) throws Exception {
        List<String> texts = texts(a);
        File dir = new File("target/start");
        dir.mkdirs();
        String summary = "Activity: " + a.getClass().getName() + "\nTexts: " + String.join(" | ", texts) + "\n";
        Files.write(new File(dir, "screen.txt").toPath(), summary.getBytes(StandardCharsets.UTF_8));
        View root = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.print(summary);
        return texts;
    }
}
