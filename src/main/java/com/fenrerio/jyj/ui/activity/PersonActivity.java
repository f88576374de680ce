/*
 * Shows the personal center: a cached name and avatar, links to shopping pages, and entries that
 * need a logged-in user. Name and avatar come from the "user" preferences, and onResume reloads
 * the avatar only when the stored URL differs from tempAvatarURL. The token is read in onStart and
 * again when LoginActivity returns result code 9, which also triggers a fresh profile fetch. The
 * avatar, collection and points entries check the token with the server before opening their page.
 * The avatar check uses the asynchronous HttpUtils, while the other two use a blocking HttpClient
 * call on a new thread.
 */
package com.fenrerio.jyj.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fenrerio.jyj.BaseActivity;
import com.fenrerio.jyj.R;
import com.fenrerio.jyj.bean.UserInfo;
import com.fenrerio.jyj.util.HttpUtils;
import com.fenrerio.jyj.util.LoginManager;
import com.fenrerio.jyj.util.Logger;
import com.fenrerio.jyj.util.StringUtils;
import com.fenrerio.jyj.util.TokenStore;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 个人中心
 */
public class PersonActivity extends BaseActivity {
    ImageView nine_user_avatar;//头像
    TextView nine_user_nickname;//昵称

    /**
     * Every state uses the same placeholder and caching is off, so each displayImage call reloads
     * the image.
     */
    DisplayImageOptions options;
    /**
     * Last avatar URL sent to the loader, set by getTouxiang and checkAvatarStatus so that
     * unchanged URLs are not reloaded.
     */
    String tempAvatarURL;
    ImageLoader imageLoader;
    String token;
    /**
     * Built from preferences in onCreate or replaced by the server profile after login, and passed
     * to JifenActivity. It stays null if the user was logged out at creation and no login result
     * has arrived.
     */
    UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_main_person_s)
                .showImageForEmptyUri(R.drawable.bg_main_person_s)
                .showImageOnFail(R.drawable.bg_main_person_s)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .displayer(new RoundedBitmapDisplayer(180))
                .build();
        imageLoader = ImageLoader.getInstance();
        // The singleton is initialised before any displayImage call in this activity.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // The layout must be set before initUI looks up views.
        setContentView(R.layout.activity_person);

        initUI();
        //check login or non-login
        if (LoginManager.isLoggedIn(this)) {
            // getTouxiang also records tempAvatarURL. If it returns X, the onResume check then
            // sees X equal to X and skips a second load.
            nine_user_nickname.setText(getUsername());
            userInfo = new UserInfo();
            userInfo.setUsername(getUsername());
            imageLoader.displayImage(getTouxiang(), nine_user_avatar, options, null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs before onResume on every return to this screen, so the token is re-read
        // after other activities change it.
        token = TokenStore.getToken(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkAvatarStatus();
    }

    private void checkAvatarStatus() {
        SharedPreferences userShare = this.getSharedPreferences("user", MODE_PRIVATE);
        // When nothing is stored, the string "null" is used and compared like any other URL. For
        // example, if LoginActivity stored a new avatar URL Y while tempAvatarURL is X, then Y
        // differs from X, so Y is recorded and displayed.
        String currentURL = userShare.getString("touxiang", "null");
        if (!currentURL.equals(tempAvatarURL)) {
            tempAvatarURL = currentURL;
            imageLoader.displayImage(currentURL, nine_user_avatar, options, null);
        }
    }

    private void initUI() {
        setHeadView("个人中心", R.id.jyj_setting);

        nine_user_avatar = (ImageView) findViewById(R.id.nine_user_avatar);
        nine_user_nickname = (TextView) findViewById(R.id.nine_user_nickname);

        // Each listed id is routed to onClick below.
        setOnClickListener(new int[]{R.id.tv_aboutus, R.id.tv_feedback, R.id.tv_haopin, R.id.nine_user_cart
                , R.id.nine_user_wuliu, R.id.nine_user_olist, R.id.nine_user_loginly, R.id.tvVersionUpdate
                , R.id.tv_mycollect, R.id.tv_myaddress});

        // Kept in a field so onDestroy can detach its callback.
        background = getResources().getDrawable(R.drawable.bg_user);
        findViewById(R.id.nine_user_loginView).setBackgroundDrawable(background);
    }

    private Drawable background;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the drawable's callback when the activity is destroyed.
        if (background != null) background.setCallback(null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.jyj_setting:
                toSetting();
                break;
            case R.id.nine_user_loginly:
                onAvatarClick();
                break;
            case R.id.nine_user_cart://购物车
                Intent shoppingCart = new Intent();
                shoppingCart.setClass(PersonActivity.this, TaobaoWebViewActivity.class);
                shoppingCart.putExtra("url", "http://h5.m.taobao.com/awp/base/bag.htm?#!/awp/base/bag.htm");
                startActivity(shoppingCart);
                break;
            case R.id.nine_user_wuliu://物流详情
                Intent shoppingLogistics = new Intent();
                shoppingLogistics.setClass(PersonActivity.this, TaobaoWebViewActivity.class);
                shoppingLogistics.putExtra("url", "http://h5.m.taobao.com/awp/mtb/olist.htm?#!/awp/mtb/olist.htm?sta=5");
                startActivity(shoppingLogistics);
                break;
            case R.id.nine_user_olist://已买到的物品
                Intent shoppingOlist = new Intent();
                shoppingOlist.setClass(PersonActivity.this, TaobaoWebViewActivity.class);
                shoppingOlist.putExtra("url", "http://h5.m.taobao.com/awp/mtb/mtb.htm?#!/awp/mtb/olist.htm?sta=4");
                startActivity(shoppingOlist);
                break;
            case R.id.tv_myaddress://管理地址
                toAddress();
                break;
            case R.id.tvVersionUpdate://积分商城
                // Logged in: the token is checked on a new thread because openJifenPage makes a
                // blocking HTTP call. Logged out: LoginActivity is started without a request code,
                // so onActivityResult does not refresh the profile on return.
                if (LoginManager.isLoggedIn(PersonActivity.this)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            openJifenPage(token);
                        }
                    }).start();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.tv_mycollect://我的收藏
                if (LoginManager.isLoggedIn(PersonActivity.this)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            openCollectPage(token);
                        }
                    }).start();

                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.tv_aboutus://关于
                toAboutUs();
                break;
            case R.id.tv_haopin://好评
                Uri uri = Uri.parse("market://details?id=com.fenrerio.jyj");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.tv_feedback://意见反馈
                Intent feedBack = new Intent(this, FeedbackActivity.class);
                startActivity(feedBack);
                break;
        }
    }

    /**
     * token解析token状态
     */
    private void onAvatarClick() {
        //已登录
        if (LoginManager.isLoggedIn(context)) {
            // Status "1" opens the profile editor, and any other status resets to the logged-out
            // view. Network errors are ignored, and the callback never reads the tag.
            HttpUtils.get("http://api.shopapp.example/index.php?m=user&a=token&token=" + token, null, new HttpUtils.HttpCallback() {
                @Override
                public void onResponse(String response, int tag) {
                    if ("1".equals(LoginManager.parseStatus(response))) {
                        Intent intent = new Intent(PersonActivity.this, PersonInfoActivity.class);
                        startActivity(intent);
                    } else {
                        toLoginActivity();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error, int tag) {

                }
            }, 0x67a);
        }
        //未登录
        else {
            toLoginActivity();
        }
    }


    /**
     * Resets the header to the logged-out state first, then starts login with request code 0,
     * whose results onActivityResult handles.
     */
    final void toLoginActivity() {
        //设置默认图
        nine_user_avatar.setImageResource(R.drawable.bg_main_person_s);
        nine_user_nickname.setText("登录");
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * 设置
     */
    private void toSetting() {
        Intent intent = new Intent(this, SettingActivity.class);
        // onActivityResult matches this request code together with result code 200 to reset the
        // header.
        startActivityForResult(intent, 0x6c2);
    }

    /**
     * 关于
     */
    private void toAboutUs() {
        Intent intent = new Intent(this, SimpleWebViewActivity.class);
        intent.putExtra("title", "关于");
        intent.putExtra("url", "http://api.shopapp.example/index.php?m=help&a=read&id=1");
        startActivity(intent);
    }

    /**
     * toAddress
     */
    private void toAddress() {
        // Only checks that a token is stored, without asking the server.
        if (StringUtils.isEmpty(TokenStore.getToken(context))) {
            Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(PersonActivity.this, AddressActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //登录成功
        if (requestCode == 0 && resultCode == 1) {

        }
        //登录后返回的
        else if (requestCode == 0 && resultCode == 9) {
            // Result 9 comes from LoginActivity after a successful profile load. The token it
            // stored is re-read, and the profile is fetched again to update the name, avatar and
            // userInfo. The tag is the hash of the base URL, and this callback does not read it.
            token = TokenStore.getToken(this);
            if (token != null) {
                HttpUtils.get("http://api.shopapp.example/index.php?m=user&a=info&token=" + token, null, new HttpUtils.HttpCallback() {
                    @Override
                    public void onResponse(String response, int tag) {
                        if (response != null && response.length() > 0) {
                            userInfo = JSON.parseObject(response, UserInfo.class);
                            String username = userInfo.getUsername();
                            String touxiang = userInfo.getTouxiang();
                            nine_user_nickname.setText(username);
                            imageLoader.displayImage(touxiang, nine_user_avatar, options, null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error, int tag) {
                        Logger.logThrowable(error);
                    }
                }, "http://api.shopapp.example/index.php?m=user&a=info&token=".hashCode());
            }
        }
        //退出
        else if (requestCode == 0x6c2 && resultCode == 200) {
            // Clears the header back to the default image and the login prompt.
            nine_user_avatar.setImageResource(R.drawable.bg_main_person_s);
            nine_user_nickname.setText("登录");
        }
    }


    private String getUsername() {
        SharedPreferences userShare = this.getSharedPreferences("user", MODE_PRIVATE);
        // Falls back to "shopapp" when no name is stored.
        String username = userShare.getString("username", "shopapp");
        return username;
    }

    private String getTouxiang() {
        SharedPreferences userShare = this.getSharedPreferences("user", MODE_PRIVATE);
        String touxiang = userShare.getString("touxiang", "null");
        // Side effect: records the returned URL so checkAvatarStatus does not reload it.
        this.tempAvatarURL = touxiang;
        return touxiang;
    }

    /**
     * Blocking call made from a worker thread. It reads the whole body as UTF-8 and opens the
     * collection page on status "1", or LoginActivity otherwise. An IOException is only logged and
     * opens nothing.
     */
    public void openCollectPage(String token) {
        String url = "http://api.shopapp.example/index.php?m=user&a=token&token=" + token;
        HttpGet get = new HttpGet(url);

        HttpClient client = new DefaultHttpClient();
        try {
            HttpResponse httpResponse = client.execute(get);
            HttpEntity entity = httpResponse.getEntity();
            String responseString = EntityUtils.toString(entity, "utf-8");
            client.getConnectionManager().shutdown();
            String status = LoginManager.parseStatus(responseString);
            if ("1".equals(status)) {
                Intent intent = new Intent();
                intent.setClass(PersonActivity.this, CollectActivity.class);
                startActivity(intent);
            }else {
                Intent intent = new Intent();
                intent.setClass(PersonActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        } catch (IOException e) {
            Logger.logThrowable(e);
        }
    }

    /**
     * Same token check as openCollectPage, but on success it opens the points page with userInfo
     * attached as the "user" extra.
     */
    public void openJifenPage(String token) {
        String url = "http://api.shopapp.example/index.php?m=user&a=token&token=" + token;
        HttpGet get = new HttpGet(url);

        HttpClient client = new DefaultHttpClient();
        try {
            HttpResponse httpResponse = client.execute(get);
            HttpEntity entity = httpResponse.getEntity();
            String responseString = EntityUtils.toString(entity, "utf-8");
            client.getConnectionManager().shutdown();
            String status = LoginManager.parseStatus(responseString);
            if ("1".equals(status)) {
                Intent intent = new Intent();
                intent.setClass(PersonActivity.this, JifenActivity.class);
                intent.putExtra("user",userInfo);
                startActivity(intent);
            }else {
                Intent intent = new Intent();
                intent.setClass(PersonActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        } catch (IOException e) {
            Logger.logThrowable(e);
        }
    }

}
