/*
 * Renders a chat row for a video message as a thumbnail in the outgoing or incoming bubble. For
 * incoming videos it also shows either a download percentage or a play icon. bindMessage picks the
 * bubble from the direction and loads the image; for incoming rows it then calls refreshStatus,
 * which toggles the play icon and progress text from the message's progress. Tapping either image
 * calls openVideo, which plays a known local path, reuses the path of a stored duplicate, or hands
 * the message to the download service.
 */
package com.telrodor.sensenow.view.chat.adapter.holder;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.call.CallChecker;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.common.utils.GlideUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.service.download.JWDownLoadService;
import com.telrodor.sensenow.view.chat.JWVideoActivity;

public class VideoMessageHolder extends MessageViewHolder {

    /**
     * These are the incoming (layoutOther) and outgoing (layoutMe) bubbles; the show methods keep
     * one VISIBLE and the other GONE.
     */
    RelativeLayout layoutOther;
    RelativeLayout layoutMe;
    ImageView imgOther;
    ImageView imgMe;
    /**
     * The play icon and the percentage label belong to the incoming bubble only; refreshStatus
     * returns early for outgoing rows.
     */
    ImageView imgOtherPlay;
    TextView tvProgress;

    public VideoMessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        layoutOther = view.findViewById(R.id.rl_other);
        layoutMe = view.findViewById(R.id.rl_me);
        imgOther = view.findViewById(R.id.iv_other_img);
        imgMe = view.findViewById(R.id.iv_me_img);
        imgOtherPlay = view.findViewById(R.id.iv_other_play);
        tvProgress = view.findViewById(R.id.tv_progress);

        // These two fields are not declared in this class; they are assigned here from this row's
        // layout.
        diamondLayout = view.findViewById(R.id.ll_diamond);
        diamondText = view.findViewById(R.id.tv_diamond);

        // The holder itself is the click listener, so taps on either image reach onClick below.
        imgOther.setOnClickListener(this);
        imgMe.setOnClickListener(this);

        // Long press on either image opens the message menu. Returning true consumes the long
        // press.
        imgOther.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showMessageMenu();
                return true;
            }
        });

        imgMe.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showMessageMenu();
                return true;
            }
        });
    }

    @Override
    public void bindMessage(Message msg) {
        this.message = msg;
        if (msg.getDirect() == 0) {
            showMeLayout();
            // Outgoing rows load the attachment thumbnail scaled to the attachment's width and
            // height, then darken it with a gray MULTIPLY filter.
            try {
                if (msg.getState() == 3) {
                    GlideUtils.loadScaledRoundedImage(itemView.getContext(), msg.getAttachment().getThumbnail(), msg.getAttachment().getWidth(), msg.getAttachment().getHeight(), imgMe);
                } else {
                    GlideUtils.loadScaledRoundedImage(itemView.getContext(), msg.getAttachment().getThumbnail(), msg.getAttachment().getWidth(), msg.getAttachment().getHeight(), imgMe);
                }
                    imgMe.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            showOtherLayout();
            try {
                LogUtils.logger.log(className, "视频message:" + msg.toString());
                // Without a room URL only a gray placeholder of the attachment's size is drawn;
                // the gray tint is applied only when a real image is loaded.
                if (msg.getAttachment().getRoomURL() == null) {
                    GlideUtils.loadGrayPlaceholder(itemView.getContext(), msg.getAttachment().getWidth(), msg.getAttachment().getHeight(), imgOther);
                } else {
                    GlideUtils.loadScaledRoundedImage(itemView.getContext(), msg.getAttachment().getRoomURL(), msg.getAttachment().getWidth(), msg.getAttachment().getHeight(), imgOther);
                    imgOther.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                }
                // Incoming rows then update the play icon and progress label from the message's
                // progress.
                refreshStatus(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void refreshStatus(Message msg) {
        // Superclass status handling runs for both directions before the early return for outgoing
        // rows.
        super.refreshStatus(msg);
        this.message = msg;
        if (msg.getDirect() == 0) {
            return;
        }
        // Only a progress of exactly 1 counts as finished; openVideo sets 1.0f when it reuses a
        // stored copy.
        if (msg.getProgress() == 1) {
            showPlayIcon();
            hideSendStatus();
        } else {
            hidePlayIcon();
            showSendStatus();

            // Progress is a fraction: 0.456 becomes (int) 45.6 = 45 and shows "45%".
            int value = (int) (msg.getProgress() * 100);
            tvProgress.setText(value + "%");
        }
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the icon and the label keep their space in the
     * layout.
     */
    public void hidePlayIcon() {
        if (imgOtherPlay.getVisibility() != View.INVISIBLE) {
            imgOtherPlay.setVisibility(View.INVISIBLE);
        }
    }

    public void showPlayIcon() {
        if (imgOtherPlay.getVisibility() != View.VISIBLE) {
            imgOtherPlay.setVisibility(View.VISIBLE);
        }
    }

    public void showSendStatus() {
        if (tvProgress.getVisibility() != View.VISIBLE) {
            tvProgress.setVisibility(View.VISIBLE);
        }
    }

    public void hideSendStatus() {
        if (tvProgress.getVisibility() != View.INVISIBLE) {
            tvProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The background is cleared to transparent only when the bubble switches from hidden to
     * visible.
     */
    private void showMeLayout() {
        if (layoutMe.getVisibility() != View.VISIBLE) {
            layoutMe.setVisibility(View.VISIBLE);
            layoutMe.setBackgroundColor(Color.TRANSPARENT);
        }
        if (layoutOther.getVisibility() != View.GONE) {
            layoutOther.setVisibility(View.GONE);
        }
    }

    private void showOtherLayout() {
        if (layoutOther.getVisibility() != View.VISIBLE) {
            layoutOther.setVisibility(View.VISIBLE);
            layoutOther.setBackgroundColor(Color.TRANSPARENT);
        }
        if (layoutMe.getVisibility() != View.GONE) {
            layoutMe.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_other_img:
            case R.id.iv_me_img:
                openVideo();
                break;
        }
    }

    public void openVideo() {
        // Nothing happens while CallChecker.isInCall returns true.
        if (CallChecker.isInCall(itemView.getContext(), itemView.getContext().getString(R.string.IM_CurrentlyOnTheCall))) {
            return;
        }
        LogUtils.logger.log(className, "path:" + message.getAttachment().getPath());
        // A non-empty local path is played directly, with no lookup or download.
        if (!TextUtils.isEmpty(message.getAttachment().getPath())) {
            JWVideoActivity.startVideo(itemView.getContext(), message.getAttachment().getPath());
        } else {
            // Reuse a locally stored copy of the video if one exists, otherwise download it
            Message msg = ManagerProvider.getMessageManager(JWApplication.getAppContext()).findDuplicate(message);
            // A duplicate found in storage donates its path and room URL. The message is marked
            // complete and saved before playback, so later refreshStatus calls show the play icon.
            if (msg != null) {
                message.getAttachment().setPath(msg.getAttachment().getPath());
                message.getAttachment().setRoomURL(msg.getAttachment().getRoomURL());
                message.setProgress(1.0f);
                ManagerProvider.getMessageManager(JWApplication.getAppContext()).updateMessage(message);
                JWVideoActivity.startVideo(itemView.getContext(), message.getAttachment().getPath());
            } else {
                // When the download service's static downloader is null, the tap is ignored.
                if (JWDownLoadService.downloader != null) {
                    JWDownLoadService.downloader.downloadFile(message);
                }
            }
        }
    }
}
