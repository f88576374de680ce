/*
 * Reads a phone number, checks that it is present and valid, and passes it to RegisterCodeActivity
 * for a result. When that screen returns code 200, this screen passes the same data to its own
 * caller and closes.
 */
package com.fenrerio.jyj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrerio.jyj.BaseActivity;
import com.fenrerio.jyj.R;
import com.fenrerio.jyj.util.StringUtils;

public class RegisterActivity extends BaseActivity {
	private TextView tv_next;
	private EditText etPhoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initUI();
	}

	private void initUI() {
		setHeadView("注册");
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_next.setOnClickListener(this);

		etPhoneNumber = (EditText) findViewById(R.id.etPhoneNumber);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_next:
			next();
			break;
		}
	}

	// 下一步
	private void next() {
		String num = etPhoneNumber.getText().toString();
		if (StringUtils.isEmpty(num)) {
			toast("请输入手机号码");
			return;
		} else if (!StringUtils.isPhoneNumber(num)) {
			toast("请输入正确的11位手机号码");
			return;
		}
		Intent i = new Intent();
		i.putExtra("phoneNumber", num);
		i.setClass(this, RegisterCodeActivity.class);
		startActivityForResult(i, 0);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than 200 leaves this screen open so the number can be changed.
		if (resultCode == 200) {
			setResult(200, data);
			finish();
		}
	};
}
