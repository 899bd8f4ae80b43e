/*
 * Runs searches by user id on the search screen, each against users seeded on the rule's API
 * server. A match starts the user-info screen with the found user in its "friendInfo" extra. A
 * miss leaves the search screen in place, makes its error view visible and puts the reason in the
 * tip text. The search helper fills the id field and taps next, the same two steps the first test
 * does inline.
 */
package com.telrodor.sensenow.view.search;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;
import com.telrodor.sensenow.view.user.activity.JWUserInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Searching a user by id: the server's user opens on their profile screen. */
@RunWith(RobolectricTestRunner.class)
public class JWSearchIdActivityTest {
    @Rule
    public StandInRule rule = new StandInRule();

    @Test
    public void searchByIdOpensTheFoundUser() throws Exception {
        JobFixtures.signedInUser(rule.servers.api, "fb-leo", "Leo", 1);
        // someoneElse returns the new user's id, which is typed into the id field as text below.
        long mia = JobFixtures.someoneElse(rule.servers.api, "fb-mia", "Mia", 2);
        JWSearchIdActivity screen = Robolectric.buildActivity(JWSearchIdActivity.class).setup().get();

        ((TextView) screen.findViewById(R.id.et_1)).setText(String.valueOf(mia));
        screen.findViewById(R.id.rl_next).performClick();

        // waitForStart yields the intent that started the user-info screen; the extras are read
        // from it without building that screen.
        Intent profile = JobFixtures.waitForStart(JWUserInfoActivity.class, 10000);
        JWUserBean found = (JWUserBean) profile.getSerializableExtra("friendInfo");
        assertEquals(mia, found.getId());
        assertEquals("Mia", found.getNickname());
    }

    @Test
    public void unknownIdsAndUsersOfTheSameSexAreNotFound() throws Exception {
        JobFixtures.signedInUser(rule.servers.api, "fb-leo", "Leo", 1);
        // Max gets the same last argument, 1, as the signed-in Leo, and searching for him is
        // expected to end in the Tip_same_sex_search text rather than a profile.
        long max = JobFixtures.someoneElse(rule.servers.api, "fb-max", "Max", 1);
        JWSearchIdActivity screen = Robolectric.buildActivity(JWSearchIdActivity.class).setup().get();
        TextView tip = screen.findViewById(R.id.tv_search_tip);

        // No seeded user holds this id, so the expected tip is System_nofound.
        search(screen, "99999999");
        Wait.until(() -> screen.findViewById(R.id.rl_error_view).getVisibility() == View.VISIBLE, 10000);
        assertEquals(screen.getString(R.string.System_nofound), tip.getText().toString());

        // The second search runs on the same screen after its search-again button, and the same
        // tip view is then expected to hold the same-sex message instead of the not-found one.
        screen.findViewById(R.id.rl_search_again).performClick();
        search(screen, String.valueOf(max));
        Wait.until(() -> screen.findViewById(R.id.rl_error_view).getVisibility() == View.VISIBLE, 10000);
        assertEquals(screen.getString(R.string.Tip_same_sex_search), tip.getText().toString());
    }

    private static void search(JWSearchIdActivity screen, String id) {
        ((TextView) screen.findViewById(R.id.et_1)).setText(id);
        screen.findViewById(R.id.rl_next).performClick();
    }
}
