/*
 * Reads the Goods passed in the "good" extra, uses its title for the header and loads its
 * click_url in a JavaScript-enabled WebView.
 */
package com.fenrerio.jyj.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrerio.jyj.BaseActivity;
import com.fenrerio.jyj.R;
import com.fenrerio.jyj.bean.Goods;

/**
 * 商品详情: 打开商品的click_url
 */
public class GoodsWebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		Goods good = (Goods) getIntent().getSerializableExtra("good");
		setHeadView(good.getTitle());

		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(good.getClick_url());
	}
}
