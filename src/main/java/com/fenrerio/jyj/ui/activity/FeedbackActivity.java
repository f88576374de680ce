/*
 * Lets a logged-in user send feedback: the submit button posts the stored token and the entered
 * text to the feedback endpoint, and the reply's status decides whether the screen closes with a
 * thank-you toast or stays open with a failure toast.
 */
package com.fenrerio.jyj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.fenrerio.jyj.BaseActivity;
import com.fenrerio.jyj.R;
import com.fenrerio.jyj.util.HttpUtils;
import com.fenrerio.jyj.util.Logger;
import com.fenrerio.jyj.util.LoginManager;
import com.fenrerio.jyj.util.TokenStore;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity implements HttpUtils.HttpCallback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initUI();
    }

    private void initUI() {
        setHeadView("意见反馈");
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first, such as those from the header set up in
        // initUI.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_submit:
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", TokenStore.getToken(context));
                // The text is sent exactly as typed, including when it is empty.
                params.put("content", ((EditText) findViewById(R.id.et_feedback)).getText().toString());
                HttpUtils.post("http://api.shopapp.example/index.php?m=user&a=feedback", params, this, R.id.tv_submit);
                break;
        }
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // The reply is not checked against the request code; a status of "1" counts as success,
        // and any other status keeps the screen and its text so the user can submit again.
        if ("1".equals(LoginManager.parseStatus(response))) {
            toast("提交成功，谢谢您的建议");
            finish();
        } else {
            toast("提交失败, 请重试");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        Logger.logThrowable(error);
        toast("提交失败, 请重试");
    }
}
