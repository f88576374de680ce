/*
 * Loads the page from the "url" intent extra in a JavaScript-enabled WebView under a fixed header
 * title, reusing the layout of the other web screens.
 */
package com.fenrerio.jyj.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrerio.jyj.BaseActivity;
import com.fenrerio.jyj.R;

/**
 * 淘宝页面 (购物车、物流、订单、广告)
 */
public class TaobaoWebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		setHeadView("淘宝");

		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
