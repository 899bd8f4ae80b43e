/*
 * Shows one of three web documents (terms, privacy policy or FAQ), chosen by the "agreenmentKey"
 * intent extra, in a zoomable WebView with a matching title. initViews applies the saved language,
 * then readExtras stores the type, then setupViews picks the title string and URL and loads the
 * page. A WebViewClient hands mailto links that match a strict address pattern to an email app,
 * and replaces the page with a bundled blank page when the main frame fails to load. Ten quick
 * taps on the title open a sheet that switches the app between four numbered environments.
 */
package com.telrodor.sensenow.view.setting.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.dialog.ActionSheetDialog;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.ConfigUtils;
import com.telrodor.sensenow.common.utils.LanguageUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;

public class JWSettingAgreenmentActivity extends BaseActivity
{

    private WebView webView;
    private TextView titleView;
    /**
     * clickCount and lastClickTime track a streak of title taps that are each less than a second
     * apart. They start at 0, so the first tap always starts a new streak.
     */
    public int clickCount;
    public long lastClickTime;
    private String agreenmentType;//terms:用户协议, pravicy:隐私条款, faq:常见问题

    @Override protected Object createPresenter()
    {
        return null;
    }

    @Override protected int getLayoutId()
    {
        return R.layout.activity_setting_agreenment;
    }


    @Override protected void initViews()
    {
        LanguageUtils.applyLanguage(this, LanguageUtils.getLanguage(this));
        // readExtras has to run before setupViews, because setupViews branches on agreenmentType.
        readExtras();
        setupViews();
    }

    private void readExtras()
    {
        Intent intent = getIntent();
        if (intent == null)
        {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null)
        {
            return;
        }
        // agreenmentType stays null when the intent or its extras are missing. setupViews calls
        // equals on it, so every caller must pass the agreenmentKey extra.
        agreenmentType = extras.getString("agreenmentKey");
    }

    private void setupViews()
    {
        titleView = (TextView) findViewById(R.id.tv_top_title);
        webView = (WebView) findViewById(R.id.wv_agreenment);
        WebSettings webSettings = webView.getSettings();
        //设置支持缩放
        webSettings.setSupportZoom(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // 0 is a fully transparent ARGB color, so the layout behind the WebView shows through
        // until the page paints.
        webView.setBackgroundColor(0); // 设置背景色
        String title = "";
        String url = "";
        // Each type has its own title and its own URL getter: terms uses the service terms URL, pravicy
        // the privacy policy URL, faq the FAQ URL.
        if (agreenmentType.equals("terms"))
        {
            title = getResources().getString(R.string.Setting_agreenment);
            url = ConfigUtils.getServiceTermsUrl(this);
        } else if (agreenmentType.equals("pravicy"))
        {
            title = getResources().getString(R.string.Login_policy);
            url = ConfigUtils.getPrivacyPolicyUrl(this);
        } else if (agreenmentType.equals("faq"))
        {
            title = getResources().getString(R.string.setting_faq);
            url = ConfigUtils.getFaqUrl(this);
        }
        titleView.setText(title);
        webView.loadUrl(url);
        LogUtils.logger.log(logTag, "initView url : " + url);
        // 连续快速点击标题10次弹出环境切换菜单
        titleView.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // Example: taps at 0, 400 and 900 ms give counts 1, 2 and 3. A gap of 1000 ms or
                // more resets the count to 1 instead of adding to it.
                if ((System.currentTimeMillis() - lastClickTime) < 1000)
                {
                    clickCount++;
                } else
                {
                    clickCount = 1;
                }
                // The == test opens the sheet once per streak. Taps 11, 12 and on keep counting
                // without opening it again.
                if (clickCount == 10)
                {
                 showEnvDialog();
                }
                // lastClickTime is stored after the check, so each tap is measured against the
                // previous tap and not against the first tap of the streak.
                lastClickTime = System.currentTimeMillis();
            }
        });

        webView.setWebViewClient(new WebViewClient()
        {
            //页面点击链接时调用
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                LogUtils.logger.log(logTag, "shouldOverrideUrlLoading : " + url);
                // 判断邮件
                if (url.matches("^mailto:([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$"))
                {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    // Returning true stops the WebView from trying to load the mailto link itself.
                    return true;
                }
                // The default WebViewClient returns false, so the WebView loads every other link
                // in place.
                return super.shouldOverrideUrlLoading(view, url);
            }

            //页面加载错误时调用
            @Override public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
            {
                super.onReceivedError(view, request, error);
                LogUtils.logger.log(logTag, "onReceivedError");
                // Errors from sub-resources such as images or frames are ignored. Only a failed
                // page load triggers the toast and the blank page.
                if (!request.isForMainFrame())
                {
                    return;
                }
                showCenterToast(JWSettingAgreenmentActivity.this,
                        getResources().getString(R.string.Network_Error), false);
                // On a main-frame load error the page is swapped for a blank page bundled in the app assets,
                // shown along with the network-error toast.
                view.loadUrl("file:///android_asset/html/blank_page.html");
            }
        });

    }

    public void showEnvDialog()
    {
        // Outside taps do not dismiss the sheet, but the back button does. A user can leave only
        // through an item or by going back.
        new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(false)
                .addSheetItem("alpha", ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener()
                        {
                            @Override public void onClick(int which)
                            {
                                // Each environment item passes its own number to
                                // AppPrefs.switchEnvironment: alpha 1, beta 2, release 3, beta3 4.
                                // The toast text tells the user to exit and reopen the app for the
                                // change to apply.
                                AppPrefs.switchEnvironment(JWSettingAgreenmentActivity.this, 1);
                                ToastUtils.showToastInDebug(JWSettingAgreenmentActivity.this, "退出app重新进入,即可生效");
                            }
                        })
                .addSheetItem("beta", ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener()
                        {
                            @Override public void onClick(int which)
                            {
                                AppPrefs.switchEnvironment(JWSettingAgreenmentActivity.this, 2);
                                ToastUtils.showToastInDebug(JWSettingAgreenmentActivity.this, "退出app重新进入,即可生效");
                            }
                        })
                .addSheetItem("release", ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener()
                        {
                            @Override public void onClick(int which)
                            {
                                AppPrefs.switchEnvironment(JWSettingAgreenmentActivity.this, 3);
                                ToastUtils.showToastInDebug(JWSettingAgreenmentActivity.this, "退出app重新进入,即可生效");

                            }
                        })
                .addSheetItem("beta3", ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener()
                        {
                            @Override public void onClick(int which)
                            {
                                AppPrefs.switchEnvironment(JWSettingAgreenmentActivity.this, 4);
                                ToastUtils.showToastInDebug(JWSettingAgreenmentActivity.this, "退出app重新进入,即可生效");

                            }
                        })
                .addSheetItem("Cancel", ActionSheetDialog.SheetItemColor.TextBlack,
                        new ActionSheetDialog.OnSheetItemClickListener()
                        {
                            @Override public void onClick(int which)
                            {
                                // Cancel leaves the environment unchanged and only writes a log
                                // line.
                                LogUtils.logger.log("TAG", "取消");
                            }
                        })
                .build().show();
    }
}
