/*
 * Shows one redeemable product: it reads the product id, Taobao id and name from the Intent,
 * fetches the product's details over HTTP, and fills the header and price views from the JSON
 * reply. A two-tab ViewPager holds Fragment_Details and Fragment_regular, each given the product
 * id, with a top bar whose selected tab and sliding indicator follow the pager. A vertical drag
 * over the screen slides the product image out of or back into view, using heights measured once
 * the window first gains focus. The bottom bar starts the exchange, through address selection when
 * a token is stored, or through login otherwise.
 */
package com.fenrerio.jyj.ui.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.VolleyError;
import com.fenrerio.jyj.BaseApplication;
import com.fenrerio.jyj.R;
import com.fenrerio.jyj.ui.fragment.AnimationFragment;
import com.fenrerio.jyj.ui.fragment.Fragment_Details;
import com.fenrerio.jyj.ui.fragment.Fragment_regular;
import com.fenrerio.jyj.util.HttpUtils;
import com.fenrerio.jyj.util.Dialogs;
import com.fenrerio.jyj.util.Logger;
import com.fenrerio.jyj.util.StringUtils;
import com.fenrerio.jyj.util.TokenStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DuiHuanDetailActivity extends FragmentActivity implements View.OnClickListener, HttpUtils.HttpCallback {
    private ImageView jyj_title_back;
    private TextView jyj_title_text;
    /**
     * Tab indices: they must match both the order of barsId and the order of the addTab calls, so
     * index 0 is the details tab and index 1 the rules tab.
     */
    private static final int TOP_BTN_ONE = 0;
    private static final int TOP_BTN_TWO = 1;
    /**
     * Number of tabs, used as the valid index range and as the offscreen limit so that both
     * fragments stay alive.
     */
    private static final int TOP_BTN_NUMBER = 2;
    private static final int ANIMATION_DURATION = 300;
    /**
     * Tab header views in pager order; onPageSelected maps a page position to its header through
     * this array.
     */
    private Integer[] barsId = {R.id.tv_goods_details,
            R.id.tv_duihuan_regular};
    private RelativeLayout goods_exchange_bottom;
    private String productId, taobaoIID, productName;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duihuan_detail);
        context = this;
        // Makes the next onWindowFocusChanged measure the header and body once; view heights are
        // still zero at this point.
        mIsCreate = true;

        // Must run before the pager code below, since it assigns dhPager, viewHead and viewBody.
        initUI();

        productId = getIntent().getStringExtra("productId");
        taobaoIID = getIntent().getStringExtra("taobaoIID");
        productName = getIntent().getStringExtra("productName");


        //顶部点击按钮那条信息
        listBars = new ArrayList<TextView>();
        for (Integer id : barsId) {
            listBars.add((TextView) findViewById(id));
            findViewById(id).setOnClickListener(this);
        }

        // Detached helper view: its tag holds the last selected tab header and it is used to post
        // the page-revert Runnable.
        externView = new View(this);

        //pagerView init
        mFragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), DuiHuanDetailActivity.this);
        dhPager.setAdapter(mFragmentAdapter);
        // The tab order here fixes which fragment sits at TOP_BTN_ONE and which at TOP_BTN_TWO.
        mFragmentAdapter.addTab(Fragment_Details.class, null);
        mFragmentAdapter.addTab(Fragment_regular.class, null);
        //set instance cache
        dhPager.setOffscreenPageLimit(TOP_BTN_NUMBER);

