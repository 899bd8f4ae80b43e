/*
 * Exercises the web screen's JavaScript bridge by calling its ScanAction method directly with
 * request strings, as a page would. One test calls it from a worker thread and checks that its UI
 * effects still land: the header shade and a shown dialog. The other stores a nickname holding
 * quotes and a backslash on the server, asks for that user through the bridge, and checks that the
 * JSON passed back in a javascript: URL decodes to the exact name. Each test first opens the
 * report page and fires its page-start callback.
 */
package com.telrodor.sensenow.view.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.atomic.AtomicReference;

/** The web screen's bridge: what a page asks of the app, and what the app calls back. */
@RunWith(RobolectricTestRunner.class)
public class JWH5ActivityTest {
    @Rule
    public StandInRule rule = new StandInRule();

    @Test
    public void eventsFromTheBridgeThreadShadeTheHeaderAndOpenThePhotoSheet() throws Exception {
        JobFixtures.signedInUser(rule.servers.api, "fb-eve", "Eve", 2);
        JWH5Activity page = reportPage();
        // An exception thrown in the worker thread would not fail the test by itself, so it is
        // stored here and asserted after the join.
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // the page calls the bridge on a WebView thread, not the UI thread
        Thread bridge = new Thread(() -> {
            try {
                scan(page, "{Request_method:'E100401',callbackfunction:'',extendios:{eventing:'mode',data:{codemsg:'openheader'}}}");
                scan(page, "{Request_method:'E100401',callbackfunction:'up',extendios:{eventing:'upimg',"
                        + "data:{codemsg:\"{type:'up',maximg:'3',hasimg_num:'0'}\"}}}");
            } catch (Throwable e) {
                failure.set(e);
            }
        });
        bridge.start();
        // join makes both bridge calls finish before the main looper runs.
        bridge.join();
        // Runs whatever the bridge posted to the main thread; the assertions below depend on that
        // work.
        ShadowLooper.idleMainLooper();
        assertNull(failure.get());
        // The header request must leave the shade at exactly half alpha; the tolerance is zero.
        assertEquals(0.5f, page.findViewById(R.id.rl_top_shade).getAlpha(), 0f);
        // The upimg request must leave a dialog showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aReplyWithAQuoteReachesThePageAsTheJsonTheServerSent() throws Exception {
        long eve = JobFixtures.signedInUser(rule.servers.api, "fb-eve", "Eve", 2);
        // The Java literal holds the JSON {"nickname":"Eve \"Q\" \\o/"}, so the stored name is Eve
        // "Q" \o/, with two quotes and a backslash that must survive escaping.
        JobFixtures.post(rule.servers.api, AppPrefs.getToken(RuntimeEnvironment.getApplication()), "/oauth/v1/modify",
                "{\"nickname\":\"Eve \\\"Q\\\" \\\\o/\"}");
        JWH5Activity page = reportPage();
        // Asks the app, through the bridge, to GET oauth/v1/user/ followed by Eve's id, and to
        // pass the reply back to the page.
        scan(page, "{Request_method:'E100201',callbackfunction:'user',extendios:{method:'get',url:'oauth/v1/user/" + eve + "'}}");
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.wv_myincome));
        // Idles the main looper on each poll so the posted URL load runs, and stops once the last
        // loaded URL is the callback.
        Wait.until(() -> {
            ShadowLooper.idleMainLooper();
            return web.getLastLoadedUrl().startsWith("javascript:JRecatCallback(");
        }, 10000);
        String url = web.getLastLoadedUrl();
        // the string literal as JavaScript reads it: each backslash escape gives the character after it
        String literal = url.substring("javascript:JRecatCallback('".length(), url.length() - "')".length())
                .replaceAll("\\\\(.)", "$1");
        JSONObject reply = new JSONObject(literal);
        // The decoded reply must hold the name exactly as it was stored.
        assertEquals("Eve \"Q\" \\o/", reply.getJSONObject("extendios").getJSONObject("rst").getString("nickname"));
    }

    /** The report page of a user, as the profile's menu opens it, once its page has started. */
    private JWH5Activity reportPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JWH5Activity.class)
                .putExtra("actionKey", 2).putExtra("targetId", 7L).putExtra("targetType", 3);
        JWH5Activity page = Robolectric.buildActivity(JWH5Activity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.wv_myincome);
        // Robolectric's WebView loads no page, so the page-start callback is fired by hand with
        // the URL the screen loaded.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        return page;
    }

    /**
     * Looks up the object the screen registered as the webkit JavaScript interface and calls
     * ScanAction on it directly, on the calling thread.
     */
    private static void scan(JWH5Activity page, String request) {
        WebView web = page.findViewById(R.id.wv_myincome);
        ((JWH5Activity.JsBridge) shadowOf(web).getJavascriptInterface("webkit")).ScanAction(request);
    }
}
