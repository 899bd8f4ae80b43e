package com.telrodor.sensenow.view.personal.profile;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Editing the profile: a location picked on the profile screen reaches the server and shows on the profile. */
@RunWith(RobolectricTestRunner.class)
public class JWEditProfileActivityTest {
    @Rule
    public StandInRule rule = new StandInRule();

    @Test
    public void pickedLocationReachesTheServerAndShowsOnTheProfile() throws Exception {
        JobFixtures.signedInUser(rule.servers.api, "fb-leo", "Leo", 1);
        // as the Me tab's edit button opens it; with no location yet it shows the phone's country
        JWEditProfileActivity profile = Robolectric.buildActivity(JWEditProfileActivity.class).setup().get();
        TextView location = profile.findViewById(R.id.tv_location);
        assertEquals("United States", location.getText().toString());

        // the picker: the country wheel turned to Japan, then its finish button
        location.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        NumberPicker countries = (NumberPicker) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        countries.setValue(Arrays.asList(countries.getDisplayedValues()).indexOf("Japan"));
        root.findViewById(R.id.tv_finish).performClick();

        Wait.until(() -> ShadowDialog.getLatestDialog() != picker, 10000);
        assertEquals(profile.getString(R.string.Tip_modifySuccess),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        assertEquals("+81", JobFixtures.get(rule.servers.api, AppPrefs.getToken(profile), "/oauth/v1/me")
                .get("address").getAsString());
        // opened again, the profile shows it
        JWEditProfileActivity again = Robolectric.buildActivity(JWEditProfileActivity.class).setup().get();
        assertEquals("Japan", ((TextView) again.findViewById(R.id.tv_location)).getText().toString());
    }
}
