/*
 * Daily sign-in screen. onCreate fires one GET carrying the stored token, and the activity itself
 * is the callback, so the reply lands in onResponse or onErrorResponse.
 */
package com.fenrerio.jyj.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fenrerio.jyj.BaseActivity;
import com.fenrerio.jyj.R;
import com.fenrerio.jyj.util.HttpUtils;
import com.fenrerio.jyj.util.Logger;
import com.fenrerio.jyj.util.TokenStore;

/**
 * 每日签到: 打开即签到, 显示服务器的回答
 */
public class SignActivity extends BaseActivity implements HttpUtils.HttpCallback {
	TextView tv_sign_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		setHeadView("签到");
		tv_sign_result = (TextView) findViewById(R.id.tv_sign_result);

		HttpUtils.get("http://api.shop.example/index.php?m=user&a=sign&token=" + TokenStore.getToken(this), null, this, 1901);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		// The reply's "data" string is shown unchanged in both the text view and a toast, so the
		// server decides the wording.
		String data = JSON.parseObject(response).getString("data");
		tv_sign_result.setText(data);
		toast(data);
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		tv_sign_result.setText("签到失败, 请重试");
		toast("签到失败, 请重试");
		Logger.logThrowable(error);
	}
}
