/*
 * Fills one message-list row that summarises the current user's system messages: a label with a
 * count, the text of one visible message, and its time. bindData reads everything from the
 * system-message DAO for the user in UserCache and ignores its argument. Messages are hidden when
 * isShowSystem rejects their reason, or when a VERIFY_GAVATAR message's JSON "status" is not 2.
 * The same filter runs on the counted list, on the latest message and in the fallback
 * getLatestMessage. buildContent then picks a builder by reason code; each builder parses the
 * message's JSON content into a string resource, and most return "" when parsing fails.
 */
package com.garrarix.lovanow.activity.home.fragment.message.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.utils.GiftUtils;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.common.utils.CommonUtil;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.message.type.SystemMessageType;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * bindData uses the three TextViews that initViews looks up, so initViews has to run on the row
 * before any bind.
 */
class SystemMessageViewHolder extends BaseMessageHolder {

    /**
     * Shows the system-message label followed by the visible count in brackets, drawn with the
     * Semibold font from assets.
     */
    TextView systemNumText;
    TextView messageText;
    TextView timeText;

    public SystemMessageViewHolder(View itemView){super(itemView);}
    @Override
    public void initViews() {
        systemNumText = (TextView) itemView.findViewById(R.id.tv_system_num);
        messageText = (TextView) itemView.findViewById(R.id.tv_message);
        // The font is read from assets again on every initViews call; nothing here caches the
        // Typeface.
        systemNumText.setTypeface(Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Semibold.otf"));
        timeText = (TextView) itemView.findViewById(R.id.tv_time);
    }

    /**
     * The parameter is unused; the row is rebuilt from fresh DAO queries on every bind.
     */
    public void bindData(Object o) {
        List<SystemMessage> list = ManagerProvider.getSystemMessageDao(JWApplication.getAppContext())
                .queryMessages(UserCache.getCurrentUserId(), 2);

        // The loop walks backwards, so removing the current element never shifts an element that
        // is still to be checked. For example, in [A, B, C], removing C at index 2 leaves indices
        // 0 and 1 unchanged. remove(Object) drops the first element equal to the message.
        for (int i = list.size() -1; i >= 0;i--){
            SystemMessage message = list.get(i);
            if (!SystemMessageType.ReasonType.isShowSystem(message.getReason())){
                list.remove(message);
            } else if (message.getReason() == SystemMessageType.ReasonType.VERIFY_GAVATAR.value()){
                // If the content is not valid JSON or has no int "status", the exception is only
                // logged and the avatar message stays in the list.
                try {
                    JSONObject jsonObject = new JSONObject(message.getContent());
                    int status = jsonObject.getInt("status");
                    if (status != 2){
                        list.remove(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Appends the count only when something remains, e.g. three visible messages give the
        // label plus "(3)", and none gives the bare label.
        systemNumText.setText(itemView.getResources().getString(R.string.Setting_systemM) + (list != null && list.size() >0 ? "(" + list.size() + ")": ""));

        // The latest message comes from its own query, so it must be filtered again here; it is
        // not taken from the list counted above.
        SystemMessage systemMessage = ManagerProvider.getSystemMessageDao(JWApplication.getAppContext())
                .queryLatestMessage(UserCache.getCurrentUserId());

        // A hidden latest message is replaced by the first visible one from getLatestMessage,
        // which may be null.
        if (systemMessage != null){
            if (!SystemMessageType.ReasonType.isShowSystem(systemMessage.getReason())){
                systemMessage = getLatestMessage();
            } else if (systemMessage.getReason() == SystemMessageType.ReasonType.VERIFY_GAVATAR.value()){
                try {
                    JSONObject jsonObject = new JSONObject(systemMessage.getContent());
                    int status = jsonObject.getInt("status");
                    if (status != 2){
                        systemMessage = getLatestMessage();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if(systemMessage != null){
            String content = buildContent(systemMessage, messageText);
            // SystemMessageType.ReasonType.SYSTEM_GRANT_ITEM 类型的文字交给 buildGiftText 处理，
            // buildContent 对其返回空字符串，所以这里不再设置文字。
            if(systemMessage.getReason() == SystemMessageType.ReasonType.SYSTEM_GRANT_ITEM.value()) {
            } else if(systemMessage.getReason() == SystemMessageType.ReasonType.VERIFY_GAVATAR.value()){
                // An empty avatar text leaves the view unchanged, so a reused row keeps whatever
                // text it showed before.
                if (!CommonUtil.StringUtils.isEmpty(content)) messageText.setText(content);
            } else {
                messageText.setText(content);
            }
            timeText.setText(formatTime(systemMessage));
        } else {
            // Both views are cleared when no message is visible, so a recycled row does not keep
            // stale text.
            messageText.setText("");
            timeText.setText("");
        }
    }

    /**
     * Runs a second DAO query with argument 10 and applies the same visibility filter as bindData.
     * It returns the first remaining element in the DAO's order, or null if none pass.
     */
    public SystemMessage getLatestMessage(){
        List<SystemMessage> latestMessages
                = ManagerProvider.getSystemMessageDao(JWApplication.getAppContext()).queryLatestMessages(UserCache.getCurrentUserId(), 10);
        for (int i = latestMessages.size() -1; i >= 0;i--){
            SystemMessage message = latestMessages.get(i);
            if (!SystemMessageType.ReasonType.isShowSystem(message.getReason())){
                latestMessages.remove(message);
            } else if (message.getReason() == SystemMessageType.ReasonType.VERIFY_GAVATAR.value()){
                try {
                    JSONObject jsonObject = new JSONObject(message.getContent());
                    int status = jsonObject.getInt("status");
                    if (status != 2){
                        latestMessages.remove(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (latestMessages != null && latestMessages.size() > 0) {
            return latestMessages.get(0);
        }

        return null;
    }

    /**
     * Only FEEDBACK_REWARD and VOICE_VIDEO_UNLOCK timestamps are multiplied by 1000 before
     * formatting, e.g. 1500000000 becomes 1500000000000. Every other reason passes its stored
     * value to DateUtils unchanged.
     */
    public String formatTime(SystemMessage message){
        String time = "";
        if (message.getReason() == SystemMessageType.ReasonType.FEEDBACK_REWARD.value()){
            time =  DateUtils.formatTimestamp(message.getTimestamp() *1000L, false, itemView.getContext());
        } else if (message.getReason() == SystemMessageType.ReasonType.VOICE_VIDEO_UNLOCK.value()){
            time =  DateUtils.formatTimestamp(message.getTimestamp() *1000L, false, itemView.getContext());
        }else {
            time = DateUtils.formatTimestamp(message.getTimestamp(), false, itemView.getContext());
        }

        // TextUtils.isEmpty is also true for null, so a null result from DateUtils becomes "".
        if (TextUtils.isEmpty(time)){
            return "";
        } else {
            return time;
        }
    }

    /**
     * Maps each reason code to its builder. Any reason not listed returns "". TIMEOUT_ITEM,
     * REFUSE_ITEM and RECEIVE_ITEM also give "", because their builders return nothing.
     * ACTIVITY_TASK shows the JSON "title", not a coin amount.
     */
    public String buildContent(SystemMessage message, TextView giftTx){
        String result = "";
        if(message.getReason() == SystemMessageType.ReasonType.TIMEOUT_ITEM.value()){   // 礼物超时
            result = buildEmptyText();
        } else if(message.getReason() == SystemMessageType.ReasonType.REFUSE_ITEM.value()) {   // 礼物被拒绝
            result = buildEmptyText();
        } else if(message.getReason() == SystemMessageType.ReasonType.RECEIVE_ITEM.value()) {  // 受到礼物
            result = buildReceiveItemText(message);
        } else if(message.getReason() == SystemMessageType.ReasonType.CHAT_CALL_COIN.value()) {   //语音/视频消费金币
            result = buildChatCallText(message);
        }else if(message.getReason() == SystemMessageType.ReasonType.CHAT_CALL_DIAMOND.value()) {   //语音/视频消费钻石
            result = buildChatCallText(message);
        }else if(message.getReason() == SystemMessageType.ReasonType.PURCHASE_COIN.value()) {   //充值得到金币
            result = buildRewardText(message);
        }else if(message.getReason() == SystemMessageType.ReasonType.PURCHASE_REWARD.value()) {   //充值返点
            result = buildRewardText(message);
        }else if(message.getReason() == SystemMessageType.ReasonType.SYSTEM_GRANT.value()) {   //系统赠送
            result = buildRewardText(message);
        }else if(message.getReason() == SystemMessageType.ReasonType.WITHDRAWALS.value()) {   //提现
            result = buildWithdrawalText(message);
        } else if(message.getReason() == SystemMessageType.ReasonType.EXCHANGE_COIN.value()) {   //兑换金币
            result = buildCoinText(message);
        } else if(message.getReason() == SystemMessageType.ReasonType.SYSTEM_GRANT_ITEM.value()) {  //系统赠送礼物
            // Only the TextView is passed on here; the returned string is discarded, so result
            // stays "" for this reason.
            buildGiftText(message, giftTx);
        } else if(message.getReason() == SystemMessageType.ReasonType.SYSTEM_COMPENSATION.value()) {  //系统补偿
            result = buildCoinText(message);
        } else if(message.getReason() == SystemMessageType.ReasonType.REGISTER_REWARD.value()) {  //注册金币
            result = buildRewardText(message);
        } else if(message.getReason() == SystemMessageType.ReasonType.ACTIVITY_REWARD.value()) {  //活动金币
            result = buildRewardText(message);
        } else if (message.getReason() == SystemMessageType.ReasonType.FEEDBACK_REWARD.value()) {//建议金币
            result = buildRewardText(message);
        } else if (message.getReason() == SystemMessageType.ReasonType.ACTIVITY_TASK.value()) {//任务
            result = getTitleText(message);
        } else if (message.getReason() == SystemMessageType.ReasonType.LEVEL_REWARD.value()) {//等级金币
            result = buildRewardText(message);
        }else if (message.getReason() == SystemMessageType.ReasonType.NEW_USER.value()) {//欢迎
            result = buildWelcomeText();
        } else if (message.getReason() == SystemMessageType.ReasonType.VERIFY_GAVATAR.value()) {//真人审核
            result = buildVerifyAvatarText(message);
        } else if (message.getReason() == SystemMessageType.ReasonType.VOICE_VIDEO_UNLOCK.value()) {//语音和视频解锁消息
            result = buildVideoUnlockText(message);
        } else if (message.getReason() == SystemMessageType.ReasonType.VERIFY_USER.value()) {//身份认证
            result = buildVerifyUserText(message);
        }
        return result;
    }

    /**
     * CHAT_CALL_COIN reads the "coin" field, and every other reason reads "diamond". For example,
     * {"coin":30} fills the coin template with "30". If parsing fails, the template is still
     * shown, formatted with an empty amount.
     */
    public String buildChatCallText(SystemMessage message){
        String result = "";
        if (message.getReason() == SystemMessageType.ReasonType.CHAT_CALL_COIN.value()) {
            try {
                JSONObject jsonObject = new JSONObject(message.getContent());
                int coin = jsonObject.getInt("coin");
                result = String.format(itemView.getResources().getString(R.string.system_list_chat_coin_voice), coin+"");
            } catch (JSONException e) {
                e.printStackTrace();
                result = String.format(itemView.getResources().getString(R.string.system_list_chat_coin_voice), "");
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(message.getContent());
                int diamond = jsonObject.getInt("diamond");
                result = String.format(itemView.getResources().getString(R.string.system_list_chat_diamond_voice), diamond+"");
            } catch (JSONException e) {
                e.printStackTrace();
                result = String.format(itemView.getResources().getString(R.string.system_list_chat_diamond_voice), "");
            }
        }
        return result;
    }

    /**
     * "coin" is read first, so content without an int "coin" returns "" for every reason.
     * REGISTER, ACTIVITY, FEEDBACK, ACTIVITY_TASK and LEVEL rewards each pick their own template.
     */
    public String buildRewardText(SystemMessage message){
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject(message.getContent());
            int coin = jsonObject.getInt("coin");
            if(message.getReason() == SystemMessageType.ReasonType.REGISTER_REWARD.value()) {
                result = String.format(itemView.getResources().getString(R.string.system_list_sigin_coin), coin+"");
            } else if(message.getReason() == SystemMessageType.ReasonType.ACTIVITY_REWARD.value()) {
                result = String.format(itemView.getResources().getString(R.string.system_list_event_coin), coin+"");
            } else if(message.getReason() == SystemMessageType.ReasonType.FEEDBACK_REWARD.value()) {
                result = String.format(itemView.getResources().getString(R.string.system_list_feedback_coin), coin+"");
            } else if(message.getReason() == SystemMessageType.ReasonType.ACTIVITY_TASK.value()) {
                result = String.format(itemView.getResources().getString(R.string.system_list_quest_coin), coin+"");
            } else if(message.getReason() == SystemMessageType.ReasonType.LEVEL_REWARD.value()) {
                result = String.format(itemView.getResources().getString(R.string.system_list_level_coin), coin+"");
            } else {
                // The remaining reasons (PURCHASE_COIN, PURCHASE_REWARD, SYSTEM_GRANT) also need
                // an int "result". For example, {"coin":100,"result":1} on PURCHASE_COIN gives the
                // recharge template with "100". Any result other than 1 gives the failure string,
                // whatever the reason.
                int resultCode = jsonObject.getInt("result");
                if (resultCode == 1) {
                    if(message.getReason() == SystemMessageType.ReasonType.PURCHASE_COIN.value()) {
                        result = String.format(itemView.getResources().getString(R.string.system_list_recharge), coin+"");
                    } else if(message.getReason() == SystemMessageType.ReasonType.SYSTEM_GRANT.value()) {//系统赠送
                        result = String.format(itemView.getResources().getString(R.string.system_list_system_reward), coin+"");
                    } else {
                        result = String.format(itemView.getResources().getString(R.string.system_list_recharge_reward), coin+"");
                    }
                } else {
                    result = itemView.getResources().getString(R.string.str_recharge_failure);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the raw "title" string from the content, or "" if it is missing or the JSON is
     * invalid.
     */
    public String getTitleText(SystemMessage message){
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject(message.getContent());
            result = jsonObject.getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The status sits in a nested "extend" object. Statuses 0 and 1 share one text, and any other
     * unlisted status gives "". Because the catch takes any Exception, a missing "extend" object
     * also yields "".
     */
    public String buildWithdrawalText(SystemMessage message){
        String result = "";
        try {
            JSONObject jsonObjectd = new JSONObject(message.getContent());
            JSONObject extend = jsonObjectd.getJSONObject("extend");
            int status = extend.getInt("status");
            LogUtils.logger.log("MyMessageAdapter", "提现的status:" + status);
            switch (status) {
                case 0:
                    result = itemView.getResources().getString(R.string.system_list_withdrawabl);
                    break;
                case 1:
                    result = itemView.getResources().getString(R.string.system_list_withdrawabl);
                    break;
                case 2:// 失败
                    result = itemView.getResources().getString(R.string.Withdrawal_failed_summary);
                    break;
                case 3:// 成功
                    result = itemView.getResources().getString(R.string.Withdrawal_success_summary);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * EXCHANGE_COIN uses the exchange template; every other caller, which here means
     * SYSTEM_COMPENSATION, gets the system-coin template.
     */
    public String buildCoinText(SystemMessage message){
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject(message.getContent());
            int coin = jsonObject.getInt("coin");
            if(message.getReason() == SystemMessageType.ReasonType.EXCHANGE_COIN.value()) {
                result = String.format(itemView.getResources().getString(R.string.system_list_exchange_coin), coin+"");
            } else {
                result = String.format(itemView.getResources().getString(R.string.system_list_system_coin), coin+"");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Hands the content, context and target TextView to GiftUtils, then prefixes the returned gift
     * string with the system-gift label. The combined string is returned but buildContent does not
     * use it.
     */
    public String buildGiftText(SystemMessage message, TextView giftTx){
        String result = "";
        String gift = GiftUtils.getInstance().showGiftMessage(message.getContent(), itemView.getContext(), giftTx);
        result = itemView.getResources().getString(R.string.system_list_gift_system) + gift;
        return result;
    }

    public String buildWelcomeText(){
        String result = "";
        result = itemView.getResources().getString(R.string.system_list_welcom);
        return result;
    }

    /**
     * Text appears only for status 2, the one status the visibility filter keeps; any other status
     * or a parse failure gives "".
     */
    public String buildVerifyAvatarText(SystemMessage message){
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject(message.getContent());
            int status = jsonObject.getInt("status");
            if (status == 2){
                result = itemView.getResources().getString(R.string.system_list_photo_not);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Status 1 and status 2 each map to their own resource; any other status or invalid JSON
     * returns "".
     */
    public String buildVerifyUserText(SystemMessage message){
        try {
            JSONObject jsonObject = new JSONObject(message.getContent());
            int status = jsonObject.getInt("status");
            if (status == 1){ // 成功
                return itemView.getResources().getString(R.string.system_list_identity_successful);
            } else if (status == 2){ // 失败
                return itemView.getResources().getString(R.string.system_list_identity_failed);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String buildVideoUnlockText(SystemMessage message){
        // The raw content string is passed as the format argument of the unlock resource, with no
        // JSON parsing.
        return itemView.getResources().getString(R.string.message_system_video_unlock_content, message.getContent());
    }


    /**
     * Always "", so a received-item message shows no text in this row.
     */
    public String buildReceiveItemText(SystemMessage message){
        return "";
    }

    public String buildEmptyText(){
        return "";
    }

}
