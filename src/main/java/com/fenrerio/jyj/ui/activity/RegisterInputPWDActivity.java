/*
 * Final step of registration. It takes the phone number and verification code from the launching
 * intent, collects a password, and posts phone, password and code to the register endpoint. On
 * status 1 it finishes with result 200, carrying the phone number and password as "name" and "pwd"
 * extras; otherwise it shows the server's message.
 */
package com.fenrerio.jyj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenrerio.jyj.BaseActivity;
import com.fenrerio.jyj.R;
import com.fenrerio.jyj.util.HttpUtils;
import com.fenrerio.jyj.util.Logger;
import com.fenrerio.jyj.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterInputPWDActivity extends BaseActivity {

    private String code;
    String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_inputpwd);
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        // This is the code that the previous screen matched against the server. It is sent back
        // unchanged with the registration.
        code = getIntent().getStringExtra("code");
        initView();
    }

    private EditText etPwd;

    private void initView() {
        etPwd = (EditText) findViewById(R.id.etPWD);
        TextView tvPhoneNumber = (TextView) findViewById(R.id.tvPhoneNumber);
        tvPhoneNumber.setText(phoneNumber);
        setHeadView("输入密码");
        findViewById(R.id.tvNext).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvNext:
                next();
                break;
            default:
                break;
        }
    }

    private void next() {
        final String password = etPwd.getText().toString();
        // The only client-side check is for an empty value; any further password rules are left to
        // the server.
        if (StringUtils.isEmpty(password)) {
            toast("请输入密码");
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("phone", phoneNumber);
            map.put("passwd", password);
            // The screen has a single password field, so the same value is sent as the
            // confirmation.
            map.put("repasswd", password);
            map.put("code", code);
            String url = "http://api.app.example/index.php?m=user&a=mobileRegister";
            // password is final so this anonymous callback can capture it for onSuccess.
            HttpUtils.post(url, map, new HttpUtils.HttpCallback() {
                @Override
                public void onResponse(String response, int requestId) {
                    try {
                        JSONObject info = new JSONObject(response);
                        if (info.getInt("status") == 1) {// 注册成功
                            onSuccess(phoneNumber, password);
                        } else {
                            // 注册失败...
                            String msg = info.getString("message");
                            toast(msg);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only logged, and the user sees no message.
                        Logger.logThrowable(e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error, int requestId) {
                    toast("请求失败, 请重试.");
                    Logger.logThrowable(error);
                }
            }, url.hashCode());
        }
    }

    /**
     * The calling activity checks for result 200 in onActivityResult and forwards this intent,
     * with the credentials, to its own caller.
     */
    final void onSuccess(String name, String pwd) {
        toast("注册成功");
        Intent intent = new Intent();
        intent.putExtra("name", name);
        intent.putExtra("pwd", pwd);
        setResult(200, intent);
        finish();
    }

}
