/*
 * Renders one system row in a chat list and handles taps on it. bindWithPrevious decides whether
 * the time header shows, then bind picks the content by session type: a gift row with a scaled
 * item image and count, a localized follow-removal tip, a notice, or a whisper read notice with an
 * optional diamond reward and icon. bind stores the message in a field that the click, long-press
 * and popup callbacks read later, so it must run before any tap is handled. A double tap on a gift
 * row goes to the chat listener. Taps on the not-friends tip lead through a price popup, a coin
 * check and a give-item request whose result can make the two users friends. A long press opens a
 * delete sheet that hands the message to the delete listener.
 */
package com.telrodor.sensenow.view.chat.adapter.holder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.chat.message.ChatMessageType;
import com.zaldenor.dialog.ActionSheetDialog;
import com.zaldenor.dialog.prompt.PromptFrameDialog;
import com.zaldenor.log.Config;
import com.zaldenor.sqlite.bean.MatchInfo;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.bean.JWConfigBean;
import com.telrodor.sensenow.bean.JWGiftBean;
import com.telrodor.sensenow.bean.JWMItemBean;
import com.telrodor.sensenow.bean.JWSaleItemBean;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.DensityUtils;
import com.telrodor.sensenow.common.utils.InformationCollector;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MatchUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.common.utils.widget.popupView.PopupCallback;
import com.telrodor.sensenow.view.chat.listener.MessageActionListener;
import com.telrodor.sensenow.view.chat.listener.MessageClickListener;
import com.telrodor.sensenow.view.home.wallet.coin.recharge.JWCoinRechargeActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageHolder extends RecyclerView.ViewHolder {

    /**
     * Gift rows use all three text views; every other row clears the direction and count views and
     * writes only into messageView.
     */
    TextView timeView, messageView, giftDirectionView, giftNumView;
    LinearLayout contentLayout;

    /**
     * Double-tap state shared by every tap on contentLayout; lastClickTime marks the first tap of
     * the current series, not the latest one.
     */
    long lastClickTime;
    int clickCount;
    /**
     * Set by bind and read by the click, long-press and popup callbacks, so they act on whatever
     * message was last bound to this recycled row.
     */
    Message message;

    /**
     * Created on the first showLoading call and reused for every later request from this holder.
     */
    public PromptFrameDialog loadingDialog;

    public SystemMessageHolder(View itemView) {
        super(itemView);
        // Views and listeners are wired once here; bind only changes what the views show.
        bindViews(itemView);
    }

    private MessageClickListener chatListener;
    private MessageActionListener deleteListener;

    /**
     * Receives gift rows on double tap; while it is null a double tap does nothing.
     */
    public void setChatListener(MessageClickListener listener) {
        chatListener = listener;
    }

    public void bindViews(View itemView) {
        timeView = (TextView) itemView.findViewById(R.id.tv_time);
        messageView = (TextView) itemView.findViewById(R.id.tv_message);
        giftDirectionView = (TextView) itemView.findViewById(R.id.tv_gift_p);
        giftNumView = (TextView) itemView.findViewById(R.id.tv_gift_num);
        contentLayout = (LinearLayout) itemView.findViewById(R.id.rl_content);


        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap less than 500 ms after the series start raises clickCount, and a later tap
                // starts a new series at 1. Example: taps at 0 and 300 ms give count 2 and forward
                // a gift row; a third tap at 450 ms gives 3 and is handled like a single tap.
                long clickTime = System.currentTimeMillis();
                long intervalTime = clickTime - lastClickTime;
                if (intervalTime < 500) {
                    clickCount++;
                } else {
                    clickCount = 1;
                    lastClickTime = System.currentTimeMillis();
                }
                // Only the second tap of a series counts as a double tap, and only
                // SYSTEM_SEND_GIFT rows react to it.
                if (clickCount == 2) {
                    if (message.getSessiontype() == ChatMessageType.SessionType.SYSTEM_SEND_GIFT.value()) {
                        if (chatListener != null) {
                            chatListener.onMessageClick(message);
                        }
                    }
                } else {
                    // The check goes by the shown text, so it matches rows whose content
                    // getSystemTipText mapped to tip_not_friend_chat; a first tap with count 1
                    // also reaches this branch.
                    if (messageView.getText().toString().contains(itemView.getContext().getResources().getString(R.string.tip_not_friend_chat))) {
                        // A stored follow type of 3 ends the flow with the you_are_friend message,
                        // before any popup or request.
                        MatchInfo chatMatchInfo = ManagerProvider.getMatchInfoManager(JWApplication.getAppContext()).getMatchInfo(message.getFriendId());
                        if (chatMatchInfo != null && chatMatchInfo.getFollowType() == 3) {
                            ToastUtils.showDialogIfActivity(itemView.getContext(), itemView.getContext().getResources().getString(R.string.you_are_friend), true, true);
                            return;
                        }
                        // Popup 20 receives the price from getGiftPrice as text and a gender-based
                        // argument: "2" when the current user's gender is 1, otherwise "1".
                        PopupWindowUtils.showWithListener(20, itemView.getContext(), new PopupCallback() {
                                    @Override
                                    public void onContinueClick(Object... params) {
                                        // With fewer available coins than the price, popup 4 is
                                        // shown instead; its continue button closes it and opens
                                        // coin recharge with the GIFT source, and nothing is sent.
                                        if (UserCache.getCurrentUser().getAvailableCoin() < getGiftPrice()) {
                                            PopupWindowUtils.showWithListener(4, itemView.getContext(), new PopupCallback() {
                                                @Override
                                                public void onContinueClick(Object... params) {
                                                    PopupWindowUtils.dismiss();
                                                    JWCoinRechargeActivity.start(itemView.getContext(), Config.RefurlSource.GIFT.value());
                                                }

                                                @Override
                                                public void onCancelClick(Object... params) {
                                                    PopupWindowUtils.dismiss();
                                                }
                                            });
                                        } else {
                                            PopupWindowUtils.dismiss();
                                            // The request sends one unit of the cached default
                                            // gift to the friend id of the bound message.
                                            Map requestParams = new HashMap<>();
                                            requestParams.put("uid", message.getFriendId());
                                            requestParams.put("itemId", UserCache.getDefaultGiftId());
                                            requestParams.put("num", "1");
                                            //相当于赠送礼物并且请求建立SuperLike状态的用户关系
                                            HttpHelper.postJson(ApiUrls.getGiveItemUrl(), this, requestParams, new StringCallback() {
                                                @Override
                                                public void onSuccess(Response<String> response) {
                                                    // On 200 the uid and the type from the rst field
                                                    // must both parse; if either fails the handler
                                                    // returns without showing anything.
                                                    if (response.code() == 200) {
                                                        long uid = -1;
                                                        try {
                                                            // uid is read through HttpHelper.readRequestBody and
                                                            // stays -1 when that JSON lacks it or fails to
                                                            // parse.
                                                            String json = HttpHelper.readRequestBody(response);
                                                            LogUtils.logger.debug("JWChatSystemHoloder", "requestBoyString:" + json);
                                                            JSONObject jsonObject = new JSONObject(json);
                                                            uid = jsonObject.getLong("uid");
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        if (uid == -1) {
                                                            return;
                                                        }
                                                        // parseRst returns "" on failure, which fails JSON
                                                        // parsing in turn, so type stays -1.
                                                        String rstString = parseRst(response);
                                                        int type = -1;
                                                        try {
                                                            JSONObject jsonObject = new JSONObject(rstString);
                                                            type = jsonObject.getInt("type");
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        if (type == -1) {
                                                            return;
                                                        }
                                                        // Only type 2 has an effect: the follow is recorded
                                                        // as a matched, item-sourced success, follow lists
                                                        // 1100 and 1200 are synced with any error swallowed,
                                                        // and the friend popup is shown. Other types end
                                                        // without feedback.
                                                        if (type == 2) {
                                                            reportFollow(uid, true, true, true);
                                                            try {
                                                                MatchUtils.syncFollowList(1100);
                                                                MatchUtils.syncFollowList(1200);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            showFriendDialog(true);
                                                        }
                                                    } else if (response.code() == -1) {
                                                        // Code -1 gets the same network message as onError.
                                                        ToastUtils.showDialogIfActivity(itemView.getContext(), itemView.getContext().getResources().getString(R.string.Server_no_network), true, false);
                                                    } else if (response.code() == 400) {
                                                        // For 400, a body code of 1205 shows
                                                        // send_super_error_replace; any other code, or a
                                                        // body that fails to parse, falls through to
                                                        // send_super_error.
                                                        try {
                                                            JSONObject jsonObject = new JSONObject(response.body().toString());
                                                            int code = jsonObject.getInt("code");
                                                            if (code == 1205) {
                                                                ToastUtils.showDialogIfActivity(itemView.getContext(), itemView.getContext().getResources().getString(R.string.send_super_error_replace), true, false);
                                                                return;
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        ToastUtils.showDialogIfActivity(itemView.getContext(), itemView.getContext().getResources().getString(R.string.send_super_error), true, false);
                                                    } else {
                                                        ToastUtils.showDialogIfActivity(itemView.getContext(), itemView.getContext().getResources().getString(R.string.send_super_error), true, false);
                                                    }
                                                }

                                                @Override
                                                public void onError(Response<String> response) {
                                                    super.onError(response);
                                                    ToastUtils.showDialogIfActivity(itemView.getContext(), itemView.getContext().getResources().getString(R.string.Server_no_network), true, false);
                                                }

                                                // onStart and onFinish bracket the request with the
                                                // loading dialog, which is hidden once the request
                                                // ends.
                                                @Override
                                                public void onStart(Request<String, ? extends Request> request) {
                                                    super.onStart(request);
                                                    showLoading();
                                                }

                                                @Override
                                                public void onFinish() {
                                                    super.onFinish();
                                                    hideLoading();
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onCancelClick(Object... params) {
                                        PopupWindowUtils.dismiss();
                                    }
                                }, getGiftPrice() + "",
                                UserCache.getCurrentUser().getGender() == 1 ? "2" : "1");
                    }
                }
            }
        });

        contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDeleteMenu();
                // Returning true consumes the long press, so the click listener does not run
                // when the finger lifts.
                return true;
            }
        });
    }

    /**
     * The cast requires the holder's context to be an Activity; the dialog is not cancelable, so
     * it stays up until hideLoading runs.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new PromptFrameDialog((Activity) itemView.getContext());
            loadingDialog.getConfig().setCancelable(false).setCornerRadius(3f).setLoadingDuration(1000L);
        }
        loadingDialog.show(itemView.getContext().getResources().getString(R.string.Control_loading));
    }

    /**
     * Does nothing if showLoading has never run.
     */
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Builds a new sheet on every call, with a delete item and a cancel item; like showLoading it
     * casts the context to Activity.
     */
    public void showDeleteMenu() {
        new ActionSheetDialog((Activity) itemView.getContext())
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(itemView.getContext().getString(R.string.Control_delete), ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The delete item forwards the bound message through onDelete.
                                // Nothing happens if no listener has been set.
                                if (deleteListener != null) {
                                    deleteListener.onDelete(message);
                                }
                            }
                        })
                .addSheetItem(itemView.getContext().getString(R.string.Control_cancel), ActionSheetDialog.SheetItemColor.TextGray,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int position) {
                                // Cancel only logs; the bound message is left as it is.
                                LogUtils.logger.debug("TAG", "取消");
                            }
                        })
                .create()
                .show();
    }

    public void setDeleteListener(MessageActionListener listener) {
        deleteListener = listener;
    }

    /**
     * Passing the same object as previous and current forces the time header on, as for a first
     * row; the header is set before the content.
     */
    public void bindWithPrevious(Message previous, Message current) {
        bindTime(previous, current);
        bind(current);
    }

    public void bind(Message message) {
        this.message = message;
        LogUtils.logger.debug("JWChatSystemHolder", "message:" + message.toString());
        // Gift rows fill all three views from the JSON content. Every other type first clears the
        // gift views, so a recycled gift row leaves no stale text, then shows str_a_system until a
        // branch below replaces it; types that match no branch keep that placeholder.
        if (message.getSessiontype() == ChatMessageType.SessionType.SYSTEM_SEND_GIFT.value()) {
            showGiftMessage(message.getContent(), message.getDirect());
        } else {
            giftDirectionView.setText("");
            giftNumView.setText("");
            messageView.setText(itemView.getResources().getString(R.string.str_a_system));
            if (message.getSessiontype() == ChatMessageType.SessionType.SYSTEM_FOLLOW_REMOVE.value()) {
                String systemCon = getSystemTipText(message.getContent());
                String redString = itemView.getResources().getString(R.string.send_like_error_red);
                SpannableString spannableString = null;
                // Only the first occurrence of send_like_error_red is colored and underlined; when
                // it is absent the plain tip is shown.
                if (systemCon.indexOf(redString) != -1) {
                    spannableString = new SpannableString(systemCon);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF106A")), systemCon.indexOf(redString), systemCon.indexOf(redString) + redString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new UnderlineSpan(), systemCon.indexOf(redString), systemCon.indexOf(redString) + redString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (spannableString == null) {
                    messageView.setText(systemCon);
                } else {
                    messageView.setText(spannableString);
                }
            } else if (message.getSessiontype() == ChatMessageType.SessionType.SYSTEM_NOTICE.value()) {
                // Notices show their content as sent unless filterUnsupported swaps it.
                messageView.setText(filterUnsupported(message.getContent()));
            } else if (message.getSessiontype() == ChatMessageType.SessionType.SYSTEM_TRANSACTION.value()) {
                // The read notice comes from getWhisperHint; a diamond count of 0 ends binding
                // here with no reward shown.
                messageView.setText(getWhisperHint());
                if (this.message.getDiamond() == 0) {
                    return;
                } else {
                    // The reward is appended only to the two _me notices, which getWhisperHint
                    // returns for direct 0. Example: a diamond value of 5 appends " +5 " in
                    // blue_00d0 at 1.2 times size, followed by the icon.
                    if (messageView.getText().toString().trim().equals(itemView.getContext().getResources().getString(R.string.snap_img_reRead_me)) ||
                            messageView.getText().toString().trim().equals(itemView.getContext().getResources().getString(R.string.snap_video_reRead_me))) {
                        String diamondString = " +" + this.message.getDiamond() + " ";
                        SpannableString ss = new SpannableString(diamondString);
                        ForegroundColorSpan fcs = new ForegroundColorSpan(itemView.getResources().getColor(R.color.blue_00d0));
                        ss.setSpan(fcs, 0, diamondString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.2f);
                        ss.setSpan(sizeSpan, 0, diamondString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        messageView.append(ss);
                        try {
                            // The icon is scaled by one factor on both axes so its height equals
                            // AutoUtils' percent height for 15; any failure here leaves the number
                            // without the icon.
                            Bitmap srcBitmap = BitmapFactory.decodeResource(itemView.getResources(), R.mipmap.recharge_score_icon);
                            int h = srcBitmap.getHeight();
                            int defaultH = com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(15);
                            float scale = h < defaultH ? (float) defaultH / h
                                    : (float) defaultH / h;
                            Matrix m = new Matrix();
                            m.postScale(scale, scale);
                            Bitmap destr = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), m, true);
                            // The four letters of "gift" only carry the ImageSpan, which draws the
                            // bitmap in their place.
                            ss = new SpannableString("gift");
                            ImageSpan span = new ImageSpan(itemView.getContext(), destr, ImageSpan.ALIGN_BASELINE);
                            ss.setSpan(span, 0, "gift".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            messageView.append(ss);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }


    /**
     * msgtype values are sums of WHISPER with IMG or VIDEO, and direct 0 picks the _me variant
     * that bind checks for the diamond reward. Any other msgtype gives "", so the row shows no
     * notice and no reward.
     */
    public String getWhisperHint() {
        if (message.getMsgtype() == ChatMessageType.MessageType.WHISPER.value() + ChatMessageType.MessageType.IMG.value()) {
            if (message.getDirect() == 0) {
                return itemView.getContext().getResources().getString(R.string.snap_img_reRead_me);
            } else {
                return itemView.getContext().getResources().getString(R.string.snap_img_reRead);
            }
        } else if (message.getMsgtype() == ChatMessageType.MessageType.WHISPER.value() + ChatMessageType.MessageType.VIDEO.value()) {
            if (message.getDirect() == 0) {
                return itemView.getContext().getResources().getString(R.string.snap_video_reRead_me);
            } else {
                return itemView.getContext().getResources().getString(R.string.snap_video_reRead);
            }
        }
        return "";
    }

    /**
     * Content containing the English phrase is replaced by the localized unsupported_message; any
     * other text passes through as is.
     */
    public String filterUnsupported(String tip) {
        if (tip.contains("Cannot display this message")) {
            return itemView.getContext().getResources().getString(R.string.unsupported_message);
        } else {
            return tip;
        }
    }

    /**
     * Maps known English server tips to localized strings. The blocked and rejected tips must
     * match exactly, the other two only need to contain their phrase, and anything else is
     * returned unchanged.
     */
    public String getSystemTipText(String originSystemTip) {
        //拉黑
        if (originSystemTip.equals("This user has been blocked due to violation of behavior")) {
            return itemView.getContext().getResources().getString(R.string.system_black);
        } else if (originSystemTip.contains("You are not friends now, you can send a Super Like request to add friend again")) {
            //对方已经取消Follow
            return itemView.getContext().getResources().getString(R.string.tip_not_friend_chat);
        } else if (originSystemTip.equals("The message is rejected because you have been blocked.")) {
            return itemView.getContext().getResources().getString(R.string.IM_Error_been_Blocked);
        } else if (originSystemTip.contains("Send message failed because you have blocked")) {
            String target;
            // Any tip containing "him" gets str_him, otherwise str_her, which is then formatted
            // into IM_Error_Blocked.
            if (originSystemTip.contains("him")) {
                target = itemView.getContext().getResources().getString(R.string.str_him);
            } else {
                target = itemView.getContext().getResources().getString(R.string.str_her);
            }
            return String.format(itemView.getContext().getResources().getString(R.string.IM_Error_Blocked), target);
        } else {
            return originSystemTip;
        }
    }

    /**
     * The image is read as a local file from the path getGiftImageUrl returns and scaled so its
     * height is 32 dp. Example: a 64 px image with 32 dp at 96 px gets scale 1.5 and becomes 96 px
     * high. Any failure, such as content that is not JSON or a file that cannot be opened, takes
     * the catch path, which shows the direction and the text [gift] instead of the image.
     */
    public void showGiftMessage(String giftSystemContent, int direct) {
        FileInputStream fis = null;
        try {
            String url = getGiftImageUrl(giftSystemContent);
            fis = new FileInputStream(url);
            Bitmap srcBitmap = BitmapFactory.decodeStream(fis);
            int h = srcBitmap.getHeight();
            int defaultH = DensityUtils.dp2px(itemView.getContext(), 32.0F);
            float scale = h < defaultH ? (float) defaultH / h
                    : (float) defaultH / h;
            Matrix m = new Matrix();
            m.postScale(scale, scale);
            Bitmap destr = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), m, true);
            SpannableString ss = new SpannableString("gift");
            ImageSpan span = new ImageSpan(itemView.getContext(), destr, ImageSpan.ALIGN_BASELINE);
            ss.setSpan(span, 0, "gift".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // direct 0 labels the row you_send; any other value gives you_receive.
            if (direct == 0) {
                giftDirectionView.setText(itemView.getContext().getResources().getString(R.string.you_send) + " ");
            } else {
                giftDirectionView.setText(itemView.getContext().getResources().getString(R.string.you_receive) + " ");
            }
            messageView.setText(ss);
            giftNumView.setText(" x " + getGiftNum(giftSystemContent) + itemView.getContext().getResources().getString(R.string.click_display));
        } catch (Exception e) {
            e.printStackTrace();
            if (direct == 0) {
                giftDirectionView.setText(itemView.getContext().getResources().getString(R.string.you_send) + " ");
            } else {
                giftDirectionView.setText(itemView.getContext().getResources().getString(R.string.you_receive) + " ");
            }
            messageView.setText("[gift]");
            // The count is tried again on its own so it still shows when only the image failed; if
            // this also throws, the count view keeps its previous text.
            try {
                giftNumView.setText(" x " + getGiftNum(giftSystemContent) + itemView.getContext().getResources().getString(R.string.click_display));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } finally {
            // The stream is closed whether decoding succeeded or not.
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
     * Looks up the content's itemId in the cached config's item list and joins the image base with
     * the first match's image path. Returns "" when the config, the list or a match is missing;
     * JSON errors are thrown to the caller.
     */
    public String getGiftImageUrl(String content) throws Exception {
        LogUtils.logger.debug("JWChatSystemHolder", "content:" + content);
        JSONObject jsonObject = new JSONObject(content);
        long itemId = jsonObject.getLong("itemId");
        int num = jsonObject.getInt("num");
        JWConfigBean jwConfigBean = UserCache.getConfigBean(itemView.getContext());
        if (jwConfigBean == null) return "";
        List<JWMItemBean> mItemBeans = jwConfigBean.getMItem();
        if (mItemBeans == null || mItemBeans.size() == 0) {
            return "";
        }
        for (JWMItemBean jwmItemBean : mItemBeans) {
            if (itemId == jwmItemBean.getId()) {
                return UserCache.getImageBaseUrl(itemView.getContext()) + jwmItemBean.getImgUrl();
            }
        }
        return "";
    }

    /**
     * Throws when the content is not JSON or lacks num, which sends showGiftMessage to its
     * fallback.
     */
    public int getGiftNum(String content) throws Exception {
        JSONObject jsonObject = new JSONObject(content);
        int num = jsonObject.getInt("num");
        return num;
    }

    /**
     * The header hides when the gap is under 180000 ms, three minutes. Example: messages 120000 ms
     * apart hide it and skip setting the text; messages 200000 ms apart show it.
     */
    public void bindTime(Message previous, Message current) {
        if (previous == current) {
            timeView.setVisibility(View.VISIBLE);
        } else {
            if (current.getTimestamp() - previous.getTimestamp() < 180000L) {
                timeView.setVisibility(View.GONE);
                return;
            } else {
                timeView.setVisibility(View.VISIBLE);
            }
        }
        // Reached only when the header is visible.
        timeView.setText(DateUtils.formatTime(current.getTimestamp(), true, itemView.getContext()));
    }

    /**
     * Builds gift entries from the config items, fills each from the first sale entry sharing its
     * item id, drops grouped gifts and those whose flag equals the current user's gender, and
     * returns the coin price of the first one left. -1 means the config, its items or its sale
     * entries are missing, or no gift remains.
     */
    public long getGiftPrice() {
        JWConfigBean jwConfigBean = UserCache.getConfigBean(itemView.getContext());
        if (jwConfigBean == null) {
            return -1;
        }
        List<JWMItemBean> mItemBeans = jwConfigBean.getMItem();
        if (mItemBeans == null || mItemBeans.size() == 0) {
            return -1;
        }
        List<JWSaleItemBean> mSaleItems = jwConfigBean.getSaleItem();
        if (mSaleItems == null || mSaleItems.size() == 0) return -1;
        List<JWGiftBean> jwGiftBeans = new ArrayList<>();
        for (JWMItemBean jwmItemBean : mItemBeans) {
            JWGiftBean jwGiftBean = new JWGiftBean();
            // The image and animation names are built but not read here; only itemId, groupId,
            // flag and the coin filled below decide the price.
            jwGiftBean.setItemId(jwmItemBean.getId()).setGroupId(jwmItemBean.getGroupId()).setImgName(UserCache.getImageBaseUrl(itemView.getContext()) + jwmItemBean.getImgUrl()).setAnimationName(UserCache.getImageBaseUrl(itemView.getContext()) + jwmItemBean.getEffectUrl()).setFlag(jwmItemBean.getFlag());
            jwGiftBeans.add(jwGiftBean);
        }
        for (JWSaleItemBean jwSaleItemBean : mSaleItems) {
            // The inner break stops after the first gift with the matching item id.
            for (JWGiftBean jwGiftBean : jwGiftBeans) {
                if (jwSaleItemBean.getItemId() == jwGiftBean.getItemId()) {
                    jwGiftBean.setId("" + jwSaleItemBean.getId()).setNum(jwSaleItemBean.getNum()).setRemark(jwSaleItemBean.getRemark()).setCoin(jwSaleItemBean.getCoin()).setName(jwSaleItemBean.getName());
                    break;
                }
            }
        }
        // Walking backwards lets remove(i) run without shifting entries not yet visited.
        for (int i = jwGiftBeans.size() - 1; i >= 0; i--) {
            JWGiftBean jwGiftBean = jwGiftBeans.get(i);
            if (jwGiftBean.getGroupId() != 0) {
                jwGiftBeans.remove(i);
            } else if (jwGiftBean.getFlag() == UserCache.getCurrentUser().getGender()) {
                jwGiftBeans.remove(i);
            }
        }
        if (jwGiftBeans.size() == 0) return -1;
        return jwGiftBeans.get(0).getCoin();
    }

    /**
     * Returns "" when response.body() is not JSON or has no "rst" string. The caller then treats the
     * result as unparsed.
     */
    public String parseRst(Response<String> response) {
        String rst;
        try {
            JSONObject jsonObject = new JSONObject(response.body());
            rst = jsonObject.getString("rst");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return rst;
    }

    /**
     * Each flag picks one of two Config values, and the record's source is always "chat"; the
     * click flow passes true for all three.
     */
    public void reportFollow(long uid, boolean isMatching, boolean isSayItem, boolean isSuccess) {
        InformationCollector
                .getInstance(itemView.getContext())
                .recordFollowAdd(uid, "chat", ((isMatching) ? Config.FollowMatch.MATCH.value()
                        : Config.FollowMatch.NOT_MATCH.value()), ((isSayItem) ? Config.FollowSource.SAY_ITEM.value()
                        : Config.FollowSource.FOLLOW.value()), ((isSuccess) ? Config.Flag.SUCCESS.value()
                        : Config.Flag.FAIL.value()));

    }

    /**
     * true selects popup 32 and false popup 31; the friend id is passed as text, and both
     * callbacks do nothing.
     */
    public void showFriendDialog(boolean isFriendWhenLike) {
        PopupWindowUtils.showWithListener(
                (isFriendWhenLike) ? 32
                        : 31,
                itemView.getContext(), new PopupCallback() {
                    @Override
                    public void onContinueClick(Object... params) {

                    }

                    @Override
                    public void onCancelClick(Object... params) {

                    }
                }, message.getFriendId() + "");
    }


}
