/*
 * Shows short-lived banner dialogs pinned to the top of the screen for chat messages, gifts,
 * matches, diamond income and voice/video unlock notices, one at a time, through a shared
 * singleton. Each show method first calls dismissDialog to close the current banner and cancel its
 * timer. It then builds a content view, fills it from the message or its JSON content, sizes the
 * window to the full display width and three status-bar heights, shows it and schedules an
 * automatic dismiss. Gift banners look up the gift image in the configured item list, scale it to
 * 32dp and insert it as an ImageSpan. Every getInstance call swaps in a new context, so all later
 * work uses the most recent one.
 */
package com.telrodor.sensenow.common.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.chat.message.ChatMessageType;
import com.zaldenor.lifecycle.ActivityStack;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.bean.JWConfigBean;
import com.telrodor.sensenow.bean.JWMItemBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.DensityUtils;
import com.telrodor.sensenow.common.utils.GlideUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.chat.JWBigImageActivity2;
import com.telrodor.sensenow.view.chat.JWVideoActivity;
import com.telrodor.sensenow.view.chat.chat.JWChatScreenActivity;
import com.telrodor.sensenow.view.find.JWFindDevice2Activity;
import com.telrodor.sensenow.view.follow.like.JWLikeMeActivity;
import com.telrodor.sensenow.view.video.JWVideo2Activity;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * All state lives in one shared instance; the dismiss timers touch dialog only from a runnable
 * posted to the main-thread handler.
 */
public class TopDialogManager {

    /**
     * Overwritten by every getInstance call and used for views, resources, the user manager and
     * starting activities, including from click handlers that read it at click time rather than at
     * show time.
     */
    private Context context;
    /**
     * Taken from the context passed when the instance is first created and kept from then on; its
     * width sizes every banner.
     */
    private Display display;
    private static TopDialogManager instance;
    /**
     * The banner currently tracked, or null after dismissDialog; only one is held because each
     * show method dismisses the previous one first.
     */
    Dialog dialog;
    /**
     * Pending auto-dismiss timer, replaced by each schedule call and cancelled by dismissDialog.
     */
    Timer dismissTimer;

    /**
     * Creates the instance lazily and then always replaces its context with the argument, so the
     * context passed must be able to host a dialog window.
     */
    public static TopDialogManager getInstance(Context context) {
        if (instance == null) {
            instance = new TopDialogManager(context);
        }
        instance.context = context;
        return instance;
    }

    private TopDialogManager() {
    }

