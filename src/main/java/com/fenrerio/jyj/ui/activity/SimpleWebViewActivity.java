/*
 * Generic page viewer: the header title and the address to load both come from the launching
 * intent's "title" and "url" string extras.
 */
package com.fenrerio.jyj.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrerio.jyj.BaseActivity;
import com.fenrerio.jyj.R;

/**
 * 简单网页: 关于、帮助
 */
public class SimpleWebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		setHeadView(getIntent().getStringExtra("title"));

		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		// Same WebView setup as the other web screens; only the source of the title and address
		// differs.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
