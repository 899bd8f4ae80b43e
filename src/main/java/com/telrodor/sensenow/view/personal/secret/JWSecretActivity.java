/*
 * Opens a web view on an image page whose URL comes from the config. It allows mixed http and
 * https content on API 21 and above, and enables pinch zoom without on-screen zoom buttons.
 */
package com.telrodor.sensenow.view.personal.secret;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.common.utils.ConfigUtils;
import com.telrodor.sensenow.common.utils.LogUtils;

public class JWSecretActivity extends BaseActivity {

    private WebView webView;


    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_secret;
    }

    @Override
    protected void initViews() {
        webView = (WebView) findViewById(R.id.wv_dounei);
        String url = ConfigUtils.getDouneimijiImgUrl(this);
        LogUtils.logger.debug(logTag, "url : " + url);

        //设置5.0以上 允许加载http和https混合的页面（5.0以下默认允许，5.0+默认禁止）
        webView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        //支持放大缩小
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        // The wide viewport plus overview mode start the page zoomed out to the screen width, and
        // the single-column layout reflows text to that width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true); //缩放至屏幕的大小


        webView.loadUrl(url);
    }
}
