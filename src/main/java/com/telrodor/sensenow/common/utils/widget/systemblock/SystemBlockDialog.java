/*
 * Full-screen dialog fragment that tells the user about one kind of account or content block and
 * reports the choice through a PopupCallback. onCreateView() inflates the layout, makes the dialog
 * window transparent, dims the host activity, fills in the text and buttons for the block type,
 * and wires clicks to the callback. dismiss() and onDestroy() both undo the dimming, and the alpha
 * check makes the second of these calls a no-op.
 */
package com.telrodor.sensenow.common.utils.widget.systemblock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.widget.popupView.PopupCallback;

@SuppressLint("ValidFragment")
public class SystemBlockDialog extends DialogFragment {

    /**
     * Stored as a Context but set from the constructor's Activity; dimWindow() and restoreWindow()
     * cast it back.
     */
    private Context activity;
    private String blockType;
    /**
     * The constructor overwrites this default.
     */
    private boolean closable = true;
    private PopupCallback listener;



    public SystemBlockDialog(String blockType, Activity activity, boolean closable) {
        super();
        this.closable = closable;
        this.blockType = blockType;
        this.activity = activity;
    }

    /**
     * Must be set before any button is tapped, because each click handler calls the listener
     * without a null check.
     */
    public void setListener(PopupCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.view_system_block, null);

        //dialog 以外的背景透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Dimming runs here rather than in onCreate(), so it is applied each time the view is
        // created.
        dimWindow(activity);
        applyContent(view);
        bindClickListeners(view);

        return view;
    }


    /**
     * The continue row is the only control that reports onContinueClick(); the cancel text and the
     * close icon both report onCancelClick().
     */
    private void bindClickListeners(View view) {
        //继续发送
        view.findViewById(R.id.rl_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onContinueClick();
            }
        });
        //取消
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelClick();
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelClick();
            }
        });
    }



    /**
     * Shows the close button and the text that fit the block type.
     * @param view the inflated dialog view
     */
    private void applyContent(View view) {

        ImageView iv_close = view.findViewById(R.id.iv_close);
        // closable drives both the close icon and setCancelable(), so a non-closable dialog
        // ignores the back key and outside taps.
        if (closable) {
            iv_close.setVisibility(View.VISIBLE);
            setCancelable(true);
        } else {
            iv_close.setVisibility(View.GONE);
            setCancelable(false);
        }

        // blockType must be non-null because equals() is called on it. An unknown type matches no
        // branch and leaves the layout's own text and buttons.
        if (blockType.equals("functionLimit")) {
            // The string resource takes one format argument, which is filled with a fixed value.
            String content = getResources().getString(R.string.System_block_abnormal_autoUnblock,"Aug.31");
            TextView tv_content = view.findViewById(R.id.tv_content);
            tv_content.setText(Html.fromHtml(content));
            TextView tv_ok = view.findViewById(R.id.tv_ok);
            tv_ok.setText(R.string.Control_ok);
            TextView tv_cancel = view.findViewById(R.id.tv_cancel);
            // Each known type hides the cancel text.
            tv_cancel.setVisibility(View.GONE);

        }else if (blockType.equals("withdraw")) {
            String content = getResources().getString(R.string.System_block_belongings_violation);
            TextView tv_content = view.findViewById(R.id.tv_content);
            tv_content.setText(Html.fromHtml(content));
            TextView tv_ok = view.findViewById(R.id.tv_ok);
            tv_ok.setText(R.string.Control_ok);
            TextView tv_cancel = view.findViewById(R.id.tv_cancel);
            tv_cancel.setVisibility(View.GONE);

        }else if (blockType.equals("anormalAccount")) {
            String content = getResources().getString(R.string.System_block_abnormal_manuUnblock);
            TextView tv_content = view.findViewById(R.id.tv_content);
            tv_content.setText(Html.fromHtml(content));
            TextView tv_ok = view.findViewById(R.id.tv_ok);
            tv_ok.setText(R.string.Control_ok);
            TextView tv_cancel = view.findViewById(R.id.tv_cancel);
            tv_cancel.setVisibility(View.GONE);

        }else if (blockType.equals("informationViolatorPhoto")) {
            String content = getResources().getString(R.string.System_block_photo_violation);
            TextView tv_content = view.findViewById(R.id.tv_content);
            tv_content.setText(Html.fromHtml(content));
            TextView tv_ok = view.findViewById(R.id.tv_ok);
            // The two informationViolator types use different button text resources from the OK
            // text of the other three.
            tv_ok.setText(R.string.Edit_profile);
            TextView tv_cancel = view.findViewById(R.id.tv_cancel);
            tv_cancel.setVisibility(View.GONE);

        }else if (blockType.equals("informationViolatorText")) {
            String content = getResources().getString(R.string.System_block_profile_violation);
            TextView tv_content = view.findViewById(R.id.tv_content);
            tv_content.setText(Html.fromHtml(content));
            TextView tv_ok = view.findViewById(R.id.tv_ok);
            tv_ok.setText(R.string.Nav_edit);
            TextView tv_cancel = view.findViewById(R.id.tv_cancel);
            tv_cancel.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // Restoring after super.dismiss() returns the activity to full opacity and drops the dim
        // flag.
        super.dismiss();
        restoreWindow(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restoring here as well undoes the dimming when the fragment is destroyed without
        // dismiss(); the alpha check in restoreWindow() stops a repeated restore.
        restoreWindow(activity);
    }

    private void dimWindow(Context context) {
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // An alpha of 0.7 makes the whole activity window partly transparent, and FLAG_DIM_BEHIND
        // is added with it.
        lp.alpha = 0.7f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    private void restoreWindow(Context context) {
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Full alpha means nothing is dimmed, so the flag and attributes are left alone.
        if (lp.alpha == 1f) {
            return;
        }
        lp.alpha = 1f;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }
}
