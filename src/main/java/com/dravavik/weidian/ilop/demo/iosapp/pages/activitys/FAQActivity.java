/*
 * Shows a web page in a WebView with a progress bar. initView takes the URL and a title from the
 * "urlStr" extra, falling back to the default URL and the FAQ title when it is absent. It then
 * configures the WebView and starts loading. It also attaches a client that keeps link clicks
 * inside the view and shows or hides the bar, and a chrome client that feeds load progress into
 * it. The lifecycle overrides forward pause and resume to the WebView and tear it down on destroy.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseActivity;

import java.util.Objects;

public class FAQActivity extends BaseActivity implements View.OnClickListener {
    TextView tvToolbar;
    ImageButton drawableLeft;
    TextView title;
    ImageButton drawableRight;
    WebView wvWebview;
    LinearLayout llRoot;
    ProgressBar pb;
    /**
     * Default address; initView overwrites it with the extra when present and resets it to this
     * value when not.
     */
    public String urlStr ="https://faq.example/ALIYUN/";
    @Override
    public void findById() {
        tvToolbar = (TextView) findViewById(R.id.tv_toolbar);
        drawableLeft = (ImageButton) findViewById(R.id.drawableLeft);
        title = (TextView) findViewById(R.id.title);
        drawableRight = (ImageButton) findViewById(R.id.drawableRight);
        wvWebview = (WebView) findViewById(R.id.wv_webview);
        llRoot = (LinearLayout) findViewById(R.id.ll_root);
        pb = (ProgressBar) findViewById(R.id.pb);
        drawableLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.drawableLeft) {
            finish();
        }
    }


    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_faq;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(tvToolbar)
                .statusBarColor(R.color.colorPrimary)
                .navigationBarAlpha(1f)
                .fullScreen(false)
                .statusBarDarkFont(false, 0.2f)
                .init();
    }

    @Override
    protected void initView() {
        // If the intent has no extras or no "urlStr", the call throws. The catch then
        // restores the default URL and the FAQ title.
        try {
            urlStr = Objects.requireNonNull(getIntent().getExtras().getString("urlStr"));
            title.setText("示例");
        }catch (Exception e){
            e.printStackTrace();
            title.setText("常见问题");
            urlStr ="https://faq.example/ALIYUN/";
        }
        WebSettings settings = wvWebview.getSettings();
        // 开启javacript的支持
        settings.setJavaScriptEnabled(true);
// 设置支持加载资源
        settings.setAllowContentAccess(true);
// 设置不启用内置缩放控件
        settings.setBuiltInZoomControls(false);
// 设置覆盖 WebView 窗口,适配页面
        settings.setUseWideViewPort(true);
// 设置可加载概述模式
        settings.setLoadWithOverviewMode(true);
        // Moves content into one column the width of the view.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wvWebview.loadUrl(urlStr);
        wvWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown at each page start, including links followed inside the view;
                // onPageFinished hides it again.
                if (pb.getVisibility()!= View.VISIBLE){
                    pb.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (pb.getVisibility()!= View.GONE){
                    pb.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String request) {
                view.loadUrl(request);
                return true;
            }
        });
        wvWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                // Progress runs 0 to 100; the check keeps setProgress within that range.
                if (i <= 100) {
                    pb.setProgress(i);
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding the activity lifecycle lets the WebView pause and resume its own processing,
        // such as JavaScript.
        wvWebview.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wvWebview.onPause();
    }

    @Override
    protected void onDestroy() {
        // Detach the WebView from llRoot before destroy(), and do both before super.onDestroy(),
        // since destroy() expects a WebView already removed from the view system.
        llRoot.removeView(wvWebview);
        wvWebview.destroy();
        super.onDestroy();
    }

    @Override
    protected void initBaseData() {

    }

}
