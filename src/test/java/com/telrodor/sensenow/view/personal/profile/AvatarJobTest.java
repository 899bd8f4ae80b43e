/*
 * Runs an avatar change from home back to the Me tab with Robolectric. A JPEG is written to app
 * storage and exposed through a content provider registered under the media store authority. The
 * test then opens splash, home, the Me tab and the profile editor, and hands each for-result
 * intent and its returned result between the album picker, image picker, crop screen and editor by
 * hand. The static PHOTO map is the provider's only data and must be filled before the pickers
 * query it. Success means the current user's first avatar becomes a URL under the server's /file/
 * path and the Me fragment's first banner URL equals it.
 */
package com.telrodor.sensenow.view.personal.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.JWHomeActivity;
import com.garrarix.lovanow.activity.home.fragment.me.JWMeFragment;
import com.telrodor.sensenow.JWSplashActivity;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.testing.SignIn;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;
import com.telrodor.sensenow.view.imageSelect.activity.AlbumSelectActivity;
import com.telrodor.sensenow.view.imageSelect.activity.ImageSelectActivity;
import com.zaldenor.mobile.photo.activity.CropImageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/** A new avatar: picked from an album, cropped, uploaded, and shown on the Me tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // the crop is saved as a real JPEG, which the server checks
public class AvatarJobTest {

    @Rule
    public StandInRule rule = new StandInRule();

    /** The phone's media store: one album "Camera" with one photo. */
    public static class MediaStoreRows extends ContentProvider {
        /**
         * Maps column names to values for the single photo; it is static so the test can fill in
         * values that the provider instance created by setupContentProvider then reads.
         */
        static final Map<String, Object> PHOTO = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor uses the caller's projection, so each query gets exactly the columns it
            // asked for, and a column missing from PHOTO comes back as null; callers must pass a
            // projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            boolean images = uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Only the external images URI yields a row: with null args it returns the photo, and
            // with args it does so only when args[0] equals the stored bucket name; any other URI
            // or album gives an empty cursor.
            if (images && (args == null || args[0].equals(PHOTO.get("bucket_display_name")))) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = PHOTO.get(projection[i]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * The remaining overrides are inert: no MIME type, no insert, and zero rows deleted or
         * updated.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickCropUploadAndShowAvatar() throws Exception {
        // Signs in a new user on the rule's API server before the app opens; splash's next started
        // activity then becomes home.
        SignIn.asNewUser(rule.servers.api, "avataruser", 2);
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getExternalFilesDir("DCIM"), "IMG_0001.jpg");
        // A 600x800 bitmap filled with one colour and compressed at quality 90 produces a real
        // JPEG file on disk.
        Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // _size is read after the file has been written, so it matches the JPEG's actual length.
        MediaStoreRows.PHOTO.put("_id", 1L);
        MediaStoreRows.PHOTO.put("bucket_id", 7L);
        MediaStoreRows.PHOTO.put("bucket_display_name", "Camera");
        MediaStoreRows.PHOTO.put("_data", photo.getAbsolutePath());
        MediaStoreRows.PHOTO.put("_display_name", photo.getName());
        MediaStoreRows.PHOTO.put("_size", photo.length());
        // Registers the provider under MediaStore.AUTHORITY, so the app's queries on media URIs
        // reach it.
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");

        // the app opens on home; the Me tab, then its edit button
        ActivityController<JWSplashActivity> splash = Robolectric.buildActivity(JWSplashActivity.class).setup();
        // peekNextStartedActivity checks without consuming the intent, and getNextStartedActivity
        // then takes it to build home.
        Wait.until(() -> shadowOf(splash.get()).peekNextStartedActivity() != null, 15000);
        splash.pause().stop();
        ActivityController<JWHomeActivity> home = Robolectric.buildActivity(JWHomeActivity.class,
                shadowOf(splash.get()).getNextStartedActivity()).setup();
        home.get().findViewById(R.id.rb_menu_3).performClick();
        ShadowLooper.idleMainLooper();
        JWMeFragment me = null;
        for (android.app.Fragment f : home.get().getFragmentManager().getFragments()) {
            if (f instanceof JWMeFragment && !f.isHidden()) {
                me = (JWMeFragment) f;
            }
        }
        // The Me fragment's right button opens the profile editor, whose intent is taken from
        // home's shadow; home is then paused and stopped while the editor is in front.
        me.getView().findViewById(R.id.rl_right_btn).performClick();
        Intent editIntent = shadowOf(home.get()).getNextStartedActivity();
        home.pause().stop();
        JWEditProfileActivity edit = Robolectric.buildActivity(JWEditProfileActivity.class, editIntent).setup().get();

        // the first avatar: album, the "Camera" album, its photo
        edit.findViewById(R.id.rl_first_avatar).performClick();
        ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        // The first entry of the popup opened from the avatar slot starts the album picker for a
        // result; the request intent is kept so the result can be routed back later.
        ShadowActivity.IntentForResult albumIntent = shadowOf(edit).getNextStartedActivityForResult();
        ActivityController<AlbumSelectActivity> albums = Robolectric.buildActivity(AlbumSelectActivity.class,
                albumIntent.intent).setup();
        ListView albumList = albums.get().findViewById(R.id.lv_view_album_select);
        // Waits until the album adapter holds exactly one album, the one the provider exposes.
        Wait.until(() -> albumList.getAdapter() != null && albumList.getAdapter().getCount() == 1, 5000);
        // An item click at position 0 with a null view picks that album, which starts the image
        // picker for a result.
        albumList.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult imagesIntent = shadowOf(albums.get()).getNextStartedActivityForResult();
        ImageSelectActivity images = Robolectric.buildActivity(ImageSelectActivity.class, imagesIntent.intent)
                .setup().get();
        GridView grid = images.findViewById(R.id.grid_view_image_select);
        Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1, 5000);
        // Clicking the checkbox of the single image, on a view freshly made by the adapter,
        // selects it, after which the picker finishes by itself.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_checkbox).performClick();
        Wait.until(images::isFinishing, 5000);
        // Results are delivered by hand, innermost first: the image picker's result goes to the
        // album picker, which then finishes, and the album picker's result goes to the editor.
        shadowOf(albums.get()).receiveResult(imagesIntent.intent, Activity.RESULT_OK, shadowOf(images).getResultIntent());
        assertTrue(albums.get().isFinishing());
        shadowOf(edit).receiveResult(albumIntent.intent, Activity.RESULT_OK, shadowOf(albums.get()).getResultIntent());

        // crop it
        ShadowActivity.IntentForResult cropIntent = shadowOf(edit).getNextStartedActivityForResult();
        // The crop request carries the photo's absolute path, taken from the provider's _data
        // column.
        assertEquals(photo.getAbsolutePath(), cropIntent.intent.getStringExtra("path"));
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent.intent).setup().get();
        crop.findViewById(com.zaldenor.mobile.photo.R.id.lv_onOkClick).performClick();
        Wait.until(crop::isFinishing, 5000);
        // Once the crop result reaches the editor, the new avatar goes to the server, which the
        // wait below observes.
        shadowOf(edit).receiveResult(cropIntent.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        // uploaded to the file server and saved as the first avatar
        String prefix = rule.servers.getBaseUrl() + "/file/";
        // The null check comes first so that startsWith is not called on a missing avatar while
        // the upload is still pending.
        Wait.until(() -> UserCache.getCurrentUser().getFirstAvatar() != null
                && UserCache.getCurrentUser().getFirstAvatar().startsWith(prefix), 10000);
        String avatar = UserCache.getCurrentUser().getFirstAvatar();

        // back on the Me tab
        edit.finish();
        // Home is started and resumed again, which brings back the same Me fragment found earlier,
        // so its banner list can be read directly.
        home.start().resume();
        assertEquals(avatar, me.getBannerUrls().get(0));
    }
}
