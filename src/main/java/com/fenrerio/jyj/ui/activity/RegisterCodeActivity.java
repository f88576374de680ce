/*
 * Runs the SMS verification step of registration. On creation it reads the phone number from the
 * intent, starts a 60-second resend countdown, registers a receiver that fills the code field from
 * an incoming SMS, and posts a send-code request. The server's reply stores the expected code. The
 * next button compares the typed code with that stored code before opening the password screen.
 * When that screen returns result 200, this activity passes the same result and data back to its
 * caller and closes.
 */
package com.fenrerio.jyj.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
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

public class RegisterCodeActivity extends BaseActivity implements HttpUtils.HttpCallback {

    private RegisterCodeReceiver receiver;
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        initUI();

        // The timer runs 60000 ms and ticks every 1000 ms, so the button shows whole seconds
        // counting down until onFinish turns it into a resend button.
        time = new TimeCount(60000, 1000);
        time.start();

        receiver = new RegisterCodeReceiver(new RegisterCodeReceiver.VerifyCodeReadListener() {
            @Override
            public void onReadVerifyCode(final String code) {
                // runOnUiThread runs the update at once when already on the UI thread and posts it
                // otherwise, so the EditText is only touched from the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        etCode.setText(code);
                    }
                });
            }
        });
        // The receiver is registered at runtime so that the constructor that takes a listener is
        // used; onDestroy must unregister this same instance.
        registerReceiver(receiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));

        // This call must follow initUI and the phoneNumber read, because the request body uses
        // phoneNumber; the reply sets the code field.
        requestCode();
    }

    private void initUI() {
        setHeadView("填写验证码");
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        tv_time_code = (TextView) findViewById(R.id.tv_time_code);
        // Resend stays disabled until the countdown finishes.
        tv_time_code.setClickable(false);
        etCode = (EditText) findViewById(R.id.etCode);
        tvMsg = (TextView) findViewById(R.id.tvMsg);
        // Characters 4 to 7 are masked, so "13812345678" becomes "138****5678"; a number shorter
        // than 7 characters makes substring throw.
        String replace = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
        tvMsg.setText("验证码已经发送到您的手机" + replace);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_next:
                next();
                break;
            default:
                break;
        }
    }

    private TimeCount time;

    @Override
    protected void onDestroy() {
        // This pairs with registerReceiver in onCreate and stops SMS broadcasts from reaching a
        // destroyed activity.
        unregisterReceiver(receiver); // remember to do so
        time.cancel();
        super.onDestroy();
    }

    /**
     * Switches tv_time_code between the countdown display, where it cannot be clicked, and a
     * clickable resend button.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            tv_time_code.setText("重新验证");
            tv_time_code.setBackgroundResource(R.drawable.bg_code_enable);
            tv_time_code.setClickable(true);
            // Clicking resend asks for a new code and restarts the same timer, whose ticks disable
            // the button again.
            tv_time_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestCode();
                    time.start();
                }
            });
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            tv_time_code.setClickable(false);
            tv_time_code.setBackgroundResource(R.drawable.bg_code);
            // For example, 45000 ms remaining shows "45秒后重新获取" through integer division.
            tv_time_code.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }
    }

    private TextView tv_next;
    private TextView tv_time_code;
    EditText etCode;
    private TextView tvMsg;

    final void requestCode() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phoneNumber);
        map.put("templateId", "1398");
        String url = "http://api.app.example/index.php?m=user&a=sendCode";
        // The request id is url.hashCode(), the same for every send, and onResponse ignores it.
        HttpUtils.post(url, map, this, url.hashCode());
    }

    /**
     * This is the code returned by the server. It stays null until a successful reply, so until
     * then next() reports a wrong code for any input.
     */
    private String code;

    private void next() {
        String code = etCode.getText().toString();
        if (StringUtils.isEmpty(code)) {
            toast("请输入验证码");
        } else if (!code.equals(this.code)) {
            toast("验证码错误");
        } else {
            Intent intent = new Intent(this, RegisterInputPWDActivity.class);
            intent.putExtra("phoneNumber", phoneNumber);
            intent.putExtra("code", code);
            // onActivityResult checks only resultCode, so request code 0 is not used.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 200 is the result the password screen sets after a successful registration. Any other
        // result, such as a cancel from the back button, keeps this screen open so the user can
        // retry.
        if (resultCode == 200) {
            setResult(200, data);
            finish();
        }
    }

    @Override
    public void onResponse(String response, int requestId) {
        try {
            JSONObject info = new JSONObject(response);
            // A reply missing "status", "code" or "message" throws JSONException, which is only
            // logged.
            if (info.getInt("status") == 1) {// 验证码 成功
                code = info.getString("code");
            } else {
                String msg = info.getString("message");
                toast(msg);
            }
        } catch (JSONException e) {
            Logger.logThrowable(e);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestId) {
        // A network failure leaves any previously received code in place.
        toast("请求失败, 请重试.");
        Logger.logThrowable(error);
    }
}
