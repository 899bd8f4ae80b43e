/*
 * Checks the Find tab of the garrarix home, whose lists load from the rule's API server. Users are
 * set up with JobFixtures before the home is built, so the first load already sees them. findTab
 * builds the home and picks its JWFindFragment out of the fragment manager. pullDown sends a
 * downward drag to the hot list's refresh layout. The first test adds a user after the first load
 * and waits out the list's reload spacing before pulling.
 */
package com.garrarix.lovanow.activity.home.fragment.find;

import static org.junit.Assert.assertEquals;

import android.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.JWHomeActivity;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The Find tab's hot list loads from the server, and pulling it down loads it again. */
@RunWith(RobolectricTestRunner.class)
public class JWFindFragmentTest {
    @Rule
    public StandInRule rule = new StandInRule();

    @Test
    public void pullingTheHotListDownReloadsIt() throws Exception {
        JobFixtures.someoneElse(rule.servers.api, "fb-leo", "Leo", 1);
        JobFixtures.signedInUser(rule.servers.api, "fb-mia", "Mia", 2);
        JWFindFragment tab = findTab();
        // Two users exist but one item is expected: the signed-in user, Mia, is not in her own hot
        // list.
        Wait.until(() -> tab.hotListView != null && tab.hotListView.adapter.getItemCount() == 1, 10000);
        assertEquals("Leo", tab.hotListView.adapter.getItem(0).getUserBean().getNickname());

        JobFixtures.someoneElse(rule.servers.api, "fb-max", "Max", 1);
        // the list takes a new load 2 s after the last one
        long ready = System.currentTimeMillis() + 2100;
        Wait.until(() -> System.currentTimeMillis() > ready, 5000);
        // The touch goes to the refresh layout inside the hot list view, not to the list itself.
        pullDown(tab.hotListView.findViewById(R.id.refreshLayout));

        Wait.until(() -> tab.hotListView.adapter.getItemCount() == 2, 10000);
    }

    @Test
    public void theConfigsHotPanelPutsTheRecommendedPageFirstForMen() throws Exception {
        JobFixtures.someoneElse(rule.servers.api, "fb-ivy", "Ivy", 2);
        JobFixtures.signedInUser(rule.servers.api, "fb-tom", "Tom", 1);
        JWFindFragment tab = findTab();
        // The tab's pager holds three pages for this signed-in user.
        assertEquals(3, tab.viewPager.getAdapter().getCount());
        Wait.until(() -> tab.nHotManView != null && tab.nHotManView.adapter.getItemCount() == 1, 10000);
        assertEquals("Ivy", tab.nHotManView.adapter.getItem(0).getUserBean().getNickname());
    }

    /** Home opens on its Find tab. */
    private static JWFindFragment findTab() {
        JWHomeActivity home = Robolectric.buildActivity(JWHomeActivity.class).setup().get();
        JWFindFragment tab = null;
        for (Fragment f : home.getFragmentManager().getFragments()) {
            // If more than one JWFindFragment is present the last one wins; with none, null is
            // returned.
            if (f instanceof JWFindFragment) tab = (JWFindFragment) f;
        }
        return tab;
    }

    /** A finger dragging the list down by 600 px, and letting go. */
    private static void pullDown(View layout) {
        long t = SystemClock.uptimeMillis();
        // From 10 to 610 is a 600 px drag, moving by 30, 160, 200 and 210 px.
        int[] ys = {10, 40, 200, 400, 610};
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 50, ys[i], 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
        // Runs the refresh the release posted to the main looper.
        ShadowLooper.idleMainLooper();
    }
}
