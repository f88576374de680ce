/*
 * Shows the chosen gift and the delivery address passed in by intent, then posts an exchange
 * request when the submit button is tapped. The submitting flag is set in onClick and cleared by
 * both callbacks, so repeated taps send no second request while one is pending. A status of 1
 * opens the success page and closes this one; any other answer shows the server's data text as a
 * toast.
 */
package com.fenrerio.jyj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.fenrerio.jyj.BaseActivity;
import com.fenrerio.jyj.R;
import com.fenrerio.jyj.bean.Address;
import com.fenrerio.jyj.util.HttpUtils;
import com.fenrerio.jyj.util.Logger;
import com.fenrerio.jyj.util.TokenStore;

import java.util.HashMap;
import java.util.Map;

/**
 * 确认兑换: 显示礼品和收货地址, 提交兑换
 */
public class SubmitOrderActivity extends BaseActivity implements HttpUtils.HttpCallback {
	private Address address;
	private String productId, taobaoIID, productName;
	private boolean submitting; // 兑换请求已发出, 尚未答复

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_order);
		setHeadView("确认兑换");

		// The address extra must be present: its getters are called right below, so a missing
		// extra fails while the screen is built.
		address = (Address) getIntent().getSerializableExtra("address");
		productId = getIntent().getStringExtra("productId");
		taobaoIID = getIntent().getStringExtra("taobaoIID");
		productName = getIntent().getStringExtra("productName");

		((TextView) findViewById(R.id.tv_product_name)).setText(productName);
		((TextView) findViewById(R.id.tv_consignee)).setText(address.getConsignee());
		((TextView) findViewById(R.id.tv_mobile)).setText(address.getMobile());
		((TextView) findViewById(R.id.tv_order_address)).setText(address.getProvince() + address.getAddress());
		setOnClickListener(R.id.btn_submit_order);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_submit_order && !submitting) {
			submitting = true;
			submit();
		}
	}

	private void submit() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", TokenStore.getToken(context));
		params.put("id", productId);
		params.put("num_iid", taobaoIID);
		params.put("address_id", String.valueOf(address.getId()));
		// Request code 1903 comes back to onResponse and onErrorResponse, which both ignore it
		// because this is the only request sent.
		HttpUtils.post("http://api.shop.example/index.php?m=gift&a=exchange", params, this, 1903);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		submitting = false;
		JSONObject json = JSON.parseObject(response);
		if (json.getIntValue("status") == 1) {
			Intent intent = new Intent(this, SubmitSuccessActivity.class);
			intent.putExtra("productName", productName);
			startActivity(intent);
			finish();
		} else {
			toast(json.getString("data"));
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		submitting = false;
		toast("兑换失败, 请重试");
		Logger.logThrowable(error);
	}
}