    /**
     * The display is read from the window service of this first context only.
     */
    private TopDialogManager(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Banner for a chat message from message.getFriendId(); the text comes from getBannerText,
     * which for gift sessions also fills the gift image and count views.
     */
    public void showGiftDialog(final Message message) {
        try {
            dismissDialog();
            LogUtils.logger.d("JWDialog", "显示top dialog");
            dialog = new Dialog(context, R.style.dialog_top);
            JWTopView contentView = new JWTopView(context);
            RelativeLayout rl_root = (RelativeLayout) contentView.findViewById(R.id.rl_root);
            ImageView iv_avatar = (ImageView) contentView.findViewById(R.id.iv_avatar);
            GlideUtils.loadUserAvatar(context, ManagerProvider.getUserManager(context).getUserById(message.getFriendId()), iv_avatar);
            TextView tv_message = (TextView) contentView.findViewById(R.id.tv_message);
            TextView tv_gift = (TextView) contentView.findViewById(R.id.tv_gift);
            TextView tv_gift_num = (TextView) contentView.findViewById(R.id.tv_gift_num);
            // The argument is evaluated before append, so for a gift message the nickname that
            // loadGiftMessage appends lands first and the returned empty string adds nothing.
            tv_message.append(getBannerText(message, tv_message, tv_gift, tv_gift_num));
            // A tap is ignored over the two video/device screens; over an image or video viewer
            // those viewers are finished first, then any open chat screen is closed and a fresh
            // chat with the sender is started.
            rl_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ActivityStack.getInstance().getTopActivity() instanceof JWVideo2Activity) {
                        return;
                    } else if (ActivityStack.getInstance().getTopActivity() instanceof JWFindDevice2Activity) {
                        return;
                    } else if (ActivityStack.getInstance().getTopActivity() instanceof JWBigImageActivity2 ||
                            ActivityStack.getInstance().getTopActivity() instanceof JWVideoActivity) {
                        ActivityStack.getInstance().finishActivitiesOf(ActivityStack.getInstance().getTopActivity().getClass());
                    }
                    ActivityStack.getInstance().finishActivitiesOf(JWChatScreenActivity.class);
                    JWChatScreenActivity.start(context, new JWUserBean(ManagerProvider.getUserManager(context).getUserById(message.getFriendId())));
                }
            });
            dialog.setContentView(contentView);
            Window window = dialog.getWindow(); // 得到对话框窗口
            // Same window setup in every show method: panel type, no decor padding, anchored
            // top-left at (0,0), full display width.
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.TOP | Gravity.LEFT); // 设置窗口弹出位置
            WindowManager.LayoutParams lp = window.getAttributes(); // 获得窗口属性
            lp.x = 0;// 设置x坐标
            lp.y = 0;// 设置y坐标
            lp.width = display.getWidth(); // 设置窗口宽度
            // Example: a 72 px status bar gives a 216 px banner; getStatusBarHeight returns -1
            // when the dimension resource is missing, and that value is multiplied as well.
            lp.height = getStatusBarHeight()*3; // 设置窗口高度
            window.setAttributes(lp);
            try {
                LogUtils.logger.info("JWDialog", "礼物弹窗");
                dialog.show();
                // The dismiss timer starts only after show returns; if show throws, nothing is
                // scheduled and the banner is left to the next dismissDialog.
                scheduleAutoDismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Banner for a greeting gift; the content JSON must carry avatar, nickname and itemId for the
     * full view, and a tap opens JWLikeMeActivity unless one of the two excluded screens is on
     * top.
     */
    public void showInviteGiftDialog(SystemMessage message) {

        LogUtils.logger.d("JWDialog", "显示一个打招呼的礼物");
        try {
            dismissDialog();
            dialog = new Dialog(context, R.style.dialog_top);
            JWTopView contentView = new JWTopView(context);
            RelativeLayout rl_root = (RelativeLayout) contentView.findViewById(R.id.rl_root);
            ImageView iv_avatar = (ImageView) contentView.findViewById(R.id.iv_avatar);
            JSONObject jsonObject = new JSONObject(message.getContent());
            // The avatar field may hold several comma-separated URLs; only the first is used,
            // shrunk by toSmallImageUrl, and a URL without a dot makes that call throw, so the
            // outer catch skips the banner.
            String avatar = firstValue(jsonObject.getString("avatar"));

            GlideUtils.loadHeadImage(context, toSmallImageUrl(avatar), iv_avatar);


            TextView tv_message = (TextView) contentView.findViewById(R.id.tv_message);
            TextView tv_gift = (TextView) contentView.findViewById(R.id.tv_gift);
            TextView tv_gift_num = (TextView) contentView.findViewById(R.id.tv_gift_num);
            // Fills the message text and gift views; its own catch keeps a broken gift image from
            // stopping the banner.
            loadGiftBanner(message, tv_message, tv_gift, tv_gift_num);
            rl_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ActivityStack.getInstance().getTopActivity() instanceof JWVideo2Activity) {
                        return;
                    } else if (ActivityStack.getInstance().getTopActivity() instanceof JWFindDevice2Activity) {
                        return;
                    }
                    context.startActivity(new Intent(context, JWLikeMeActivity.class));
                }
            });
            dialog.setContentView(contentView);
            Window window = dialog.getWindow(); // 得到对话框窗口
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.TOP | Gravity.LEFT); // 设置窗口弹出位置
            WindowManager.LayoutParams lp = window.getAttributes(); // 获得窗口属性
            lp.x = 0;// 设置x坐标
            lp.y = 0;// 设置y坐标
            lp.width = display.getWidth(); // 设置窗口宽度
            lp.height = getStatusBarHeight()*3; // 设置窗口高度
            window.setAttributes(lp);
            try {
                dialog.show();
                scheduleAutoDismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showDiamondDialog(SystemMessage message) {
        LogUtils.logger.d("JWDialog", "显示一个收入钻石的弹窗");
        try {
            dismissDialog();
            dialog = new Dialog(context, R.style.dialog_top);
            JWTopCallView contentView = new JWTopCallView(context);
            TextView tv_diamond = (TextView) contentView.findViewById(R.id.tv_diamond);
            JSONObject jsonObject = new JSONObject(message.getContent());
            // Example: content {"diamond":25} shows "+25"; a missing or non-numeric field throws
            // and takes the retry path below.
            tv_diamond.setText("+" + jsonObject.getInt("diamond"));
            dialog.setContentView(contentView);
            Window window = dialog.getWindow(); // 得到对话框窗口
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.TOP | Gravity.LEFT); // 设置窗口弹出位置
            WindowManager.LayoutParams lp = window.getAttributes(); // 获得窗口属性
            lp.x = 0;// 设置x坐标
            lp.y = 0;// 设置y坐标
            lp.width = display.getWidth(); // 设置窗口宽度
            lp.height = getStatusBarHeight()*3; // 设置窗口高度
            window.setAttributes(lp);
            try {
                dialog.show();
                // Diamond banners stay up for 4000 ms instead of 3000 ms.
                scheduleAutoDismissLong();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only when the outer try finished, so a successful display resets the retry
            // budget.
            retryCount = 0;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the call repeats through the instance fetched with the top activity as
            // context, up to three times; since the counter is reset only on success, later
            // failures get no retry until a call completes.
            if (retryCount < 3) {
                retryCount++;
                TopDialogManager.getInstance(ActivityStack.getInstance().getTopActivity()).showDiamondDialog(message);
            }
        }
    }

    /**
     * Banner for a match, showing the other user's small avatar beside the current user's and the
     * nickname from the content JSON.
     */
    public void showMatchDialog(SystemMessage message) {
        try {
            dismissDialog();
            LogUtils.logger.d("JWDialog", "显示top showTopDialogOfMatch");
            dialog = new Dialog(context, R.style.dialog_top);
            JWTopMatchView contentView = new JWTopMatchView(context);
            RelativeLayout rl_root = (RelativeLayout) contentView.findViewById(R.id.rl_root);
            ImageView iv_my = (ImageView) contentView.findViewById(R.id.iv_my);
            ImageView iv_other = (ImageView) contentView.findViewById(R.id.iv_other);
            TextView tv_message = (TextView) contentView.findViewById(R.id.tv_message);
            JSONObject jsonObject = new JSONObject(message.getContent());
            String avatar = firstValue(jsonObject.getString("avatar"));
            GlideUtils.loadHeadImage(context, toSmallImageUrl(avatar), iv_other);

            // The current user's avatar comes from the local user store when the user is found
            // there, otherwise from the cached user's first avatar URL.
            User user = ManagerProvider.getUserManager(context).getUserById(UserCache.getCurrentUser().getId());
            if (user != null) {
                GlideUtils.loadUserAvatar(context, user, iv_my);
            } else {
                GlideUtils.loadHeadImage(context, UserCache.getCurrentUser().getFirstAvatar(), iv_my);
            }
            // The content is parsed again to fill the banner_match format string with the
            // nickname.
            tv_message.setText(String.format(context.getResources().getString(R.string.banner_match), new JSONObject(message.getContent()).getString("nickname")));
            rl_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            dialog.setContentView(contentView);
            Window window = dialog.getWindow(); // 得到对话框窗口
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.TOP | Gravity.LEFT); // 设置窗口弹出位置
            WindowManager.LayoutParams lp = window.getAttributes(); // 获得窗口属性
            lp.x = 0;// 设置x坐标
            lp.y = 0;// 设置y坐标
            lp.width = display.getWidth(); // 设置窗口宽度
            lp.height = getStatusBarHeight()*3; // 设置窗口高度
            window.setAttributes(lp);
            try {
                dialog.show();
                scheduleAutoDismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a fixed unlock banner; the message argument is not read.
     */
    public void showVoiceVideoUnlockDialog(SystemMessage message) {
        try {
            dismissDialog();
            LogUtils.logger.d("JWDialog", "显示top showTopDialogOfVoiceVideoUnlock");
            dialog = new Dialog(context, R.style.dialog_top);
            JWTopVoiceVideoDialog contentView = new JWTopVoiceVideoDialog(context);
            dialog.setContentView(contentView);
            Window window = dialog.getWindow(); // 得到对话框窗口
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.TOP | Gravity.LEFT); // 设置窗口弹出位置
            WindowManager.LayoutParams lp = window.getAttributes(); // 获得窗口属性
            lp.x = 0;// 设置x坐标
            lp.y = 0;// 设置y坐标
            lp.width = display.getWidth(); // 设置窗口宽度
            lp.height = getStatusBarHeight()*3; // 设置窗口高度
            window.setAttributes(lp);

            try {
                dialog.show();
                scheduleAutoDismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first entry of a comma-separated list; null and empty input come back unchanged.
     */
    public String firstValue(String avatar) {
        if (avatar == null || avatar.isEmpty()) {
            return avatar;
        }
        String[] avatars = avatar.split(",");
        // The guard matters because a string of only commas, such as ",", splits to an empty
        // array, and then the input is returned as is.
        if (avatars.length > 0) {
            avatar = avatars[0];
        }
        return avatar;
    }
    /**
     * Drops everything from the last dot, adds "_small" unless it already appears, and ends with
     * ".jpg": "a/b.png" gives "a/b_small.jpg", "a/b_small.webp" gives "a/b_small.jpg"; input
     * without a dot throws StringIndexOutOfBoundsException.
     */
    public static String toSmallImageUrl(String avatarUrl) {
        String small = avatarUrl.substring(0, avatarUrl.lastIndexOf("."));
        if (small.lastIndexOf("_small") == -1) {
            small += "_small";
        }
        small += ".jpg";
        return small;
    }

    /**
     * Fills a greeting-gift banner from a SystemMessage whose content JSON carries itemId, num and
     * nickname; the count shown is always 1.
     */
    public void loadGiftBanner(SystemMessage systemMessage, TextView tv_message, TextView tv_gift, TextView tv_gift_num) {
        FileInputStream fis = null;
        try {
            String url = getGiftImageUrlFromContent(systemMessage.getContent());
            LogUtils.logger.d("JWDialog", "打招呼礼物的路基:" + url);
            // The looked-up string is opened as a local file path; an empty string from a failed
            // lookup throws here and lands in the fallback.
            fis = new FileInputStream(url);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);

            int height = bitmap.getHeight();
            int px = DensityUtils.dpToPx(context, 32.0F);
            float scale;
            // The scale maps the image height to 32dp whether it is smaller or larger: at 3x
            // density px is 96, so a 64 px tall image gets 1.5 and a 192 px one gets 0.5.
            if (height < px) {
                scale = ((float) px) / height;
            } else {
                scale = ((float) px) / height;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale); //长和宽放大缩小的比例
            // createBitmap can hand back the source bitmap itself, which is why the original is
            // recycled below only when a distinct scaled copy came back.
            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            SpannableString invite = new SpannableString("gift");
            ImageSpan imageSpan = new ImageSpan(context, scaledBitmap, ImageSpan.ALIGN_BASELINE);
            //"gift"整段文本会被image替换掉
            invite.setSpan(imageSpan, 0, "gift".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            JSONObject jsonObject = new JSONObject(systemMessage.getContent());
            String nickname = jsonObject.getString("nickname") + " ";
            // The trailing space counts toward the limit: a 9-character name plus space stays
            // whole, while "Alexandrina " (12) becomes "Alexandrin...".
            if (nickname.length() > 10) {
                nickname = nickname.substring(0, 10) + "...";
            }
            tv_message.append(nickname + context.getResources().getString(R.string.Banner_SendYou) + " ");
            tv_gift.setText("");
            tv_gift.append(invite);
            tv_gift_num.setText(" x 1");
            if (scaledBitmap != bitmap) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing file or undecodable image, shows the text "[gift]"
            // and the fixed count instead of the picture.
            tv_gift.setText("[gift]");

            tv_gift_num.setText(" x 1");
        } finally {
            // Closed in finally so the stream is released whether decoding succeeded or not.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Returns the text to append to tv_message and clears the gift views, except for gift
     * sessions, where loadGiftMessage fills all three views and an empty string is returned.
     */
    public String getBannerText(Message message, TextView tv_message, TextView tv_gift, TextView tv_gift_num) {
        String content = "";
        // Ordinary chat: media types map to localized labels such as Msg_photo, and any other type
        // shows the raw content.
        if (message.getSessiontype() == ChatMessageType.SessionType.CHAT_ORDINARY.value()) {
            if (message.getMsgtype() == ChatMessageType.MessageType.IMG.value()) {
                content = context.getResources().getString(R.string.Msg_photo);
            } else if (message.getMsgtype() == ChatMessageType.MessageType.VIDEO.value()) {
                content = context.getResources().getString(R.string.Msg_video);
            } else if (message.getMsgtype() == ChatMessageType.MessageType.AUDIO.value()) {
                content = context.getResources().getString(R.string.Msg_Audio);
            } else if (message.getMsgtype() == ChatMessageType.MessageType.VOICE_CALL.value()) {
                content = context.getResources().getString(R.string.Msg_voice_call);
            } else if (message.getMsgtype() == ChatMessageType.MessageType.FACE_TIME.value()) {
                content = context.getResources().getString(R.string.Msg_video_call);
            } else {
                content = message.getContent();
            }
            tv_gift.setText("");
            tv_gift_num.setText("");
        } else if (message.getSessiontype() == ChatMessageType.SessionType.SYSTEM_SEND_GIFT.value()) {
            loadGiftMessage(tv_message, message, tv_gift, tv_gift_num);

        } else {
            // Any session type other than ordinary chat or system gift shows the generic
            // Msg_system label.
            content = context.getResources().getString(R.string.Msg_system);
            tv_gift.setText("");
            tv_gift_num.setText("");
        }
        return content;
    }

    /**
     * Chat counterpart of loadGiftBanner: the image comes from itemId, the sender's nickname from
     * the local user store and the count from the content's num field.
     */
    public void loadGiftMessage(TextView tv_message, Message message, TextView tv_gift, TextView tv_gift_num) {
        FileInputStream fis = null;
        try {
            String url = getGiftImageUrl(new JSONObject(message.getContent()).getLong("itemId"));
            fis = new FileInputStream(url);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);

            int height = bitmap.getHeight();
            int px = DensityUtils.dpToPx(context, 32.0F);
            float scale;
            if (height < px) {
                scale = ((float) px) / height;
            } else {
                scale = ((float) px) / height;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale); //长和宽放大缩小的比例
            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            SpannableString invite = new SpannableString("gift");
            ImageSpan imageSpan = new ImageSpan(context, scaledBitmap, ImageSpan.ALIGN_BASELINE);
            //"gift"整段文本会被image替换掉
            invite.setSpan(imageSpan, 0, "gift".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A sender missing from the user store makes this throw, so the fallback runs and no
            // nickname is appended.
            String nickname = ManagerProvider.getUserManager(context).getUserById(message.getFriendId()).getNickname() + " ";
            if (nickname.length() > 10) {
                nickname = nickname.substring(0, 10) + "...";
            }
            tv_message.append(nickname + context.getResources().getString(R.string.Banner_SendYou) + " ");
            tv_gift.setText("");
            tv_gift.append(invite);
            tv_gift_num.setText(" x " + getGiftCount(message.getContent()));
            if (scaledBitmap != bitmap) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to the localized gift label as text instead of the image.
            tv_gift.setText(context.getResources().getString(R.string.Msg_gift));
            // Wrapped separately because reading num can fail too, and the fallback must not
            // escape this method.
            try {
                tv_gift_num.setText(" x " + getGiftCount(message.getContent()));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Linear search of the configured gift items by id; returns base image URL plus the item's
     * path, or "" when the config or item list is missing, empty or has no match.
     */
    public String getGiftImageUrl(long id) throws Exception {
        JWConfigBean configBean = UserCache.getConfigBean(context);
        if (configBean == null) {
            return "";
        }
        List<JWMItemBean> mItem = configBean.getMItem();
        if (mItem == null || mItem.size() == 0) {
            return "";
        }
        for (JWMItemBean itemBean : mItem) {
            if (id == itemBean.getId()) {
                return UserCache.getImageBaseUrl(context) + itemBean.getImgUrl();
            }
        }
        return "";
    }

    /**
     * Same lookup as getGiftImageUrl, but reads itemId from the JSON content and throws
     * JSONException when the content is not valid JSON or has no numeric itemId.
     */
    public String getGiftImageUrlFromContent(String content) throws Exception {
        LogUtils.logger.info("JWChatSystemHolder", "content:" + content);
        JSONObject jsonObject = new JSONObject(content);
        long id = jsonObject.getLong("itemId");
        // fails on content without a "num" field
        jsonObject.getInt("num");
        JWConfigBean configBean = UserCache.getConfigBean(context);
        if (configBean == null) {
            return "";
        }
        List<JWMItemBean> mItem = configBean.getMItem();
        if (mItem == null || mItem.size() == 0) {
            return "";
        }
        for (JWMItemBean itemBean : mItem) {
            if (id == itemBean.getId()) {
                return UserCache.getImageBaseUrl(context) + itemBean.getImgUrl();
            }
        }
        return "";
    }

    /**
     * Throws JSONException when num is absent or not an integer; callers treat that as a failed
     * gift load.
     */
    public int getGiftCount(String content) throws Exception {
        JSONObject jsonObject = new JSONObject(content);
        int num = jsonObject.getInt("num");
        return num;
    }

    /**
     * Static, so the retry budget is shared across all showDiamondDialog calls.
     */
    public static int retryCount = 0;

    /**
     * After 3000 ms the timer thread posts to the main thread, where the Dialog is dismissed; it
     * closes whatever dialog holds at that moment, so dismissDialog must run before a new banner
     * or an earlier timer would close the newer one early.
     */
    public void scheduleAutoDismiss() {
        dismissTimer = new Timer();
        dismissTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 3000);
    }

    /**
     * Same as scheduleAutoDismiss with a 4000 ms delay; it also overwrites dismissTimer without
     * cancelling the previous one.
     */
    public void scheduleAutoDismissLong() {
        dismissTimer = new Timer();
        dismissTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 4000);
    }

    /**
     * Clearing the field after cancel makes repeated calls do nothing.
     */
    public void cancelDismissTimer() {
        if (dismissTimer != null) {
            dismissTimer.cancel();
            dismissTimer = null;
        }
    }

    /**
     * Reads the framework status_bar_height dimension through getIdentifier; returns -1 when the
     * resource id is not found.
     */
    public int getStatusBarHeight() {
        int height = -1;
        //获取status_bar_height资源的ID
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            height = context.getResources().getDimensionPixelSize(resourceId);
        }
        Log.e("DevUser", "状态栏-方法1:" + height);
        return height;
    }

    /**
     * Closes the tracked banner, forgets it and cancels its timer; each show method calls it
     * first.
     */
    public void dismissDialog() {
        LogUtils.logger.d("JWDialog", "dismissDialog");
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when dismiss threw, so a broken dialog is never kept as the current one.
        dialog = null;
        cancelDismissTimer();
    }
}
