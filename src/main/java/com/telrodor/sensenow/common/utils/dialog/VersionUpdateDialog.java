/*
 * Shows the version name and a scrollable description from a JWVersionBean in a dialog. Tapping
 * update opens the bean's URL through the hosting BaseActivity's web view. In mode 1 the close
 * button is hidden and the dialog stays open after update, so neither button closes it; in mode 0
 * both buttons close it. Views are bound in onCreate, so they exist only once the dialog has been
 * shown.
 */
package com.telrodor.sensenow.common.utils.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.base.BaseDialog;
import com.telrodor.sensenow.bean.JWVersionBean;
import com.telrodor.sensenow.common.utils.DialogUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;

public class VersionUpdateDialog extends BaseDialog implements View.OnClickListener {

    private JWVersionBean versionBean;

    private TextView versionCodeView;
    private TextView versionContentView;
    private RelativeLayout updateLayout;
    private ImageView deleteButton;
    private int mode; // 0 : 普通更新版本 提供关闭按钮  1: 强制更新版本 不提供关闭按钮
    private Context context;

    /**
     * context must be a BaseActivity, since onClick casts it to open the download page.
     */
    public VersionUpdateDialog(@NonNull Context context, JWVersionBean versionBean, int mode) {
        super(context, R.style.FullScreen_Dialog_Half_Tran);
        this.context = context;
        this.versionBean = versionBean;
        this.mode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_version_update);
        initViews();
    }

    private void initViews() {
        versionCodeView = (TextView)findViewById(R.id.tv_version_code);
        versionContentView = (TextView)findViewById(R.id.tv_version_content);
        updateLayout = (RelativeLayout)findViewById(R.id.rl_version_update);
        deleteButton = (ImageView)findViewById(R.id.iv_version_delete);

        updateLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        versionCodeView.setText("V" + versionBean.getName());
        versionContentView.setMovementMethod(new ScrollingMovementMethod());
        versionContentView.setText(versionBean.getDescription());

        // Any mode other than 1 shows the close button, but only mode 0 dismisses after update.
        if(mode == 1){
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        // Failures from showing or from adjustDialogWindow are printed and swallowed, so callers
        // get no error if the window cannot be added.
        try {
            super.show();
            DialogUtils.adjustDialogWindow(context, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_version_delete:
                dismiss();
                break;
            case R.id.rl_version_update:
                ToastUtils.showToastSafely(context, "update now");
                ((BaseActivity) context).goToWebView((BaseActivity) context, getDownloadUrl());
                // In mode 1 the dialog stays open after the download page is opened.
                if(mode == 0){
                    dismiss();
                }
                break;

        }
    }

    public String getDownloadUrl(){
        return versionBean.getUrl();
    }
}
