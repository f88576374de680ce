package com.fenrerio.jyj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrerio.jyj.BaseActivity;
import com.fenrerio.jyj.R;

public class FeedbackActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initUI();
    }

    private void initUI() {
        setHeadView("意见反馈");
        ((TextView) findViewById(R.id.tv_submit)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_submit:
                toast("提交成功，谢谢您的建议");
                finish();
                break;
        }
    }
}
