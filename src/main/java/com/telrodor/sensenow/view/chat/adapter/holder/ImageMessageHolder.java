/*
 * Shows an image message in a chat list, built on MessageViewHolder, with a sent ("me") and a
 * received ("other") layout, of which bindMessage keeps one visible. Sent images load from the
 * local file, or from the attachment URL when that file is missing or empty. Received images load
 * only from a non-empty local file; otherwise a gray placeholder of the attachment's size and a
 * reload icon appear. The reload icon's visibility then decides what a tap on the received image
 * does: open it through the listener, or request the download again.
 */
package com.telrodor.sensenow.view.chat.adapter.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrarix.lovanow.R;
import com.zaldenor.sqlite.bean.Message;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.GlideUtils;
import com.telrodor.sensenow.service.download.JWDownLoadService;
import com.telrodor.sensenow.view.chat.listener.MessageLongClickListener;

import java.io.File;

public class ImageMessageHolder extends MessageViewHolder {
    RelativeLayout otherLayout;
    RelativeLayout  meLayout;
    ImageView  otherImage;
    ImageView  meImage;
    private MessageLongClickListener imageClickListener;
    /**
     * Serves as the received image's state flag: INVISIBLE means the local file was shown, and
     * VISIBLE means a placeholder is up, so a tap should download.
     */
    ImageView otherReloadIcon;
    public void setImageClickListener(MessageLongClickListener listener)
{
    this.imageClickListener = listener;
}


    public ImageMessageHolder(View itemView) {
        super(itemView);
    }
    @Override
    public void initViews(View view){
        super.initViews( view);
        otherLayout=view.findViewById(R.id.rl_other);
        meLayout=view.findViewById(R.id.rl_me);
        otherImage=view.findViewById(R.id.iv_other_img);
        meImage=view.findViewById(R.id.iv_me_img);
        otherReloadIcon= view.findViewById(R.id.iv_other_reload);
        diamondLayout= view.findViewById(R.id.ll_diamond);
        diamondText=view.findViewById(R.id.tv_diamond);
        meImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != imageClickListener) {
                    imageClickListener.onImageClick(message);
            }}
        });
        otherImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only INVISIBLE counts as loaded; any other visibility, GONE included, sends the
                // tap to the downloader, and the tap is ignored while the static downloader is
                // null.
                if (otherReloadIcon.getVisibility() == View.INVISIBLE){
                    if (null != imageClickListener) {
                        imageClickListener.onImageClick(message); }
                }else{
                    if (JWDownLoadService.downloader != null) {
                        JWDownLoadService.downloader.downloadImage(message, true);
                    }
                }
            }
        });
        // Both long presses only call hideSendStatus and return false, leaving the event
        // unconsumed.
        meImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                hideSendStatus();
                return false;
            }
        });
        otherImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                hideSendStatus();
                return false;
            }
        });
    }
    @Override
    public void bindMessage(Message message) {
    // Set before branching so the tap handlers act on the message now shown.
    this.message=message;
        if (message.getDirect() == 0) {
            showMeLayout();
            // A null attachment throws inside the try and is printed, and nothing is loaded for
            // that bind.
            try {
                File file = new File(message.getAttachment().getPath());
                // For sent images, a missing or empty local file loads from the URL. In every
                // other case it loads from the local path.
                if (!file.exists() || file.length() == 0) {
                    GlideUtils.loadScaledRoundedImage(itemView.getContext(),message.getAttachment().getUrl(),message.getAttachment().getWidth(),message.getAttachment().getHeight(),meImage);
                }else{
                    GlideUtils.loadScaledRoundedImage(itemView.getContext(),message.getAttachment().getPath(),message.getAttachment().getWidth(),message.getAttachment().getHeight(),meImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    } else {
            showOtherLayout();
            try {
                // A null path cannot build a File, so it is checked first and ends the bind after
                // the placeholder and reload icon are shown.
                if (message.getAttachment().getPath() == null) {
                    LogUtils.logger.d(className,"信息中图片文件路径是null" );
                    GlideUtils.loadGrayPlaceholder(itemView.getContext(),message.getAttachment().getWidth(),message.getAttachment().getHeight(),otherImage);
                    otherReloadIcon.setVisibility(View.VISIBLE);
                    return ;
                }
                File file = new File(message.getAttachment().getPath());
                if (file.exists() && file.length() != 0) {
                    LogUtils.logger.d(className,"显示图片信息" );
                    otherReloadIcon.setVisibility(View.INVISIBLE);
                    GlideUtils.loadScaledRoundedImage(itemView.getContext(),message.getAttachment().getPath(),message.getAttachment().getWidth(),message.getAttachment().getHeight(),otherImage);
                }else{
                    if (file.exists() ) {
                        LogUtils.logger.d(className,"信息中图片文件长度为0");
                    }else{
                        LogUtils.logger.d(className,"信息中图片文件不存在");
                    }
                    GlideUtils.loadGrayPlaceholder(itemView.getContext(),message.getAttachment().getWidth(),message.getAttachment().getHeight(),otherImage);
                    otherReloadIcon.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
    }
    /**
     * Visibility is changed only when it differs, and the background is made transparent only when
     * the layout turns visible; showOtherLayout mirrors this.
     */
    private void showMeLayout(){
        if ( meLayout.getVisibility() != View .VISIBLE){
            meLayout.setVisibility(View.VISIBLE);
            meLayout.setBackgroundColor(Color.TRANSPARENT);
    }
    if ( otherLayout.getVisibility() !=  View.GONE){
         otherLayout.setVisibility(View.GONE);}
    }
    private void showOtherLayout(){
if (otherLayout.getVisibility() != View.VISIBLE){
    otherLayout.setVisibility(View.VISIBLE);
otherLayout.setBackgroundColor(Color.TRANSPARENT);
    }
if (meLayout.getVisibility() != View.GONE){
meLayout.setVisibility(View.GONE);
    }
    }
}
