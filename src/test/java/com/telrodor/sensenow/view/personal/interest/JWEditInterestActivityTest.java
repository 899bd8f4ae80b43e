/*
 * Opens the interests screen directly for a signed-in user, with an interestType extra of 0, and
 * checks the tag layout built from the server config. The test checks the number of tag views and
 * the text of the first and last, each of which is "# " followed by a localized tag name.
 */
package com.telrodor.sensenow.view.personal.interest;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.view.interest.helper.FlowlayoutTags;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The interests screen lists the tags of the server's config under their display names. */
@RunWith(RobolectricTestRunner.class)
public class JWEditInterestActivityTest {
    @Rule
    public StandInRule rule = new StandInRule();

    @Test
    public void listsTheConfigsTags() throws Exception {
        JobFixtures.signedInUser(rule.servers.api, "fb-leo", "Leo", 1);
        // as the profile's interests row opens it
        Intent open = new Intent(RuntimeEnvironment.getApplication(), JWEditInterestActivity.class).putExtra("interestType", 0);
        JWEditInterestActivity screen = Robolectric.buildActivity(JWEditInterestActivity.class, open).setup().get();

        // the stand-in's config has 14 tags, "Beauty" first and "Photos" last
        FlowlayoutTags tags = screen.findViewById(R.id.multiChoiceView);
        // Indexes 0 and 13 are the first and last of the 14 children, so a change in the config's
        // tag count or order changes these expectations.
        assertEquals(14, tags.getChildCount());
        assertEquals("# " + screen.getString(R.string.tag_mypersonality_beauty), ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("# " + screen.getString(R.string.tag_mypersonality_photography),
                ((TextView) tags.getChildAt(13)).getText().toString());
    }
}
