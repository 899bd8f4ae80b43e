/*
 * Half-transparent full-screen dialog with one message and one button, whose texts depend on the
 * mode passed to the constructor. onCreate inflates the layout, and initViews fills in the texts
 * for mode 1, 2 or 3. show then runs DialogUtils.setupWindow once the dialog is visible. Tapping
 * the button dismisses the dialog in each of the three modes.
 */
package com.telrodor.sensenow.view.home.prop.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseDialog;
import com.telrodor.sensenow.common.utils.DialogUtils;

public class PropBlueDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Kept for the DialogUtils.setupWindow call in show.
     */
    private Context context;

    public PropBlueDialog(@NonNull Context context, int mode) {
        super(context, R.style.FullScreen_Dialog_Half_Tran);
        this.context = context;
        this.mode = mode;
    }

    // 1: power prompt, 2: connect again, 3: connection failed
    private int mode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prop_blue);
        initViews();
    }

    private RelativeLayout buttonLayout;
    private TextView contentText;
    private TextView buttonText;

    private void initViews() {
        buttonLayout = (RelativeLayout) findViewById(R.id.rl_blue_btn);
        contentText = (TextView) findViewById(R.id.tv_blue_content);
        buttonText = (TextView) findViewById(R.id.tv_blue_btn);
        buttonLayout.setOnClickListener(this);
        // Any other mode leaves both texts as the layout defines them.
        if (mode == 1) {
            contentText.setText(R.string.Alert_prop_power);
            buttonText.setText(R.string.Control_ok);
        } else if (mode == 2) {
            contentText.setText(R.string.prop_blue_connect_again_content);
            buttonText.setText(R.string.Alert_prop_connect_control);
        } else if (mode == 3) {
            contentText.setText(R.string.prop_blue_connect_failed_content);
            buttonText.setText(R.string.Control_cancel);
        }
    }

    @Override
    public void show() {
        super.show();
        // Called after super.show(), by which point onCreate has run and the window holds the
        // content view.
        DialogUtils.setupWindow(context, this);
    }

    @Override
    public void onClick(View v) {
        // All three branches only dismiss, so modes 1 to 3 behave the same here; any other mode
        // value leaves the dialog open.
        if (v.getId() == R.id.rl_blue_btn) {
            if (mode == 1) {
                dismiss();
            } else if (mode == 2) {
                dismiss();
            } else if (mode == 3) {
                dismiss();
            }
        }
    }
}
