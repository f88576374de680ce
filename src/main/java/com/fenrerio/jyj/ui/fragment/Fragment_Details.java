/*
 * Shows a gift or prize detail page in a WebView. productId and actionFlag come from the fragment
 * arguments, and the flag chooses which page to load; an unknown flag is logged and the WebView is
 * left empty. Links open inside the same WebView, which is destroyed in onDestroy.
 */
package com.fenrerio.jyj.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrerio.jyj.R;
import com.fenrerio.jyj.util.Logger;

public class Fragment_Details extends Fragment{
   public static final String ACTION_DUIHUAN = "duihuan";
   public static final String ACTION_PRIZE = "prize";
   private WebView webView;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_regular, container, false);
		// getArguments returns null when no Bundle was set, so callers must supply both keys
		// before the view is created.
		String productId = getArguments().getString("productId");
		String actionFlag = getArguments().getString("actionFlag");
		webView= (WebView) view.findViewById(R.id.wv_regular);
		webView.getSettings().setJavaScriptEnabled(true);    //设置WebView属性,运行执行js脚本
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setAllowFileAccess(false);
		webView.setWebViewClient(new HelloWebViewClient());   
		if (ACTION_DUIHUAN.equals(actionFlag)) {//兑换
			webView.loadUrl("http://api.shop.example/index.php?m=gift&a=read&id="+productId);
		}
		else if (ACTION_PRIZE.equals(actionFlag)) {//抽奖
			webView.loadUrl("http://api.shop.example/index.php?m=prize&a=read&id="+productId);
		}
		else {
			Logger.warn("unknow actionFlag:"+actionFlag);
		}
		    return view;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		webView.destroy();
	}
	
	private class HelloWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        // Returning true after loading the URL itself keeps navigation inside this WebView
	        // rather than passing it to another app.
	        view.loadUrl(url);
	        return true;
	    }
	}
	  
}
