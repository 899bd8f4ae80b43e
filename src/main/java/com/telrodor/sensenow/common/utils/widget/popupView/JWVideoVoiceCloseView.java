/*
 * Shows a popup with a title that closes itself: two seconds after initView runs, a timer posts to
 * the main thread to dismiss the popup, restore the top activity's background and report continue
 * to the listener. Tapping the root cancels that timer and only dismisses. The next area reports
 * continue at once. setOtherMessage fills the title and picks which bottom area shows.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.lifecycle.ActivityStack;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;

import java.util.Timer;
import java.util.TimerTask;

public class JWVideoVoiceCloseView extends JWPopupBaseView {

    public JWVideoVoiceCloseView(Context context, PopupCallback listener, String... messages) {
        super(context, listener, messages);
    }

    TextView tv_title;
    RelativeLayout rl_next;
    Timer timer;

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        rl_next = findViewById(R.id.rl_next);
        // Cancelling the timer here is what stops the delayed auto-continue from firing after the
        // popup has been closed by hand.
        findViewById(R.id.rl_root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timer != null) {
                    timer.cancel();
                }
                PopupWindowUtils.dismiss();
            }
        });
        // Reports continue without cancelling the timer or dismissing the popup.
        findViewById(R.id.rl_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onContinueClick();
                }
            }
        });

        timer = new Timer(); //实例化Timer类
        // TimerTask runs on the Timer's background thread, so the view and listener work is posted
        // to the main thread.
        timer.schedule(new TimerTask() {
            public void run() {
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        PopupWindowUtils.dismiss();
                        PopupWindowUtils.restoreBackground(ActivityStack.getInstance().getTopActivity());
                        if(listener!=null){
                            listener.onContinueClick();
                        }
                    }
                });
            }
        }, 2000);
    }

    @Override
    public void setOtherMessage(String... messages) {
        // tv_title must already be set by initView. A second entry equal to "show" shows rl_next
        // and hides view_bottom, and any other second entry does the reverse. With a single entry,
        // visibility stays as it was.
        if(messages!=null&&messages.length>0){
            tv_title.setText(messages[0]);
            if(messages.length>1){
                if("show".equals( messages[1])){
                    findViewById(R.id.rl_next).setVisibility(VISIBLE);
                    findViewById(R.id.view_bottom).setVisibility(GONE);
                }else{
                    findViewById(R.id.rl_next).setVisibility(GONE);
                    findViewById(R.id.view_bottom).setVisibility(VISIBLE);
                }
            }
        }


    }

    @Override
    public int getLayout() {
        return R.layout.view_video_voice_close;
    }
}
