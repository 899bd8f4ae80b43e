/*
 * Shows one gift message in a chat list as either a sent bubble on the right or a received bubble
 * on the left. A bind starts at bindWithPrevious or bindMessage: the message is stored, its
 * direction picks the side, and its JSON content goes to bindGiftContent. That method looks the
 * gift up by itemId in the local gift table, fills the name and count texts (and, for received
 * gifts, the coin text), then calls updateGiftImage to load and scale the picture from a file.
 * Both gift images share one double-click counter that reports the message to the click listener,
 * and a long press on either bubble offers a delete action to the delete listener.
 */
package com.telrodor.sensenow.view.chat.adapter.holder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.utils.GiftUtils;
import com.zaldenor.chat.message.ChatMessageType;
import com.zaldenor.dialog.ActionSheetDialog;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.bean.config.Gift;
import com.zaldenor.sqlite.database.JWRoomDatabase;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.bean.JWGiftBean;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.chat.listener.MessageClickListener;
import com.telrodor.sensenow.view.chat.listener.MessageActionListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class GiftMessageHolder extends  RecyclerView.ViewHolder

{
    /**
     * Set by bindGiftContent on every bind and null when the itemId has no matching gift;
     * updateGiftImage reads it and returns at once while it is null.
     */
    public JWGiftBean giftBean;
    TextView timeView;
    RelativeLayout leftGiftLayout;
    RelativeLayout  rightGiftLayout;
    ImageView giftImage;
    TextView giftNumText;
    TextView giftCoinText;
    ImageView rightGiftImage;
    TextView rightGiftNumText;
    TextView rightGiftMessageText;

    TextView giftMessageText;
    /**
     * The message last passed to bindMessage; the double-click and delete callbacks report this
     * one, so they always act on whatever the recycled holder currently shows.
     */
    Message  message;
    /**
     * Start of the current click sequence, shared by both gift images; it is reset only by a click
     * that comes 500 ms or more after it, not by every click.
     */
    long lastClickTime; // 记录上次点击的时间
    /**
     * Counts clicks within 500 ms of lastClickTime; only a count of exactly 2 triggers the action,
     * so a third quick click does nothing.
     */
    int clickCount;

    public GiftMessageHolder(View itemView)
    {
        super(itemView);
        initViews(itemView);
    }
    private MessageClickListener giftClickListener;
    private MessageActionListener giftDeleteListener;
    public void setOnGiftClickListener(MessageClickListener listener)
    {
        this.giftClickListener = listener;
    }
    public void initViews(View view){
        timeView=view.findViewById(R.id.tv_time);

        leftGiftLayout=view.findViewById(R.id.rl_left_gift);

        rightGiftLayout=view.findViewById(R.id.rl_right_gift);

        giftImage=view.findViewById(R.id.iv_gift);
        rightGiftImage=view.findViewById(R.id.iv_right_gift);
        giftNumText=view.findViewById(R.id.tv_gift_num);
        rightGiftNumText =view.findViewById(R.id.tv_right_gift_num);
        giftCoinText=view.findViewById(R.id.tv_gift_zs);
        giftMessageText=view.findViewById(R.id.tv_gift_message);
        rightGiftMessageText = view.findViewById(R.id.tv_right_gift_message);


        // Example: clicks at 0, 300 and 450 ms give counts 1, 2 and 3, because each is measured
        // from the first click; only the 300 ms click reaches the listener, and only for messages
        // whose session type is SYSTEM_SEND_GIFT.
        giftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 如果两次点击的时间间隔小于阈值则判断为双击事件
                if (System.currentTimeMillis() - lastClickTime < 500)  { // 双击事件的阈值为 500 毫秒
                    clickCount++; }
                else  { clickCount = 1;
                    lastClickTime = System.currentTimeMillis(); }
                if (clickCount == 2 && message.getSessiontype() == ChatMessageType.SessionType.SYSTEM_SEND_GIFT.value()) {
                    if (null != giftClickListener)
                    giftClickListener.onMessageClick(message);
                    // 如果是双击事件，则执行双击操作
                } }

        });

        // Uses the same lastClickTime and clickCount as the left image, so one click on each image
        // in quick succession also counts as a double click.
        rightGiftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 如果两次点击的时间间隔小于阈值则判断为双击事件
                if (System.currentTimeMillis() - lastClickTime < 500)  { // 双击事件的阈值为 500 毫秒
                    clickCount++; }
                else  { clickCount = 1;
                    lastClickTime = System.currentTimeMillis(); }
                if (clickCount == 2 && message.getSessiontype() == ChatMessageType.SessionType.SYSTEM_SEND_GIFT.value()) {
                    if (null != giftClickListener)
                    giftClickListener.onMessageClick(message);
                    // 如果是双击事件，则执行双击操作
                } }

        });
        // Both bubbles open the same delete/cancel sheet; returning false leaves the long press
        // unconsumed.
        leftGiftLayout.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v) {
                showActionSheet();
                return false;
            }
        });

        rightGiftLayout.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v) {
             showActionSheet();
                return false;
            }
        });
    }
    /**
     * Casts the item view's context to Activity, so the holder must be inflated with an Activity
     * context or this throws ClassCastException. Delete hands the currently bound message to the
     * delete listener if one is set; Cancel only logs.
     */
    public void showActionSheet()
    {
        new ActionSheetDialog (((Activity)itemView.getContext())).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem(itemView.getContext().getString(R.string.Control_delete), ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener () {
                            @Override
                            public void onClick(int which) {
                                if (null != giftDeleteListener) {
                                    giftDeleteListener.onDelete(message);
                                }

                            }
                        })
                .addSheetItem(itemView.getContext().getString(R.string.Control_cancel), ActionSheetDialog.SheetItemColor.TextGray,
                        new ActionSheetDialog.OnSheetItemClickListener () {
                            @Override
                            public void onClick(int which) {
                                LogUtils.logger.d("TAG", "取消");
                            }
                        }).create().show();
    }
    public void setDeleteListener(MessageActionListener listener)
    {
        this.giftDeleteListener = listener;
    }
    /**
     * previous must not be null unless it is the same object as current, because its timestamp is
     * read first.
     */
    public void bindWithPrevious(Message previous, Message current) {
        updateTimeVisibility(previous, current);
        bindMessage(current);
    }
    public void bindMessage(Message message) {
        this.message = message;
        LogUtils.logger.d("JWChatGiftHolder","message:" +message.toString());
        // Direction 0 means sent and shows the right bubble; any other value shows the left one.
        if (message.getDirect() == 0) {
            rightGiftLayout.setVisibility(View.VISIBLE);
            leftGiftLayout.setVisibility(View.GONE);
        }else {
            rightGiftLayout.setVisibility(View.GONE);
            leftGiftLayout.setVisibility(View.VISIBLE);
        }
        bindGiftContent(message.getContent(),message.getDirect());
    }
    /**
     * Loads the picture from a local file path and scales it on the calling thread. A name ending
     * in "_icon.png" is first swapped for the same path ending in ".png", e.g.
     * "gifts/rose_icon.png" becomes "gifts/rose.png", and that path is kept only if the file
     * exists and is non-empty; otherwise the original name is used.
     */
    public void updateGiftImage() {
    LogUtils.logger.d("TAG","updateImageView");
        FileInputStream fis = null;
         try { if (giftBean == null)
         { return; }
         String fileName = giftBean.getImgName();

             LogUtils.logger.d("JWChatGiftHolder","fileName:" +fileName);
             LogUtils.logger.d("JWChatGiftHolder","giftBean:" +giftBean.toString());
             if (fileName.endsWith("_icon.png")) {
                 fileName = fileName.replace("_icon.png",".png");

                 File file = new File(fileName);
                 if (file.exists() && file.length() > 0) {
                     // 文件存在且大小大于0，可以获取其长度
                 } else {
                     fileName = giftBean.getImgName();
                     // 文件不存在或大小为0
                 }
             }
        LogUtils.logger.d("JWChatGiftHolder","fileName:--" +fileName);
        fis = new FileInputStream(fileName);
        // decodeStream returns null for data it cannot decode; getHeight then throws, and the
        // catch shows the default picture.
        Bitmap bitmap = BitmapFactory.decodeStream(fis);
        int bitHeight = bitmap.getHeight();
        float scale;
        int maxHeight = com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(83);
        // Either branch yields maxHeight / bitHeight, so the picture is enlarged or reduced until
        // its height matches maxHeight; e.g. a 166 px bitmap with maxHeight 83 gives scale 0.5,
        // and the width shrinks by the same factor.
        if(bitHeight < maxHeight){
            scale = maxHeight/(float)bitHeight;
        }else{
            scale = maxHeight/(float)bitHeight;
        }
        LogUtils.logger.d("TAG","gift_wk bitHeight" + bitHeight + "--max:" +maxHeight+"---scale:" +scale);
        Matrix matrix = new Matrix();
         matrix.postScale(scale, scale);
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if(message.getDirect() == 0){
            rightGiftImage.setImageBitmap(resultBitmap);
        }else{
             LogUtils.logger.d("TAG","gift_wk:"+rightGiftLayout.getWidth()+"--hei:" +rightGiftLayout.getHeight());
            giftImage.setImageBitmap(resultBitmap);
        }

        }
        catch (Exception e) { e.printStackTrace(); if (message.getDirect() == 0){
                rightGiftImage.setImageResource(R.mipmap.default_gift);
            }else{
                giftImage.setImageResource(R.mipmap.default_gift);
            }
        } finally {
             if (fis != null)
             { try { fis.close(); } catch (IOException e) { e.printStackTrace(); } }
        } }
    /**
     * A null giftBean clears the texts and shows the default image. Any exception, such as a missing
     * "num" key, stops binding at the point it was thrown.
     */
    public void bindGiftContent(String data,int direction) {
        try {
            giftBean = findGiftBean(data);
            if (giftBean == null) {
                rightGiftMessageText.setText(""); rightGiftNumText.setText("");
                giftMessageText.setText(""); giftNumText.setText(""); giftCoinText.setText("");
                giftImage.setImageResource(R.mipmap.default_gift);
                rightGiftImage.setImageResource(R.mipmap.default_gift);
                return;
            }
            if(direction == 0) {
                rightGiftMessageText.setText(itemView.getContext().getResources().getString(R.string.you_send) +
                        "「" + GiftUtils.getInstance().translateGiftName(giftBean.getName(), itemView.getContext()) + "」");
                // parseGiftNum parses the whole content JSON again on each call.
                rightGiftNumText.setText(" x" + parseGiftNum(data));
            }else{
                giftMessageText.setText(itemView.getContext().getResources().getString(R.string.you_receive) +
                        "「" + GiftUtils.getInstance().translateGiftName(giftBean.getName(), itemView.getContext()) + "」");
                giftNumText.setText(" x" + parseGiftNum(data));

                // The coin value is coin × count × rate, truncated to int; e.g. coin 10, num 3 and
                // rate "0.5" give 15.0 and the text "+15". A null or non-numeric rate throws here
                // and ends the bind before the image loads.
                String rate = ManagerProvider.getConfigManager(itemView.getContext()).getCoinRate();
                String coinValue = (int) ((float) giftBean.getCoin() * parseGiftNum(data) * Float.valueOf(rate))+ "";
                // Gift groups 10 and above get red coin text; lower groups get blue.
                if (giftBean.getGroupId() >= 10) {
                    giftCoinText.setTextColor(itemView.getResources().getColor(R.color.red_fb4));
                } else {
                    giftCoinText.setTextColor(itemView.getResources().getColor(R.color.blue_02));
                }
                giftCoinText.setText("+" + coinValue);
            }

            updateGiftImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Parses the content as JSON and compares its "itemId" with each row of the local gift table,
     * which is read on the calling thread. The first match is returned, wrapped with the current
     * image base URL. Invalid JSON or a missing "itemId" throws; an empty table or no match
     * returns null.
     */
    public JWGiftBean findGiftBean(String data) throws Exception {
        LogUtils.logger.d("JWChatSystemHolder","content:" + data);
        JSONObject obj=new JSONObject(data);
        long itemId = obj.getLong("itemId");
        List<Gift> gifts = JWRoomDatabase.getInstance( itemView.getContext()).giftDao().getAll();
        if (gifts == null || gifts.size() == 0)
            return null;
        String ImageBaseUrl = UserCache.getImageBaseUrl(JWApplication.getAppContext());
        for (Gift gift : gifts) {
            if (gift.getItemId() == itemId)
                return new JWGiftBean(gift,ImageBaseUrl);
        }
        return null;
    }
    /**
     * Throws if the JSON lacks an integer "num" key; bindGiftContent's catch absorbs this.
     */
    public int parseGiftNum(String data) throws Exception {
        JSONObject obj=new JSONObject(data);
        return obj.getInt("num");
    }
    /**
     * Hides the time when current comes less than 3 minutes (180000 ms) after previous; e.g.
     * messages 2 minutes apart give 120000 and no time row. Otherwise it shows current's formatted
     * time. When previous is the same object as current, the gap check is skipped and the time is
     * shown.
     */
    public void updateTimeVisibility(Message previous, Message current) {
        if (previous != current) { final long timeDifference = current.getTimestamp() - previous.getTimestamp();
        if (timeDifference < 3 * 60 * 1000) {
            timeView.setVisibility(View.GONE); return;
        } else {
            timeView.setVisibility(View.VISIBLE); }
        }
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(DateUtils.formatChatTime(current.getTimestamp(), true, itemView.getContext())); }
}
