/*
 * The tests drive the app's IM connection end to end. homeWithIm signs a user in and opens the
 * home screen, which connects to the IM server, and each test waits on that login before acting. A
 * FarSide signed in with a second user's token plays the other phone: it collects what the app
 * sends in its received queue and sends messages back, while chatWith opens the chat screen with
 * that user. Results are read from the app's database through stored, and the shared
 * ImMessageService is stopped after every test so its login does not carry over.
 */
package com.telrodor.sensenow.view.chat.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.garrarix.lovanow.JWLoginActivity2;
import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.JWHomeActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrodor.sensenow.bean.JWGiftBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.service.chat.ImMessageService;
import com.telrodor.sensenow.service.download.JWDownLoadService;
import com.telrodor.sensenow.testing.FarSide;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.SignIn;
import com.telrodor.sensenow.testing.SignedInUser;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;
import com.telrodor.sensenow.view.chat.JWVideoActivity;
import com.telrodor.sensenow.view.chat.adapter.holder.AudioMessageViewHolder;
import com.telrodor.sensenow.view.imageSelect.activity.AlbumSelectActivity;
import com.telrodor.sensenow.view.imageSelect.model.Image;
import com.telrodor.sensenow.view.video.widget.JWGiftPageView;
import com.zaldenor.net.ImClient;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.zaldenor.sqlite.utils.ManagerProvider;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's IM connection against the IM stand-in: a signed-in user's app (started from the launcher to its home
 * screen, which connects the IM) chats on its chat screen with another user, played by a second ImClient, is logged
 * out by a kick, and gets the API server's system messages over the same connection.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatImTest {

    /**
     * The rule supplies the API and IM servers and the base address that both the app and the far
     * side talk to, through rule.servers.
     */
    @Rule
    public StandInRule rule = new StandInRule();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The id of the app's signed-in user, set by homeWithIm. The checks on "friend" and "meId"
     * compare against it, so homeWithIm must run before any of them.
     */
    private long me;

    /** Starts the app from its launcher, signs a user in on the login screen and waits for home's IM login. */
    private Activity homeWithIm() throws Exception {
        me = JobFixtures.signedInUser(rule.servers.api, "near-1", "Near", 2);
        Activity activity = Robolectric.buildActivity(JWHomeActivity.class).setup().get();
        // Waiting on both the service's flag and the server's online list makes sure the server
        // counts the user online before a test sends to them.
        Wait.until(() -> ImMessageService.getInstance().isLoggedIn() && rule.servers.im.isOnline(me), 15000);
        return activity;
    }

    @After
    public void stopIm() {
        // The service is reached through getInstance, so the same instance outlives each test;
        // stopping it here keeps a later test's wait in homeWithIm from seeing an old login.
        ImMessageService.getInstance().stop();
    }

    @Test
    public void textMessagesGoBothWaysAndAKickLogsOut() throws Exception {
        SignedInUser far = SignedInUser.register(rule, "5550111", "Far");
        Activity home = homeWithIm();
        // FarSide opens a second IM connection with far's token; the finally block stops it even
        // when an assertion fails.
        FarSide farSide = new FarSide(rule, far.token);
        try {
            Wait.until(farSide::isLoggedIn, 10000);
            Activity chat = chatWith(home, far);

            ((EditText) chat.findViewById(R.id.et_input)).setText("hello far");
            chat.findViewById(R.id.tv_send).performClick();

            // poll blocks for up to ten seconds and returns null on timeout, which the next
            // assertion turns into a named failure.
            JsonObject got = farSide.received.poll(10, TimeUnit.SECONDS);
            assertNotNull("the far side gets the message", got);
            assertEquals("hello far", got.get("content").getAsString());
            // The far side sees the sender as "friend", so that field must be the app user's id.
            // The msgid the app chose is then reused to find the row in the app's database.
            assertEquals(me, got.get("friend").getAsLong());
            long sentId = got.get("msgid").getAsLong();
            Wait.until(() -> stored(sentId) != null, 10000);
            // The sent row must have direct 0, and the received row below must have direct 1. The
            // rows are polled because the write lands after the send.
            assertEquals(0, stored(sentId).getDirect());
            assertEquals("hello far", stored(sentId).getContent());
            assertEquals(far.id, stored(sentId).getFriendId());

            // The current time in milliseconds is both the msgid and the timestamp; stored later
            // looks the row up by this id.
            long answerId = System.currentTimeMillis();
            JsonObject answer = new JsonObject();
            answer.addProperty("sessiontype", 11);
            answer.addProperty("msgtype", 1);
            answer.addProperty("content", "hello near");
            answer.addProperty("friend", far.id);
            answer.addProperty("nickname", "Far");
            answer.addProperty("msgid", answerId);
            answer.addProperty("timestamp", answerId);
            // buildMessage addresses the JSON body to the app user under answerId; the body names
            // far as friend and gives the sender's nickname.
            farSide.send(farSide.buildMessage(answerId, me, answer.toString()));
            Wait.until(() -> stored(answerId) != null, 10000);
            assertEquals("hello near", stored(answerId).getContent());
            assertEquals(1, stored(answerId).getDirect());
            assertEquals(far.id, stored(answerId).getFriendId());
            assertEquals(me, stored(answerId).getMeId());

            // The token is first checked to be non-empty, so the empty token after the kick shows
            // that the kick cleared it rather than that it was never set.
            assertFalse(AppPrefs.getToken(context).isEmpty());
            // The kick goes through the IM server. The app must react by opening the login screen,
            // and only after that start is the token read.
            rule.servers.im.kick(me, "another phone", 1);
            JobFixtures.waitForStart(JWLoginActivity2.class, 10000);
            assertEquals("", AppPrefs.getToken(context));
        } finally {
            farSide.stop();
        }
    }

    @Test
    public void aSystemMessageOfTheServerArrivesOverImAndIsStored() throws Exception {
        homeWithIm();
        // Granting coins on the API server should reach the app as a system message over IM. The
        // wait ends once a stored message for the app user has reason 100001 and a content JSON
        // whose coin is 25.
        rule.servers.api.grantCoins(me, 25);
        Wait.until(() -> {
            for (SystemMessage m : ManagerProvider.getSystemMessageManager(context).getSystemMessagesByUser(me)) {
                // The content is parsed only after the reason matches, so system messages with
                // other reasons are never parsed.
                if (m.getReason() == 100001
                        && new JsonParser().parse(m.getContent()).getAsJsonObject().get("coin").getAsLong() == 25) {
                    return true;
                }
            }
            return false;
        }, 10000);
    }

    @Test
    public void aReceivedGiftShowsItsNoticeOnTop() throws Exception {
        SignedInUser far = SignedInUser.register(rule, "5550114", "Far");
        // far gets 100 coins to pay for the gift, and an avatar on the server, before the app
        // signs in.
        rule.servers.api.grantCoins(far.id, 100);
        String base = rule.servers.getBaseUrl();
        SignIn.call(SignIn.HTTP, base + "/oauth/v1/modify", far.token, "{\"avatar\":\"" + base + "/static/far.png\"}");
        homeWithIm();
        // The gift is given over plain HTTP with far's token. The app learns of it only over IM,
        // so the test waits on the dialog rather than on the call's answer.
        SignIn.call(SignIn.HTTP, base + "/community/v1/items/give", far.token,
                "{\"uid\":" + me + ",\"itemId\":1004,\"num\":1}");
        // the notice of the giver's gift drops from the top
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_gift_num) != null, 10000);
        // One item given shows as " x 1", and the expected text keeps the leading space.
        assertEquals(" x 1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_gift_num)).getText().toString());
    }

    @Test
    public void aMatchMadeOnTheOtherPhoneShowsItsNoticeOnTop() throws Exception {
        SignedInUser far = SignedInUser.register(rule, "5550115", "Far");
        String base = rule.servers.getBaseUrl();
        SignIn.call(SignIn.HTTP, base + "/oauth/v1/modify", far.token, "{\"avatar\":\"" + base + "/static/far.png\"}");
        homeWithIm();
        // she liked him before; he likes her back on his phone
        SignIn.call(SignIn.HTTP, base + "/community/v1/follow/" + far.id, AppPrefs.getToken(context), "{}");
        SignIn.call(SignIn.HTTP, base + "/community/v1/follow/" + me, far.token, "{}");
        // the notice of the match drops from the top, with his name
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null, 10000);
        assertEquals(context.getString(R.string.banner_match, "Far"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void aSnapPhotoCarriesAPriceFromTheConfigsGradesAndTheReceiverPaysIt() throws Exception {
        SignedInUser far = SignedInUser.register(rule, "5550112", "Far");
        rule.servers.api.grantCoins(far.id, 100);
        Activity home = homeWithIm();
        FarSide farSide = new FarSide(rule, far.token);
        try {
            Wait.until(farSide::isLoggedIn, 10000);
            Activity chat = chatWith(home, far);
            // A real 60 by 80 JPEG at quality 90 is written into the app's DCIM folder, so the
            // picked path points at an existing image for the upload.
            File photo = new File(context.getExternalFilesDir("DCIM"), "IMG_0002.jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }

            // the whisper button, the sheet's album, a photo picked there
            chat.findViewById(R.id.lai_whisper).performClick();
            ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(0).performClick();
            // The album request is taken from the chat's started activities, so the result can be
            // sent back with the same intent.
            ShadowActivity.IntentForResult album = shadowOf(chat).getNextStartedActivityForResult();
            Robolectric.buildActivity(AlbumSelectActivity.class, album.intent).setup();
            ArrayList<Image> picked = new ArrayList<>(Collections.singletonList(new Image(1, photo.getPath(), false, 0)));
            // receiveResult hands the chat an OK result whose "images" list holds one Image for
            // the photo's path.
            shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", picked));

            // the prices offered over the chat are the config's grades (10, 20, 50): the second is chosen
            ViewGroup content = chat.findViewById(android.R.id.content);
            // The price picker is the last view added to the content frame, so it is taken from
            // the end.
            View prices = content.getChildAt(content.getChildCount() - 1);
            ListView grades = prices.findViewById(R.id.lv_select);
            assertEquals(3, grades.getAdapter().getCount());
            // Position 1 picks the second of the grades 10, 20 and 50, so the message must carry
            // 20.
            grades.performItemClick(null, 1, 1);
            prices.findViewById(R.id.tv_send).performClick();

            // uploaded, then sent with the server's key of the snap
            Wait.until(() -> !farSide.received.isEmpty(), 15000);
            JsonObject got = farSide.received.poll();
            // With 20 chosen, msgcoin is 20. far then fires the snap by its keypair, so far's 100
            // granted coins fall to 80 across coin and fCoin, and the app user is expected to hold
            // 12 gold.
            assertEquals(20, got.get("msgcoin").getAsInt());
            String keypair = got.getAsJsonObject("attachment").get("keypair").getAsString();
            SignIn.call(SignIn.HTTP, rule.servers.getBaseUrl() + "/community/v1/snapchat/fire/" + keypair, far.token, "{}");
            JsonObject payer = JobFixtures.get(rule.servers.api, far.token, "/oauth/v1/me");
            assertEquals(80, payer.get("coin").getAsLong() + payer.get("fCoin").getAsLong());
            assertEquals(12, JobFixtures.get(rule.servers.api, AppPrefs.getToken(context), "/oauth/v1/me").get("gold").getAsLong());
        } finally {
            farSide.stop();
        }
    }

    @Test
    public void theGiftPanelListsTheGiftsAndASentOneReachesTheReceiver() throws Exception {
        SignedInUser far = SignedInUser.register(rule, "5550113", "Far");
        // the user had 100 coins before signing in on this phone
        rule.servers.api.grantCoins(JobFixtures.someoneElse(rule.servers.api, "near-1", "Near", 2), 100);
        Activity home = homeWithIm();
        FarSide farSide = new FarSide(rule, far.token);
        try {
            Wait.until(farSide::isLoggedIn, 10000);
            JWChatScreenActivity chat = (JWChatScreenActivity) chatWith(home, far);

            // the panel (the gift button of the input bar) lists the config's gifts for chats, cheapest first
            chat.findViewById(R.id.iai_gift).performClick();
            List<String> names = new ArrayList<>();
            // The names are read from the panel's own beans right after it opens, before any gift
            // is picked.
            for (JWGiftBean gift : chat.giftView.getGiftBeans()) names.add(gift.getName());
            assertEquals(Arrays.asList("Rose", "Heart", "Kiss", "Crown"), names);
            // gfi_2 is awaited because the gift items may not be on the page yet; the second item
            // is the Heart, item 1004.
            Wait.until(() -> chat.giftView.findViewById(R.id.gfi_2) != null, 5000);
            chat.giftView.findViewById(R.id.gfi_2).performClick();
            chat.giftView.findViewById(R.id.rl_next).performClick();

            // the Heart (item 1004) reaches the far side with the server's notice of a gift
            Wait.until(() -> farSide.received.stream().anyMatch(m -> m.has("reason") && m.get("reason").getAsInt() == 200110
                    && m.getAsJsonObject("content").get("itemId").getAsLong() == 1004), 10000);

            // the sent gift's row, long-pressed: its sheet's Delete takes the gift off the chat
            RecyclerView list = chat.getMessageListView();
            // rows are laid out on the next frame
            Wait.until(() -> { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); return shownGift(list) != null; }, 10000);
            // The count is taken before the delete, so the assertion can require exactly one row
            // fewer.
            int rows = list.getAdapter().getItemCount();
            shownGift(list).performLongClick();
            // viewWithText finds the sheet entry whose text equals the localized delete label, so
            // the lookup follows the app's string resources.
            JobFixtures.viewWithText(ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content),
                    chat.getString(R.string.Control_delete)).performClick();
            assertEquals(rows - 1, list.getAdapter().getItemCount());
        } finally {
            farSide.stop();
        }
    }

    /**
     * Returns the first child row's sent-gift view that is shown, or null. Rows without that view,
     * or with it hidden, are skipped, so other message types never match.
     */
    private static View shownGift(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View gift = list.getChildAt(i).findViewById(R.id.rl_right_gift);
            if (gift != null && gift.isShown()) return gift;
        }
        return null;
    }

    @Test
    public void anEmptyGiftListShowsNoGifts() throws Exception {
        SignedInUser far = SignedInUser.register(rule, "5550116", "Far");
        JWChatScreenActivity chat = (JWChatScreenActivity) chatWith(homeWithIm(), far);
        // a gift list that holds no gift yet: the panel shows its "No gift" overlay
        chat.giftView.setGiftList(new ArrayList<>());
        assertEquals(View.VISIBLE, chat.giftView.findViewById(R.id.rl_no_gift).getVisibility());
    }

    @Test
    public void aGiftPickedOnAnotherPageClearsTheFirstPagesHighlight() throws Exception {
        SignedInUser far = SignedInUser.register(rule, "5550117", "Far");
        JWChatScreenActivity chat = (JWChatScreenActivity) chatWith(homeWithIm(), far);
        chat.findViewById(R.id.iai_gift).performClick();
        // three pages of eight gifts
        File img = File.createTempFile("gift", ".png");
        List<JWGiftBean> gifts = new ArrayList<>();
        // 24 gifts at eight a page make three pages. Every gift uses the same temporary PNG as its
        // image and group 1.
        for (int i = 0; i < 24; i++) gifts.add(new JWGiftBean().setId("g" + i).setGroupId(1).setName("Gift" + i).setImgName(img.getPath()));
        chat.giftView.setGiftList(gifts);
        ViewPager pager = chat.giftView.findViewById(R.id.viewpager);
        // A ViewPager keeps the current page and its neighbour, so two children mean pages 0 and 1
        // exist.
        Wait.until(() -> pager.getChildCount() == 2, 5000);
        JWGiftPageView page0 = (JWGiftPageView) pager.getChildAt(0), page1 = (JWGiftPageView) pager.getChildAt(1);
        // Picking gfi_1 on page 0 sets that page's currentPosition, which the last assertion
        // expects to be reset to -1.
        page0.findViewById(R.id.gfi_1).performClick();

        // scrolled to page 2, page 0 leaves the pager; a gift picked there takes the highlight off page 0
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        JWGiftPageView page2 = (JWGiftPageView) (pager.getChildAt(0) == page1 ? pager.getChildAt(1) : pager.getChildAt(0));
        page2.findViewById(R.id.gfi_1).performClick();
        assertEquals(-1, page0.currentPosition);
    }

    /** The chat screen with another user, opened as from their profile. */
    private Activity chatWith(Activity from, SignedInUser other) throws IOException {
        // start launches the chat from the given activity. The chat is then built from the intent
        // it sent, so it gets the profile passed here.
        JWChatScreenActivity.start(from, other.profile(rule));
        return Robolectric.buildActivity(JWChatScreenActivity.class,
                JobFixtures.waitForStart(JWChatScreenActivity.class, 5000)).setup().get();
    }

    @Test
    public void aReceivedVoiceNoteAndVideoAreDownloadedAndPlay() throws Exception {
        SignedInUser far = SignedInUser.register(rule, "5550112", "Far");
        Activity home = homeWithIm();
        // the download service the app started
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!JWDownLoadService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // The service is created but not started here; destroy in the finally block tears it down.
        ServiceController<JWDownLoadService> downloads = Robolectric.buildService(JWDownLoadService.class, started).create();
        FarSide farSide = new FarSide(rule, far.token);
        try {
            Wait.until(farSide::isLoggedIn, 10000);
            // the far side's phone uploads a voice note and a video (with its first frame), then sends them
            byte[] voice = "a voice note".getBytes(StandardCharsets.UTF_8), video = "a video".getBytes(StandardCharsets.UTF_8);
            JsonObject note = new JsonObject(), clip = new JsonObject();
            note.addProperty("url", upload("note.aac", voice));
            note.addProperty("duration", 3);
            clip.addProperty("url", upload("clip.mp4", video));
            clip.addProperty("thumbnail", upload("frame.jpg", new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2}));
            clip.addProperty("duration", 5);
            // Type 4 carries the voice note and type 3 the video, each with its uploaded address
            // in the attachment.
            long noteId = send(farSide, far.id, 4, note), clipId = send(farSide, far.id, 3, clip);

            // both are fetched from the file server into local files
            Wait.until(() -> downloaded(noteId, voice) && downloaded(clipId, video), 15000);
            String notePath = stored(noteId).getAttachment().getPath(), clipPath = stored(clipId).getAttachment().getPath();

            // on the chat screen, the voice note plays from its file and the video opens on its file
            JWChatScreenActivity.start(home, GsonHolder.getGson().fromJson(
                    "{\"id\":" + far.id + ",\"nickname\":\"Far\",\"isVerified\":1}", JWUserBean.class));
            JWChatScreenActivity chat = Robolectric.buildActivity(JWChatScreenActivity.class,
                    JobFixtures.waitForStart(JWChatScreenActivity.class, 5000)).setup().get();
            RecyclerView list = chat.getMessageListView();
            // Both received messages must be in the adapter before the rows are measured.
            Wait.until(() -> list.getAdapter().getItemCount() == 2, 5000);
            // An exact 720 by 1280 measure and layout gives the list real rows, so
            // findViewHolderForAdapterPosition returns a holder for both positions.
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
            // The note's path is registered with media info of 3000 ms and no preparation delay,
            // so the shadow player can prepare and play it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(notePath), new ShadowMediaPlayer.MediaInfo(3000, 0));
            MediaPlayer[] player = new MediaPlayer[1];
            // The create listener captures the player the app builds when the note is tapped. It
            // is static, so the finally block clears it.
            ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = mediaPlayer);
            for (int i = 0; i < 2; i++) {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                // A voice row's audio bar is tapped; the other row is the video, whose thumbnail
                // opens the video screen.
                if (holder instanceof AudioMessageViewHolder) {
                    holder.itemView.findViewById(R.id.ll_audio_other).performClick();
                } else {
                    holder.itemView.findViewById(R.id.iv_other_img).performClick();
                }
            }
            Wait.until(() -> player[0] != null && player[0].isPlaying(), 5000);
            assertEquals(DataSource.toDataSource(notePath), shadowOf(player[0]).getDataSource());
            Intent open = JobFixtures.waitForStart(JWVideoActivity.class, 5000);
            VideoView screen = Robolectric.buildActivity(JWVideoActivity.class, open).setup().get().findViewById(R.id.videoView);
            // The video screen must point its view at the downloaded file's path and be in the
            // started state.
            assertEquals(clipPath, shadowOf(screen).getVideoURIString());
            assertEquals(ShadowVideoView.START, shadowOf(screen).getCurrentVideoState());
        } finally {
            ShadowMediaPlayer.setCreateListener(null);
            farSide.stop();
            downloads.destroy();
        }
    }

    /** The far side's upload to the file server; returns the file's address. */
    private String upload(String name, byte[] data) throws Exception {
        // The file is sent as a multipart form field named "file" with a generic binary type, and
        // the answer's rst.path is returned as the address.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse("application/octet-stream"), data)).build();
        Request request = new Request.Builder().url(rule.servers.getBaseUrl() + "/file/upload").post(body).build();
        try (Response response = SignIn.HTTP.newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject().getAsJsonObject("rst").get("path").getAsString();
        }
    }

    /** The far side sends a chat message of a type with an attachment; returns its id. */
    private long send(FarSide farSide, long from, int type, JsonObject attachment) throws Exception {
        // The current time is the id. The 5 ms sleep after sending keeps the next call from
        // getting the same millisecond.
        long id = System.currentTimeMillis();
        JsonObject message = new JsonObject();
        message.addProperty("sessiontype", 11);
        message.addProperty("msgtype", type);
        message.addProperty("friend", from);
        message.addProperty("nickname", "Far");
        message.addProperty("msgid", id);
        message.addProperty("timestamp", id);
        message.add("attachment", attachment);
        farSide.send(farSide.buildMessage(id, me, message.toString()));
        Thread.sleep(5);
        return id;
    }

    /** Whether the message is stored with a local file that holds these bytes. */
    private boolean downloaded(long msgid, byte[] data) {
        Message message = stored(msgid);
        // A missing row gives a null path, and any read error counts as not downloaded, so the
        // wait keeps polling.
        String path = message == null ? null : message.getAttachment().getPath();
        try {
            return path != null && new File(path).isFile() && Arrays.equals(data, Files.readAllBytes(new File(path).toPath()));
        } catch (java.io.IOException e) {
            return false;
        }
    }

    private Message stored(long msgid) {
        // Looks the row up by msgid in the app's message store; the wait loops poll it until the
        // row appears.
        return ManagerProvider.getMessageManager(context).queryByMsgId(msgid);
    }
}
