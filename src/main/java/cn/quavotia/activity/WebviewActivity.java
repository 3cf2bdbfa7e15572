package cn.quavotia.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.quavotia.activity.base.BaseActivity;

import com.brinotia.baby.R;

/**
 * A screen holding one WebView. Subclasses choose the page in initHomePage and load it with
 * handleWebViewLayout; links open inside the same view.
 */
public class WebviewActivity extends BaseActivity {
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        // Runs last, because subclasses load their page here and webView must already exist.
        initHomePage();
    }

    protected void initHomePage() {
    }

    public void handleWebViewLayout(String url) {
        webView.loadUrl(url);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }
}
