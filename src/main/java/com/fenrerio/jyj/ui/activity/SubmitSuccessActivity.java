/*
 * Confirmation screen after a submission, showing the "productName" extra as the product name.
 */
package com.fenrerio.jyj.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.fenrerio.jyj.BaseActivity;
import com.fenrerio.jyj.R;

/**
 * 兑换/抽奖成功
 */
public class SubmitSuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_success);
		setHeadView("提交成功");

		((TextView) findViewById(R.id.tv_product_name)).setText(getIntent().getStringExtra("productName"));
		// The prize number line is filled only when the "prizeNumber" extra is present. A launch
		// without it leaves that text view as the layout defines it.
		String prizeNumber = getIntent().getStringExtra("prizeNumber");
		if (prizeNumber != null) {
			((TextView) findViewById(R.id.tv_prize_number)).setText("抽奖号码: " + prizeNumber);
		}
	}
}
