/*
 * Displays a server help page in a WebView and picks the article from the "flagSrc" argument.
 * "PRIZE" selects id 9; any other value, including a missing one, selects id 8.
 */
package com.fenrerio.jyj.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrerio.jyj.R;

public class Fragment_regular extends Fragment {

	private WebView webView;

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_regular, container, false);
		String urlRegular = "http://api.mall.example/index.php?m=help&a=read&id=";
		// Requires an arguments bundle, since getArguments() is dereferenced without a null check.
		String flagSrc = getArguments().getString("flagSrc");
		if ("PRIZE".equals(flagSrc)) {
			urlRegular += "9";
		} else {
			urlRegular += "8";
		}
		webView = (WebView) view.findViewById(R.id.wv_regular);
		WebSettings s = webView.getSettings();
		s.setJavaScriptEnabled(true);
		s.setAllowFileAccess(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new HelloWebViewClient());
		// 加载需要显示的网页
		webView.loadUrl(urlRegular);
		return view;
	}

	@Override public void onDestroy() {
		super.onDestroy();
		// Releases the WebView together with the fragment; the view must not be used after this
		// call.
		webView.destroy();
	}

	//不跳出浏览器
	private class HelloWebViewClient extends WebViewClient {
		/**
		 * Returning true after loading the URL in the same view keeps every followed link inside
		 * this WebView.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