//          top bar
        mIndicator = (ImageView) findViewById(R.id.home_top_indicate);
        ((TextView) findViewById(R.id.tv_goods_details)).
                setTextColor(getResources().getColor(R.color.common_orange));
        // Registered with the application for the activity's lifetime and removed again in
        // onDestroy.
        BaseApplication.getInstance().addActivity(this);

        // Runs last, so productId has already been read from the Intent.
        requestProductDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().removeActivity(this);
    }

    private void initUI() {
        jyj_title_text = (TextView) findViewById(R.id.jyj_title_text);
        jyj_title_text.setVisibility(View.VISIBLE);
        jyj_title_text.setText("兑换宝贝详情");
        jyj_title_back = (ImageView) findViewById(R.id.jyj_title_back);
        jyj_title_back.setVisibility(View.VISIBLE);
        jyj_title_back.setOnClickListener(this);
        dhPager = (ViewPager) findViewById(R.id.dhpager);
        dhPager.setOnPageChangeListener(new MyOnPageChangeListener());
        goods_exchange_bottom = (RelativeLayout) findViewById(R.id.goods_exchange_bottom);
        goods_exchange_bottom.setOnClickListener(this);

        viewHead = findViewById(R.id.ivProductLogo);
        viewBody = findViewById(R.id.layoutBody);
    }

    private void requestProductDetail() {
        // The request id is the hashCode of this base URL without the product id; onResponse and
        // onErrorResponse compare against the hashCode of the same literal, so the three strings
        // have to stay identical.
        String url = "http://api.shop.example/index.php?m=gift&a=detail&id=";

        HttpUtils.get(url + productId, null, this, url.hashCode());
    }

    private void  bindData(JSONObject jsonObject) {
        setData(R.id.ivProductLogo, getJsonVal(jsonObject, "wap_img"));
        setData(R.id.tv_exchange_people, getJsonVal(jsonObject, "buy_num"));
        setData(R.id.tvProductTitle, getJsonVal(jsonObject, "title"));
        setData(R.id.tvScore, getJsonVal(jsonObject, "score"));
        setData(R.id.tvPrice, getJsonVal(jsonObject, "price"));
        setData(R.id.tvProductStock, getJsonVal(jsonObject, "stock"));
    }

    /**
     * Returns the field as a string, or null when the key is missing; the exception is only
     * logged.
     */
    private String getJsonVal(JSONObject jsonObject, String fieldName) {
        String res = null;
        try {
            res = jsonObject.getString(fieldName);
        } catch (Exception e) {
            Logger.logThrowable(e);
        }

        return res;
    }

    /**
     * A null value leaves the view as it is, so a field missing from the reply keeps the layout's
     * default. The view's type decides the action: text for a TextView, an image download (the
     * value taken as a URL) for an ImageView.
     */
    private void setData(int viewId, String value) {
        if (value != null) {
            View view = findViewById(viewId);
            if (view instanceof TextView) {
                ((TextView)view).setText(value);
            } else if (view instanceof ImageView) {
                loadImg((ImageView)view, value);
            } else {
                Logger.warn("unknow view type");
            }
        }
    }

    /**
     * A new ImageLoader and a new cache are built on every call. The LruCache uses its default
     * entry sizing, so it holds up to 20 bitmaps. default_product_logo is shown while loading and
     * again if the load fails.
     */
    private void loadImg(ImageView imageView, String url) {
        //加载图片
        ImageLoader imageLoader = new ImageLoader(HttpUtils.getRequestQueue(),
                new ImageLoader.ImageCache() {

                    LruCache<String, Bitmap> lruCache =
                            new LruCache<String, Bitmap>(20);
                    public void putBitmap(String url, Bitmap bitmap) {
                        lruCache.put(url, bitmap);
                    }

                    public Bitmap getBitmap(String url) {
                        return lruCache.get(url);
                    }
                });
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(
                imageView, R.drawable.default_product_logo, R.drawable.default_product_logo);
        imageLoader.get(url, listener);
    }

    private ImageView mIndicator;

    private List<TextView> listBars;
    private View viewHead;
    View viewBody;

    //通知对应页面的Fragment随滑动定位
    private void listItemScrollLocate(float moveOffsetPer, int moveToIndex, int direction, int oneside) {
        if (moveToIndex < 0 || moveToIndex >= TOP_BTN_NUMBER) {
            return;
        }

        // Because the offscreen limit keeps both pages, this normally returns the fragment already
        // added instead of creating a new one; only AnimationFragment pages react.
        Fragment fragment = (Fragment) dhPager.getAdapter().instantiateItem(dhPager, moveToIndex);
        if (fragment instanceof AnimationFragment) {
            ((AnimationFragment)fragment).scrollLocate(direction, oneside);
        }
    }

    /**
     * Index of the tab last marked selected; onPageSelected compares against it to detect a real
     * page change.
     */
    int mLastItemPosition = 0;

    /**
     * Selects exactly one header: the one at position, with all others cleared. It also records
     * position as the last selected index.
     */
    private void setTopBtnStatus(int position) {
        listBars.get(position).setSelected(true);
        mLastItemPosition = position;
        for (int i = 0; i < listBars.size(); i++) {
            if (i != position) {
                listBars.get(i).setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goods_exchange_bottom:
                onExchangeButtonClick();
                break;
            case R.id.jyj_title_back:
                finish();
                break;
            case R.id.tv_goods_details:
                dhPager.setCurrentItem(TOP_BTN_ONE);
                break;
            case R.id.tv_duihuan_regular:
                dhPager.setCurrentItem(TOP_BTN_TWO);
                break;
        }
    }

    private void onExchangeButtonClick() {
        String token = TokenStore.getToken(context);
        // An empty token or the literal "no" counts as logged out.
        if (!StringUtils.isEmpty(token) && !"no".equals(token)) {
            Intent intent = new Intent(context, AddressActivity.class);
            intent.putExtra("action", "selectAddress");
            intent.putExtra("productId", productId);
            intent.putExtra("taobaoIID", taobaoIID);
            intent.putExtra("productName", productName);
            startActivity(intent);
        } else {
            Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            //未登录，转到登录界面
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            startActivity(intent);
        }
    }

    public View externView;

    private int mCurScrollPage;

    /**
     * 将顶部指示条从一个按钮移动到另一个按钮
     */
    private void startAnimation(int fromIndex, int toIndex) {

        // Out-of-range or identical indices leave the indicator where it is.
        if (fromIndex < 0 || fromIndex >= TOP_BTN_NUMBER) {
            return;
        }
        if (toIndex < 0 || toIndex >= TOP_BTN_NUMBER) {
            return;
        }
        if (fromIndex == toIndex) {
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each tab takes half the screen width, one half for each of the two tabs.
        int width = (int) (dm.widthPixels / 2.0);

        // Centre of a tab's half. On a 1080-pixel screen the width is 540, so index 0 centres at
        // 270 and index 1 at 810.
        int fromX = (fromIndex + 1) * width - width / 2;
        // Layout centre of the indicator. A view animation does not move the layout position, so
        // this value stays the same across runs and both offsets are measured from it.
        int indicatorX = mIndicator.getRight() - mIndicator.getWidth() / 2;
        int toX = (toIndex + 1) * width - width / 2;


        TranslateAnimation animation = new TranslateAnimation(
                fromX - indicatorX, toX - indicatorX, 0, 0);


        // Keeps the indicator drawn at the end offset once the 300 ms animation finishes.
        animation.setFillAfter(true);
        animation.setDuration(ANIMATION_DURATION);
        mIndicator.startAnimation(animation);
    }

    ViewPager dhPager;

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private MyOnPageChangeListener() {
        }

        /**
         * Any state change clears mLastPos, so the next onPageScrolled only records a baseline
         * offset.
         */
        public void onPageScrollStateChanged(int state) {
            //这里用到的目的是为了判断是否是手动滑动
            mLastPos = -1;
            mPageState = state;
        }

        private static final int SCROLL_TO_LEFT = 1;
        private static final int SCROLL_TO_RIGHT = 2;

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // With no usable previous offset, or at a page boundary (offset 0), only the baseline
            // is stored. A direction needs two non-zero samples in a row.
            if (mLastPos == -1 || mLastPos == 0 || positionOffsetPixels == 0) {
                mLastPos = positionOffsetPixels;
                return;
            }
            //向右滑动
            if (mLastPos - positionOffsetPixels > 0) {
                // A new swipe starts only while dragging and while mLastPageState still holds -1.
                // Otherwise an earlier swipe continues with its stored page and starting
                // direction, and only when mStartScroll is set.
                if (mPageState == ViewPager.SCROLL_STATE_DRAGGING && mLastPageState == -1) {
                    //一次新的开始
                    listItemScrollLocate(positionOffset, position, SCROLL_TO_RIGHT, SCROLL_TO_LEFT);
                    mStartScroll = SCROLL_TO_RIGHT;
                    mCurScrollPage = position;
                } else if (mStartScroll != 0) {
                    //继续本次滑动
                    listItemScrollLocate(positionOffset, mCurScrollPage, mStartScroll, SCROLL_TO_RIGHT);
                }
            } else if (mLastPos - positionOffsetPixels < 0) {
                if (mPageState == ViewPager.SCROLL_STATE_DRAGGING && mLastPageState == -1) {
                    //一次新的开始
                    listItemScrollLocate(positionOffset, position + 1, SCROLL_TO_LEFT, SCROLL_TO_LEFT);
                    mStartScroll = SCROLL_TO_LEFT;
                    mCurScrollPage = position + 1;
                } else if (mStartScroll != 0) {
                    //继续本次滑动
                    listItemScrollLocate(positionOffset, mCurScrollPage, mStartScroll, SCROLL_TO_LEFT);
                }
            }
            mLastPos = positionOffsetPixels;
            // Remembered so the next call can tell whether a swipe already began under the current
            // state.
            mLastPageState = mPageState;
        }

        public void onPageSelected(int position) {
            try {
                if (mLastItemPosition != position) {
                    // When the page changes while the pager reports idle, a Runnable posted on
                    // externView sets the pager back to mLastItemPosition, and the tab bar is left
                    // untouched.
                    if (mPageState == ViewPager.SCROLL_STATE_IDLE && (mLastItemPosition >= 0 && mLastItemPosition < TOP_BTN_NUMBER)) {
                        //未经滑动而切换页面时，退回上一页
                        externView.post(new Runnable() {
                            public void run() {
                                dhPager.setCurrentItem(mLastItemPosition);
                            }
                        });
                        return;
                    }
                    // The indicator slides from the old tab to the new one before
                    // mLastItemPosition is updated by setTopBtnStatus below.
                    startAnimation(mLastItemPosition, position);
                }
                // The tag holds the header selected before this change; it is cleared here and the
                // new header is stored in its place.
                if (externView.getTag() != null) {
                    ((View) externView.getTag()).setSelected(false);
                } else {
                    externView = new View(DuiHuanDetailActivity.this);
                }
                if (listBars != null) {
                    externView.setTag(listBars.get(position));
                    setTopBtnStatus(position);
                } else {
                    //上面条每个元素是高亮还是非高亮状态
                    listBars = new ArrayList<TextView>();
                    for (Integer id : barsId) {
                        listBars.add((TextView) findViewById(id));
                    }
                }
                // The page position is mapped to its header id through barsId. The active tab's
                // text turns orange and the other turns grey.
                switch (barsId[position]) {
                    case R.id.tv_goods_details:
                        //详情
                        setTopBtnStatus(TOP_BTN_ONE);
                        listBars.get(TOP_BTN_ONE).
                                setTextColor(getResources().getColor(
                                        R.color.common_orange));
                        listBars.get(TOP_BTN_TWO).
                                setTextColor(getResources().getColor(R.color.common_grey));
                        break;

                    case R.id.tv_duihuan_regular:
                        setTopBtnStatus(TOP_BTN_TWO);
                        listBars.get(TOP_BTN_TWO).
                                setTextColor(getResources().getColor(
                                        R.color.common_orange));
                        listBars.get(TOP_BTN_ONE).
                                setTextColor(getResources().getColor(R.color.common_grey));
                        break;
                }
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
        }
    }

    /**
     * Last state from onPageScrollStateChanged (idle, dragging or settling).
     */
    private int mPageState; //ViewPager状态
    private int mLastPos = -1;
    private int mLastPageState = -1;

    //本次滑动开始时的方向，0为尚未开始
    private int mStartScroll = 0;
    private boolean mIsCreate = false;
    private float lastX = 0;
    private float lastY = 0;
    /**
     * True while the product image is slid away.
     */
    boolean mIsHide = false;
    /**
     * True while a slide runs; touch gestures are ignored until it ends.
     */
    boolean mIsAnim = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children always get the event first; because this method returns false whatever happens,
        // the gesture check below only observes the touches.
        super.dispatchTouchEvent(ev);
        if (mIsAnim) {
            return false;
        }
        int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                lastY = y;
                lastX = x;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The deltas are taken between consecutive MOVE events, because lastX and lastY
                // are updated on every move. Each single step must be under 8 px across and over
                // 15 px vertically.
                float differY = Math.abs(y - lastY);
                float differX = Math.abs(x - lastX);

                // Finger moving down the screen shows the header; moving up hides it.
                boolean isDown = y > lastY;

                lastY = y;
                lastX = x;
                if (differX < 8 && differY > 15 && !isDown) {
                    slideUp();
                } else if (differX < 8 && differY > 15 && isDown) {
                    slideDown();
                }

                break;
            }
            default:
                break;
        }
        return false;
    }

    ObjectAnimator oaUp;
    ObjectAnimator oaDown;
    float viewHeadHeight;
    float viewBodyHeight;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only the first time, after layout, so the real heights and the header's y position
        // are available.
        if (mIsCreate) {
            mIsCreate = false;
            viewHeadHeight = viewHead.getHeight();
            float margTop = viewHead.getY();
            float margBottom = margTop + viewHeadHeight;
            // oaDown moves the body from the header's top down to the header's bottom, and oaUp
            // does the reverse. Each duration is set to 500 ms when the animation runs.
            oaDown = ObjectAnimator.ofFloat(viewBody, "y", margTop, margBottom);
            oaDown.setDuration(0);

            oaUp = ObjectAnimator.ofFloat(viewBody, "y", margBottom, margTop);
            viewBodyHeight = viewBody.getHeight();
        }
    }

    private Animation animSlideUp;

    /**
     * Hides the header only when it is shown. The body moves up over the header's space and grows
     * by the header's height so that it still reaches the bottom; mIsHide changes only once the
     * header animation ends.
     */
    private void slideUp() {
        if (!mIsHide) {
            animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            animSlideUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mIsAnim = true;
                    oaUp.setDuration(500);
                    oaUp.start();
                    ViewGroup.LayoutParams lp = viewBody.getLayoutParams();
                    lp.height = (int) (viewBodyHeight + viewHeadHeight);
                    viewBody.setLayoutParams(lp);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mIsAnim = false;
                    mIsHide = true;
                }
            });
            viewHead.startAnimation(animSlideUp);
        }
    }

    private Animation animSlideDown;

    /**
     * Shows the header again only when it is hidden, moving the body back below it; the body keeps
     * the height it was given by slideUp.
     */
    private void slideDown() {
        if (mIsHide) {
            animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            animSlideDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mIsAnim = true;
                    oaDown.setDuration(500);
                    oaDown.start();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mIsAnim = false;
                    mIsHide = false;
                }
            });
            viewHead.startAnimation(animSlideDown);
        }
    }

    @Override
    public void onResponse(String response, int requestId) {
        // Matches the id built in requestProductDetail; a reply that is not valid JSON is logged
        // and leaves the views unchanged.
        if (requestId == ("http://api.shop.example/index.php?m=gift&a=detail&id=".hashCode())) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);
                bindData(jsonObject);
            } catch (JSONException e) {
                Logger.logThrowable(e);
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestId) {
        if (requestId == ("http://api.shop.example/index.php?m=gift&a=detail&id=".hashCode())) {
            Dialogs.showToast(context, "宝贝加载失败");
        }
    }

    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
        private final Context mContext;

        class TabInfo {
            private Class<?> clss;
            private Bundle args;

            TabInfo(Class<?> clss, Bundle args) {
                this.clss = clss;
                this.args = args;
            }
        }

        public MyFragmentPagerAdapter(FragmentManager fm, Activity activity) {
            super(fm);
            mContext = activity;
        }

        public void addTab(Class<?> clss, Bundle args) {
            TabInfo info = new TabInfo(clss, args);
            mTabs.add(info);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            TabInfo info = mTabs.get(position);
            if (info.args == null) {
                info.args = new Bundle();
            }
            info.args.clear();
            info.args.putString("productId", productId);
            info.args.putString("actionFlag", "duihuan");
            // Builds the fragment by class name, so each tab class needs a public no-argument
            // constructor.
            return Fragment.instantiate(mContext, info.clss.getName(),
                    info.args);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }

    private MyFragmentPagerAdapter mFragmentAdapter;
}
