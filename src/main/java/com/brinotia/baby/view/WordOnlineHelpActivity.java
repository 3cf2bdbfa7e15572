/*
 * Opens a web search page for the word passed in the "intent_word" extra, keeps link navigation
 * inside the WebView and then sets up the ad.
 */
package com.brinotia.baby.view;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinotia.baby.R;

public class WordOnlineHelpActivity extends BaseActivity {

	private WebView wvOnline;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String word = this.getIntent().getStringExtra("intent_word");

		wvOnline = (WebView) findViewById(R.id.wv_online_help);
		// Uri.encode percent-encodes the word, so non-ASCII characters form a valid query string.
		wvOnline.loadUrl("http://hanyu.baidu.com/s?wd=" + Uri.encode(word));
		// Loading each clicked URL in the same view and returning true keeps navigation inside
		// this WebView instead of handing it to another app.
		wvOnline.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		super.initAd();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_word_online_help;
	}

}
