/*
 * Signs the user in by phone and password, by QQ or by Weibo, then loads the account profile and
 * returns to the caller. Each path ends in an HttpUtils request tagged LOGIN_NOR, LOGIN_QQ or
 * LOGIN_SINA, and onResponse routes all three through one branch. On status "1" that branch saves
 * the token and issues a GET_USERS request. The GET_USERS branch stores the profile, writes
 * username and avatar to the "user" preferences, sets result code 9 and finishes. The QQ path
 * keeps the openid in a field between two SDK callbacks, and the Weibo path needs onActivityResult
 * to forward the SSO result to mSsoHandler.
 */
package com.fenrerio.jyj.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fenrerio.jyj.BaseActivity;
import com.fenrerio.jyj.R;
import com.fenrerio.jyj.bean.AccessTokenKeeper;
import com.fenrerio.jyj.bean.User;
import com.fenrerio.jyj.bean.UsersAPI;
import com.fenrerio.jyj.util.HttpUtils;
import com.fenrerio.jyj.util.LoginManager;
import com.fenrerio.jyj.util.Logger;
import com.fenrerio.jyj.util.TokenStore;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements HttpUtils.HttpCallback {
    /**
     * Tags passed to HttpUtils and handed back to onResponse. The three login tags share one
     * branch, and GET_USERS marks the profile fetch that follows a successful login.
     */
    public static final int LOGIN_NOR = 101;
    public static final int GET_USERS = 102;
    public static final int LOGIN_QQ = 201;
    public static final int LOGIN_SINA = 301;

    private EditText etUserName;
    private EditText etPassWord;

    //weibo
    private SsoHandler mSsoHandler;
    //qq
    private Tencent mTencent;
    /**
     * Set by the QQ login callback and read later by updateUserInfo as the "keyid" parameter. It
     * keeps its previous value, null at first, if the login response lacks "openid".
     */
    String openId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Runs after setContentView, because the view lookups in findId need the inflated layout.
        findId();
    }

    /**
     * findViewById
     */
    private void findId() {
        etUserName = (EditText) findViewById(R.id.login_inputAccount_copy);
        etPassWord = (EditText) findViewById(R.id.login_inputPass_copy);

        Button loginBtn = (Button) findViewById(R.id.btn_login);
        ImageView qqloginBtn = (ImageView) findViewById(R.id.login_qq_copy);
        ImageView sinaloginBtn = (ImageView) findViewById(R.id.login_sina_copy);

        // The back and register ids passed here are the ones handled by onClick below.
        setHeadView(R.id.jyj_title_back, "登录", R.id.tv_register, this, this);

        loginBtn.setOnClickListener(this);
        qqloginBtn.setOnClickListener(this);
        sinaloginBtn.setOnClickListener(this);

        // 创建Tencent实例
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's click handling runs before this switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.login_qq_copy://qqLogin
                loginQQ();
                break;
            case R.id.login_sina_copy://sinaLogin
                // The Weibo auth objects are rebuilt on each click. The handler is kept in
                // mSsoHandler because onActivityResult must pass the SSO result back to it.
                WeiboAuth.AuthInfo authInfo = new WeiboAuth.AuthInfo(LoginActivity.this, "YOUR_WEIBO_APP_KEY", "http://www.shopapp.example",
                        "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                WeiboAuth weiboAuth = new WeiboAuth(LoginActivity.this, authInfo);
                mSsoHandler = new SsoHandler(LoginActivity.this, weiboAuth);
                // The result reaches AuthListener, which continues the chain through mListener to
                // a LOGIN_SINA request.
                mSsoHandler.authorize(new AuthListener());
                break;
            case R.id.tv_register://toRegister
                Intent regiterIntent = new Intent(this, RegisterActivity.class);
                startActivity(regiterIntent);
                break;
            case R.id.btn_login://登录
                loginNor();
                break;
            case R.id.jyj_title_back://backToMain
                finish();
                break;
        }
    }

    /**
     * 普通登录
     */
    private void loginNor() {
        String userName = etUserName.getText().toString();
        String passWord = etPassWord.getText().toString();

        // The user name is checked first, so when both fields are empty only the account message
        // is shown.
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(LoginActivity.this, "账号不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(passWord)) {
            Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", userName);
            params.put("password", passWord);

            // The reply arrives in onResponse under LOGIN_NOR.
            HttpUtils.post("http://api.shopapp.example/index.php?m=user&a=phone_login", params, this, LOGIN_NOR);
        }
    }


    private void loginQQ() {
        // With no valid session a login starts. Otherwise the current session is logged out before
        // updateUserInfo runs its own session check.
        if (!mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    // A missing "openid" is only printed, and updateUserInfo is still called.
                    JSONObject jsonObject = (JSONObject) response;
                    try {
                        openId = jsonObject.getString("openid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Fetches the profile only after openId has been assigned, since the profile
                    // callback sends it as keyid.
                    updateUserInfo();
                }

                @Override
                public void onError(UiError uiError) {
                    toast("授权失败:" + uiError.errorMessage);
                }

                @Override
                public void onCancel() {
                    toast("取消授权");
                }
            };
            mTencent.login(this, "all", listener);
        } else {
            mTencent.logout(this);
            updateUserInfo();
        }
    }

    final void updateUserInfo() {
        // Does nothing when the Tencent instance is missing or the session is not valid.
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    JSONObject jsonObject = (JSONObject) response;

                    //qq user info
                    try {
                        // If any of the three keys is missing, getString throws and no login
                        // request is sent.
                        String username = jsonObject.getString("nickname");
                        String touxiang = jsonObject.getString("figureurl_qq_2");
                        String gender = jsonObject.getString("gender");

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("keyid", openId);
                        params.put("username", username);
                        params.put("other", "qq");
                        params.put("gender", gender);
                        params.put("avatar", touxiang);

                        // LoginActivity.this is needed because inside the anonymous listener plain
                        // this would be the listener, not the HttpCallback.
                        HttpUtils.post("http://api.shopapp.example/index.php?m=user&a=other_login", params, LoginActivity.this, LOGIN_QQ);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    toast("登录出错" + uiError.errorMessage);
                }

                @Override
                public void onCancel() {
                    toast("取消登录");
                }
            };
            // This UserInfo is the Tencent SDK class, which is why onResponse names the bean
            // UserInfo by its full package.
            UserInfo info = new UserInfo(this, mTencent.getQQToken());
            info.getUserInfo(listener);
        }
    }

    @Override
    public void onResponse(String response, int tag) {
        switch (tag) {
            case LOGIN_NOR:
            case LOGIN_QQ:
            case LOGIN_SINA:
                // Only status "1" counts as success. Any other value shows the bad account or
                // password toast.
                if (LoginManager.parseStatus(response).equals("1")) {
                    // The token is stored both by LoginManager and by TokenStore. PersonActivity
                    // reads it through TokenStore when this activity returns.
                    String token = LoginManager.parseAndSaveToken(this, response);
                    TokenStore.saveToken(this, token);
                    // Passes the token as a query parameter, so the reply comes back under
                    // GET_USERS.
                    HttpUtils.get("http://api.shopapp.example/index.php?m=user&a=info&token=" + token, null, this, GET_USERS);
                } else {
                    toast("登录账号不存在或密码错误");
                }
                break;
            case GET_USERS:
                // A null or empty profile reply is ignored and the activity stays open.
                if (response != null && response.length() > 0) {
                    // Login data is saved before parsing, so a parse failure still leaves the user
                    // logged in and still reaches the success path below.
                    LoginManager.saveLogin(context, response);
                    try {
                        com.fenrerio.jyj.bean.UserInfo userInfo = JSON.parseObject(response,
                                com.fenrerio.jyj.bean.UserInfo.class);
                        String username = userInfo.getUsername();
                        String touxiang = userInfo.getTouxiang();
                        // Writes the name and avatar keys that PersonActivity reads from the
                        // "user" preferences.
                        setshare(username, touxiang);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    toast("登录成功");
                    Intent i = new Intent(this, PersonActivity.class);
                    // PersonActivity starts this screen with request code 0 and treats result code
                    // 9 as a signal to reload the profile.
                    setResult(9, i);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int tag) {
        // One handler serves every tag and only shows the error message.
        Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO 授权回调
        if (mSsoHandler != null) {
            // Without this forwarding, the SSO result would not reach the Weibo SDK and
            // AuthListener would not be called.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 微博认证授权回调类。
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // A valid token is saved and its uid is used to request the Weibo profile, which is
            // delivered to mListener.
            if (mAccessToken.isSessionValid()) {
                // 保存 Token
                AccessTokenKeeper.writeAccessToken(context, mAccessToken);
                UsersAPI usersAPI = new UsersAPI(mAccessToken);
                Logger.info(mAccessToken.getUid());
                usersAPI.show(Long.parseLong(mAccessToken.getUid()), mListener);
            } else {
                // On failure the returned "code", if any, is appended to the toast.
                String code = values.getString("code");
                String message = "授权失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(context, "取消授权", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // Exceptions are only logged, so the user sees no message.
            Logger.logThrowable(e);
        }
    }

    /**
     * Receives the Weibo profile, maps its fields onto the same parameters the QQ path uses with
     * "other" set to "sina", and posts under LOGIN_SINA.
     */
    RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            Log.i(LoginActivity.class.getName(), response);
            // An empty response sends nothing and shows nothing.
            if (!TextUtils.isEmpty(response)) {
                User user = User.parse(response);

                Map<String, String> params = new HashMap<String, String>();
                params.put("keyid", user.idstr);
                params.put("username", user.screen_name);
                params.put("other", "sina");
                params.put("gender", user.gender);
                params.put("avatar", user.avatar_large);
                HttpUtils.post("http://api.shopapp.example/index.php?m=user&a=other_login", params, LoginActivity.this, LOGIN_SINA);
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            toast("登录失败:" + e.getMessage());
        }
    };

    private void setshare(String username, String touxiang) {
        SharedPreferences userShare = this.getSharedPreferences("user", MODE_PRIVATE);
        SharedPreferences.Editor editor = userShare.edit();
        editor.putString("username", username);
        editor.putString("touxiang", touxiang);
        // commit writes synchronously, so the values are stored before finish() returns control to
        // PersonActivity.
        editor.commit();
    }
}
