/*
 * Settings screen. On creation it routes clicks for logout, cache clearing, help, update check and
 * the reminder toggle to onClick, sets the toggle from the stored reminder preference, and shows
 * the logout entry when a token is stored. Logout clears login, user and token data and finishes
 * with result 200. The reminder toggle saves the preference and enables or disables push messages
 * to match.
 */
package com.fenrerio.jyj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.fenrerio.jyj.BaseActivity;
import com.fenrerio.jyj.R;
import com.fenrerio.jyj.cache.ImageLoaderManager;
import com.fenrerio.jyj.util.ConfigManager;
import com.fenrerio.jyj.util.HttpUtils;
import com.fenrerio.jyj.util.LoginManager;
import com.fenrerio.jyj.util.StringUtils;
import com.fenrerio.jyj.util.TokenStore;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initUI();
        // Both loaders use views found in initUI, so they must run after it.
        loadConfigInfo();
        loadLoginStatus();
    }

    private TextView tv_logout;
    private ToggleButton tbRemind;

    private void initUI() {
        setHeadView("设置");
        tv_logout = (TextView) findViewById(R.id.tv_logout);
        tbRemind = (ToggleButton) findViewById(R.id.tbRemind);

        setOnClickListener(new int[]{R.id.tv_logout, R.id.tv_clear, R.id.tvHelp, R.id.tvVersionUpdate, R.id.tbRemind});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_logout:
                loginOut();
                break;
            case R.id.tvHelp:
                toHelp();
                break;
            case R.id.tv_clear:
                doClearCache();
                break;
            case R.id.tbRemind:
                toggleRemind();
                break;
            case R.id.tvVersionUpdate:
                versionUpdateCheck();
                break;
            default:
                break;
        }
    }

    private void doClearCache() {
        // Clears the Volley response cache and then the image loader's memory and disk caches, so
        // images and responses are fetched again later.
        HttpUtils.getRequestQueue().getCache().clear();
        ImageLoaderManager.getInstance(this).getImageLoader().clearMemoryCache();
        ImageLoaderManager.getInstance(this).getImageLoader().clearDiskCache();
        Toast.makeText(this, "缓存已清除", Toast.LENGTH_SHORT).show();
    }

    private void loginOut() {
        LoginManager.clearLogin(this);
        LoginManager.clearUser(this);
        // The token is cleared along with login and user data; loadLoginStatus uses that token to
        // decide whether to show logout.
        TokenStore.clearToken(this);
        // Result 200 with no data tells the launching screen that the user logged out.
        setResult(200);
        finish();
    }

    private void toHelp() {
        Intent intent = new Intent(this, SimpleWebViewActivity.class);
        intent.putExtra("title", "帮助中心");
        intent.putExtra("url", "http://api.app.example/index.php?m=help&a=read&id=6");
        startActivity(intent);
    }

    private void loadConfigInfo() {
        boolean enabled = ConfigManager.getInstance(context).isMessageRemindEnabled();
        tbRemind.setChecked(enabled);
    }

    private void toggleRemind() {
        // A ToggleButton flips its checked state before the click is delivered, so isChecked
        // already gives the new value to save and apply.
        boolean checked = tbRemind.isChecked();
        ConfigManager.getInstance(context).setMessageRemind(checked);
        if (!checked) PushAgent.getInstance(context).disable();
        else PushAgent.getInstance(context).enable();
    }

    private void versionUpdateCheck() {
        UmengUpdateAgent.forceUpdate(this);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                // status 1: no update available
                if (updateStatus == 1) toast("没有更新");
            }
        });
    }

    private void loadLoginStatus() {
        String token = TokenStore.getToken(context);
        // Without a non-empty token the logout entry keeps the visibility set in the layout.
        if (!StringUtils.isEmpty(token)) {
            tv_logout.setVisibility(View.VISIBLE);
        }
    }
}
