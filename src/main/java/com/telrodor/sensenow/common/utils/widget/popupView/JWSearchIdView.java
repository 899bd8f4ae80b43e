/*
 * An ID entry popup that echoes each character typed into et_1 in its own box, across tv_1 to
 * tv_8. rl_next hands the trimmed text to onContinueClick. Each edit reaches afterTextChanged,
 * which calls updateView to blank all the boxes and refill them from the current string. Every
 * layout pass and every tap on rl_content call requestFocuss. After half a second, that method
 * focuses et_1 on the main thread, moves the cursor and asks for the soft keyboard.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;

import java.util.Timer;
import java.util.TimerTask;

public class JWSearchIdView extends JWPopupBaseView {

    private PopupCallback listener;
    /**
     * These fields are assigned in initView while the base constructor runs. They have no
     * initializers, so those assignments are not overwritten afterwards.
     */
    private EditText et_1;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_5;
    private TextView tv_6;
    private TextView tv_7;
    private TextView tv_8;
    private RelativeLayout rl_content;

    public JWSearchIdView(Context context, PopupCallback listener, String... message) {
        super(context, listener, message);
    }

    @Override
    public void setItemListener(PopupCallback listener) {
        this.listener = listener;
    }

    @Override
    public void initView() {
        findViewById(R.id.rl_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both callbacks are null-checked here, so a tap with no listener does nothing.
                if (listener != null){
                    listener.onContinueClick(getText());
                }
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onCancelClick();
                }
            }
        });

        rl_content = (RelativeLayout)findViewById(R.id.rl_content);
        et_1 = (EditText)findViewById(R.id.et_1);
        tv_1 = (TextView)findViewById(R.id.tv_1);
        tv_2 = (TextView)findViewById(R.id.tv_2);
        tv_3 = (TextView)findViewById(R.id.tv_3);
        tv_4 = (TextView)findViewById(R.id.tv_4);
        tv_5 = (TextView)findViewById(R.id.tv_5);
        tv_6 = (TextView)findViewById(R.id.tv_6);
        tv_7 = (TextView)findViewById(R.id.tv_7);
        tv_8 = (TextView)findViewById(R.id.tv_8);

        rl_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logger.log("TAG", "rlcontent点击了");
                requestFocuss();
            }
        });

        et_1.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                updateView(s.toString());
            }
        });

    }

    /**
     * For example, "AB3" clears all eight boxes and then sets tv_1 to "A", tv_2 to "B" and tv_3 to
     * "3". Index 7 uses substring(7), which takes the whole tail: "123456789" shows "89" in tv_8.
     * Indexes past 7 have no case.
     */
    public void updateView(String str){
        setDefaultText();
        for (int i= 0; i< str.length(); i++) {
            switch (i){
                case 0:
                    tv_1.setText("" +str.substring(0, 1));
                    break;
                case 1:
                    tv_2.setText("" +str.substring(1, 2));
                    break;
                case 2:
                    tv_3.setText("" +str.substring(2, 3));
                    break;
                case 3:
                    tv_4.setText("" +str.substring(3, 4));
                    break;
                case 4:
                    tv_5.setText("" +str.substring(4, 5));
                    break;
                case 5:
                    tv_6.setText("" +str.substring(5, 6));
                    break;
                case 6:
                    tv_7.setText("" +str.substring(6, 7));
                    break;
                case 7:
                    tv_8.setText("" +str.substring(7));
                    break;

            }
        }

    }

    /**
     * Blanking comes before the refill so that deleting characters also empties the boxes past the
     * new length.
     */
    public void setDefaultText(){
        tv_1.setText("");
        tv_2.setText("");
        tv_3.setText("");
        tv_4.setText("");
        tv_5.setText("");
        tv_6.setText("");
        tv_7.setText("");
        tv_8.setText("");
    }

    @Override
    public void setOtherMessage(String... text) {
    }

    public String getText(){
        return et_1.getText().toString().trim();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This runs on every layout pass. The 500 ms guard in requestFocuss stops repeated passes
        // from stacking timers.
        super.onLayout(changed, l, t, r, b);
        requestFocuss();
    }

    /**
     * Holds the time of the last accepted requestFocuss call. It starts at 0, so the first call
     * always passes the guard.
     */
    long startTime;

    public void requestFocuss(){
        // A call within 500 ms of the last accepted one is dropped. For example, a call at 1200 ms
        // after one accepted at 1000 ms returns here.
        if (System.currentTimeMillis() - startTime < 500){
            return;
        }
        startTime = System.currentTimeMillis();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // Cancelling the one-shot Timer ends its background thread. The focus work is
                // posted to the main thread because Android views may only be touched there.
                timer.cancel();
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        et_1.setFocusable(true);
                        et_1.setFocusableInTouchMode(true);
                        et_1.requestFocus();
                        // The cursor goes to the length of the trimmed text. That is the end of
                        // the field only when no leading or trailing spaces were typed.
                        et_1.setSelection(et_1.getText().toString().trim().length());

                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(et_1, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        }, 500);
    }

    public void clearFocuss(){
        et_1.clearFocus();
    }

    @Override
    public int getLayout() {
        return R.layout.view_search_id;
    }

}
