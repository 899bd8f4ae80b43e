/*
 * Shows a web page in a WebView, taking its URL and title from the Intent extras "url" and
 * "title". initViews runs three steps in a fixed order: find the views, configure the WebView,
 * then load the page. Each later step uses the fields the first one fills. No presenter is
 * created.
 */
package com.telrodor.sensenow.view.javascript;

import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.common.utils.LogUtils;

public class JWWebActivity extends BaseActivity {

    WebView webView;
    TextView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initViews() {
        findViews();
        setupWebView();
        loadPage();
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    public void findViews() {
        titleView = (TextView) findViewById(R.id.tv_top_title);
        webView = (WebView) findViewById(R.id.wv_myincome);
    }

    public void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // Returning false from both overloads lets the WebView load every link itself, so
        // navigation stays inside this screen. The String overload serves older platform versions
        // and the request overload serves newer ones.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }
        });
    }

    public void loadPage() {
        String title = getIntent().getStringExtra("title");
        titleView.setText(title);
        String loadUrl = getIntent().getStringExtra("url");
        LogUtils.logger.debug(logTag, "加载的url:" + loadUrl);
        webView.loadUrl(loadUrl);
    }
}
