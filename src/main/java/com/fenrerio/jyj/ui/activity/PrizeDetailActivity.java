/*
 * Shows one prize in a two-tab pager under a header image, loads its details over HTTP and sends a
 * draw request when the bottom bar is tapped. Both requests reply through onResponse or
 * onErrorResponse, which tell them apart by a flag equal to the hash code of the URL template
 * rather than the final URL. Page changes move the tab indicator and restyle the tab titles.
 * Vertical swipes caught in dispatchTouchEvent hide or show the header by animating the body's y,
 * using animators that are built when the window first gains focus.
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

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.fenrerio.jyj.BaseApplication;
import com.fenrerio.jyj.R;
import com.fenrerio.jyj.util.HttpUtils;
import com.fenrerio.jyj.util.Logger;
import com.fenrerio.jyj.util.StringUtils;
import com.fenrerio.jyj.util.TokenStore;
import com.fenrerio.jyj.ui.fragment.AnimationFragment;
import com.fenrerio.jyj.ui.fragment.Fragment_Details;
import com.fenrerio.jyj.ui.fragment.Fragment_regular;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrizeDetailActivity extends FragmentActivity implements
		View.OnClickListener, HttpUtils.HttpCallback {

	private MyFragmentPagerAdapter mFragmentAdapter;
	/**
	 * Tab indexes 0 and 1; TOP_BTN_NUMBER is the tab count that bounds the index checks in
	 * startAnimation and listItemScrollLocate.
	 */
	private final static int TOP_BTN_ONE = 0;
	private final static int TOP_BTN_TWO = 1;
	private final static int TOP_BTN_NUMBER = 2;
	private ImageView mIndicator; // 在header中的动画图片
	private static final int ANIMATION_DURATION = 300;
	/**
	 * Order must match the tab order added to the adapter, because onPageSelected reads barsId by
	 * page position.
	 */
	private Integer[] barsId = { R.id.tv_goods_details, R.id.tv_duihuan_regular };
	private Context context;
	private List<TextView> listBars;
	/**
	 * Its tag holds the tab TextView selected last, so the next selection can deselect it; it also
	 * posts the snap-back Runnable in onPageSelected.
	 */
	public View externView; // 用来标记一个没有TAG的状态
	/**
	 * Written by setTopBtnStatus and read by onPageSelected as the tab the indicator animates
	 * from.
	 */
	int mLastItemPosition = 0; // 指示点移动的记录位置
	private String productName; // 当前奖品名
	private String productId; // 当前奖品id
	/**
	 * While true, further taps on the bottom bar send nothing; reset by either reply handler for
	 * the draw request.
	 */
	private boolean drawing; // 抽奖请求已发出, 尚未答复

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prize_detail);
		context = this;
		// Lets onWindowFocusChanged measure the header and body only once.
		mIsCreate = true;
		initUI();

		mIndicator = (ImageView) findViewById(R.id.home_top_indicate);
		TextView tvImage = (TextView) findViewById(R.id.tv_goods_details);
		tvImage.setTextColor(getResources().getColor(R.color.common_orange));// 初始化第一个tab是选中状态

		productName = getIntent().getStringExtra("productName");
		productId = getIntent().getStringExtra("productId");

		listBars = new ArrayList<TextView>();
		for (Integer i : barsId) { // 设置两个按钮 点击事件
			listBars.add((TextView) findViewById(i));
			findViewById(i).setOnClickListener(this);
		}

		// Created before any page is selected, so onPageSelected can always read its tag.
		externView = new View(this);

		mFragmentAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), this);
		// dhPager was assigned in initUI, which must run before this line.
		dhPager.setAdapter(mFragmentAdapter);

		// addTab calls notifyDataSetChanged, so the pager picks up each tab as it is added.
		mFragmentAdapter.addTab(Fragment_Details.class, null);
		mFragmentAdapter.addTab(Fragment_regular.class, null);

		// A limit of 2 keeps both fragments alive when either page is shown.
		dhPager.setOffscreenPageLimit(TOP_BTN_NUMBER);

		BaseApplication.getInstance().addActivity(this);
		// Needs productId, which is read from the intent above.
		requestProductDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		BaseApplication.getInstance().removeActivity(this);
	}

	ViewPager dhPager;

	private void initUI() {
		TextView tv_title = (TextView) findViewById(R.id.jyj_title_text);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("积分抽奖详情");
		ImageView back = (ImageView) findViewById(R.id.jyj_title_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		dhPager = (ViewPager) findViewById(R.id.dhpager);
		dhPager.setOnPageChangeListener(new MyOnPageChangeListener());

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.goods_exchange_bottom);
		layout.setOnClickListener(this);

		// viewHead and viewBody are measured in onWindowFocusChanged and moved by the slide
		// animations.
		viewHead = findViewById(R.id.ivProductLogo); // 产品logo位置
		viewBody = findViewById(R.id.layoutBody); // 产品详情部分
	}

	/**
	 * The flag is the hash of the URL without the id, so onResponse can match it for any product.
	 */
	private void requestProductDetail() {
		String url = "http://api.shop.example/index.php?g=api&m=prize&a=detail&id="
				+ productId;
		// 请求标识取不带id的地址
		HttpUtils.get(url, null, this,
				"http://api.shop.example/index.php?g=api&m=prize&a=detail&id=".hashCode());
	}

	/**
	 * A key missing from the JSON yields null from getJsonVal, and setData then leaves that view
	 * unchanged.
	 */
	private void bindData(JSONObject prize) {
		setData(R.id.ivProductLogo, getJsonVal(prize, "wap_img")); // 产品大图位置
		setData(R.id.tv_exchange_people, getJsonVal(prize, "buy_num")); // 兑换
																		// 、抽奖的人数
		setData(R.id.tvProductTitle, getJsonVal(prize, "title")); // 产品标题
		setData(R.id.tvScore, getJsonVal(prize, "score")); // 产品分数
		setData(R.id.tvPrice, getJsonVal(prize, "price")); // 产品价格
		setData(R.id.tvProductStock, getJsonVal(prize, "stock")); // 产品库存
	}

	private String getJsonVal(JSONObject prize, String name) {
		String result = null;
		try {
			// getString throws JSONException for a missing key; it is logged and null is returned.
			result = prize.getString(name);
		} catch (Exception e) {
			Logger.logThrowable(e);
		}
		return result;
	}

	/**
	 * A TextView gets the value as text, while an ImageView treats it as an image URL to load.
	 */
	private void setData(int resId, String data) {
		if (data == null) {
			return;
		}
		View view = findViewById(resId);
		if (view instanceof TextView) {
			((TextView) view).setText(data);
		} else if (view instanceof ImageView) {
			loadImg((ImageView) view, data);// 加载图片
		} else {
			Logger.warn("unknow view type");
		}
	}

	// 从网络获取图片
	private void loadImg(ImageView view, String url) {
		// 内存图片缓存: 图片网址与图片本身的映射
		ImageLoader imgLoader = new ImageLoader(HttpUtils.getRequestQueue(),
				new ImageLoader.ImageCache() {
					// Keeps up to 20 bitmaps, because LruCache's default sizeOf counts each entry
					// as 1; the cache belongs to the ImageLoader created on this call.
					private LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(
							20);

					@Override
					public void putBitmap(String key, Bitmap value) {
						lruCache.put(key, value);
					}

					@Override
					public Bitmap getBitmap(String key) {
						return lruCache.get(key);
					}
				});
		// The default logo is shown while loading and also if the load fails.
		imgLoader.get(url, ImageLoader.getImageListener(view, R.drawable.default_product_logo,
				R.drawable.default_product_logo));
	}

	/** 启动动画 **/
	private void startAnimation(int fromIndex, int toIndex) {
		// Out-of-range or equal indexes start no animation.
		if (fromIndex < 0 || fromIndex >= TOP_BTN_NUMBER) {
			return;
		}
		if (toIndex < 0 || toIndex >= TOP_BTN_NUMBER) {
			return;
		}
		if (fromIndex == toIndex) {
			return;
		}
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Each of the two tabs is half the screen wide.
		int width = (int) (displayMetrics.widthPixels / 2.0);

		// For a 1080 px screen, width is 540, so tab 0's center is 270 and tab 1's is 810; with
		// the indicator centered at 270, moving from 0 to 1 translates it from 0 to 540.
		int fromX = (fromIndex + 1) * width - width / 2; // 起始tab的中点X位置
		int rightXPosition = mIndicator.getRight() - mIndicator.getWidth() / 2; // 滑动块中点X位置
		int toX = (toIndex + 1) * width - width / 2;
		TranslateAnimation anim = new TranslateAnimation(fromX - rightXPosition,
				toX - rightXPosition, 0, 0);
		// TranslateAnimation does not move the view's layout, so fill-after keeps the indicator
		// drawn at the target tab.
		anim.setFillAfter(true);
		anim.setDuration(ANIMATION_DURATION); // 动画的时间
		mIndicator.startAnimation(anim);
	}

	/** 当前页滚动 列表 **/
	private void listItemScrollLocate(float percent, int position, int from,
			int to) {
		if (position < 0 || position >= TOP_BTN_NUMBER) {
			return;
		}
		// instantiateItem returns the fragment the pager already holds for that position or
		// creates it; only AnimationFragment pages receive scrollLocate.
		Fragment object = (Fragment) dhPager.getAdapter().instantiateItem(dhPager, position);
		if (object instanceof AnimationFragment) {
			((AnimationFragment) object).scrollLocate(from, to);
		}
	}

	// 设置按钮的状态
	private void setTopBtnStatus(int option) {
		// An option outside the list size throws IndexOutOfBoundsException.
		listBars.get(option).setSelected(true);
		mLastItemPosition = option;
		for (int i = 0; i < listBars.size(); i++) {
			if (i == option) {
				continue;
			} else {
				listBars.get(i).setSelected(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Tab taps only change the page, and onPageSelected does the restyling.
		switch (v.getId()) {
		case R.id.jyj_title_back:
			finish();
			break;
		case R.id.goods_exchange_bottom:
			onBtnDrawClick();
			break;
		case R.id.tv_goods_details:
			dhPager.setCurrentItem(TOP_BTN_ONE);
			break;
		case R.id.tv_duihuan_regular:
			dhPager.setCurrentItem(TOP_BTN_TWO);
			break;
		}
	}

	private void onBtnDrawClick() {
		String token = TokenStore.getToken(context);
		// An empty token or the literal "no" counts as logged out.
		if (StringUtils.isEmpty(token) || "no".equals(token)) {
			Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.setClass(context, LoginActivity.class);
			startActivity(intent);
		} else if (!drawing) {
			drawing = true;
			requestDraw(token);
		}
	}

	private void requestDraw(String token) {
		String url = "http://api.shop.example/index.php?g=api&m=prize&a=choujiang&token=%s&id=%s";
		// 请求标识取格式化前的地址
		int flag = url.hashCode();
		url = String.format(url, token, productId);
		HttpUtils.post(url, null, this, flag);
	}

	// 当前处于哪一页
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// Resetting to -1 makes the next onPageScrolled only record the offset.
			mLastPos = -1;
			mPageState = state;
		}

		private int mLastPos = -1;
		private int mPageState;
		/**
		 * Stays -1 only until the first call that gets past the early return, and is never set
		 * back to -1.
		 */
		private int mLastPageState = -1;

		@Override
		public void onPageScrolled(int position, float positionOffset, final int positionOffsetPixels) {

			// A direction needs two nonzero samples, so the first sample after a reset, or any
			// zero offset, is only stored.
			if (mLastPos == -1 || mLastPos == 0 || positionOffsetPixels == 0) {
				mLastPos = positionOffsetPixels;
				return;
			}
			// For example, a previous offset of 300 and a current one of 280 give 20, so the
			// offset is shrinking toward page position.
			int distant = mLastPos - positionOffsetPixels;
			if (distant > 0) {
				// At drag start, the page being revealed is told (2, 1), and that start code and
				// page are kept for later samples.
				if (mPageState == ViewPager.SCROLL_STATE_DRAGGING && mLastPageState == -1) {
					listItemScrollLocate(positionOffset, position, 2, 1);
					mStartScroll = 2;
					mCurScrollPage = position;
				} else {
					// Later samples report to the remembered page with the start code and the
					// current direction, but only after a start was recorded.
					if (mStartScroll != 0) {
						listItemScrollLocate(positionOffset, mCurScrollPage, mStartScroll,
								2);
					}
				}
			} else if (distant < 0) {
				// A growing offset means the next page, position + 1, is coming in, so the start
				// code is 1.
				if (mPageState == ViewPager.SCROLL_STATE_DRAGGING && mLastPageState == -1) {
					listItemScrollLocate(positionOffset, position + 1, 1, 1);
					mStartScroll = 1;
					mCurScrollPage = position + 1;
				} else {
					if (mStartScroll != 0) {
						listItemScrollLocate(positionOffset, mCurScrollPage, mStartScroll,
								1);
					}
				}
			}
			mLastPos = positionOffsetPixels;
			mLastPageState = mPageState;
		}

		private int mCurScrollPage;
		private int mStartScroll = 0;

		/**
		 * 当移动页面的时候 再次调用
		 * 
		 * @param position
		 *            当前选中页的位置 设置当前的指示点
		 */
		@Override
		public void onPageSelected(final int position) {
			// Any exception in the restyling is logged rather than thrown.
			try {
				if (mLastItemPosition != position) {// 说明从上一页切换过来了
					// A change of selection reported while the pager is idle is undone by posting
					// a jump back to the last tab, and styling is skipped.
					if (mPageState == ViewPager.SCROLL_STATE_IDLE
							&& mLastItemPosition >= 0
							&& mLastItemPosition < TOP_BTN_NUMBER) {
						externView.post(new Runnable() {

							@Override
							public void run() {
								dhPager.setCurrentItem(mLastItemPosition);
							}
						});
						return;
					}
					// The indicator slides from the previously selected tab to the new one.
					startAnimation(mLastItemPosition, position);// 做底下那个图标的动画
				}

				// The first time, there is no tag, so a new externView is made instead of
				// deselecting anything.
				if (externView.getTag() != null) {
					((View) externView.getTag()).setSelected(false);

				} else {
					externView = new View(PrizeDetailActivity.this);
				}
				// listBars is filled in onCreate, so the else branch rebuilds it without click
				// listeners and skips setTopBtnStatus for this call.
				if (listBars != null) {
					externView.setTag(listBars.get(position));
					setTopBtnStatus(position);
				} else {
					listBars = new ArrayList<TextView>(); // 将标识放在一个集合中
					for (Integer i : barsId) {
						listBars.add((TextView) findViewById(i));
					}
				}
				// Colors the selected title orange and the other grey; setTopBtnStatus runs again
				// with the same index.
				switch (barsId[position]) {
				case R.id.tv_goods_details:// 第一张
					setTopBtnStatus(TOP_BTN_ONE);
					listBars.get(0).setTextColor(
							getResources().getColor(R.color.common_orange));

					listBars.get(1).setTextColor(
							getResources().getColor(R.color.common_grey));
					break;
				case R.id.tv_duihuan_regular:// 第二张
					setTopBtnStatus(TOP_BTN_TWO);
					listBars.get(1).setTextColor(
							getResources().getColor(R.color.common_orange));

					listBars.get(0).setTextColor(
							getResources().getColor(R.color.common_grey));

					break;
				}

			} catch (Exception e) {
				Logger.logThrowable(e);
			}
		}
	}

	/**
	 * Builds each page's fragment by reflection from the class stored in its TabInfo.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
		private final Context mContext;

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
			// Any args given to addTab are cleared, and every tab gets the same productId and
			// flags as they stand when the fragment is created.
			info.args.clear();
			info.args.putString("productId", productId);

			info.args.putString("actionFlag", "prize");
			info.args.putString("flagSrc", "PRIZE");
			// Fragment.instantiate uses the class name and needs a public no-argument constructor.
			return Fragment.instantiate(mContext, info.clss.getName(),
					info.args);
		}

		@Override
		public int getItemPosition(Object object) {
			// The default returns POSITION_UNCHANGED, so notifyDataSetChanged does not recreate
			// existing fragments.
			return super.getItemPosition(object);
		}

		class TabInfo {
			private Class<?> clss;
			private Bundle args;

			TabInfo(Class<?> _class, Bundle _args) {
				clss = _class;
				args = _args;
			}
		}
	}

	/**
	 * Both are null until the window first gains focus, so the slide methods depend on
	 * onWindowFocusChanged having run.
	 */
	ObjectAnimator oaUp;
	ObjectAnimator oaDown;
	private View viewHead;
	float viewHeadHeight;
	View viewBody;
	float viewBodyHeight;

	// 滑动动画
	private Animation animSlideDown;
	private Animation animSlideUp;

	boolean mIsHide = false; // 头部是否已隐藏
	/**
	 * True from animation start to end, and dispatchTouchEvent ignores gestures during that time.
	 */
	boolean mIsAnim = false;

	/** 手指向上滑动一定距离后, 隐藏头部 **/
	private void slideUp() {
		// Acts only while the header is shown; mIsHide flips when the animation ends.
		if (!mIsHide) {
			animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.slide_up);
			animSlideUp.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					mIsAnim = true;
					// oaUp moves the body from below the header up to the header's top.
					oaUp.setDuration(500);
					oaUp.start();

					ViewGroup.LayoutParams params = viewBody.getLayoutParams();
					// The body grows by the header's height to fill the space it leaves; for
					// example, 800 + 300 gives 1100.
					params.height = (int) (viewBodyHeight + viewHeadHeight);
					viewBody.setLayoutParams(params);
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

	/** 手指向下滑动一定距离后, 显示头部 **/
	private void slideDown() {
		if (mIsHide) {
			animSlideDown = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.slide_down);
			animSlideDown.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					mIsAnim = true;
					// oaDown was built with a duration of 0, so 500 ms is set here before it runs.
					oaDown.setDuration(500);
					oaDown.start();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					;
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

	// ------------------------------
	private float lastY = 0;
	private float lastX = 0;

	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Children always get the event first, and swipe handling runs only when no slide is
		// animating.
		super.dispatchTouchEvent(ev);
		if (!mIsAnim) {
			int action = ev.getAction();
			float curY = ev.getY();
			float curX = ev.getX();
			float dY = 0;
			float dX = 0;
			boolean isDown = false;// 手指向下滑动。 false 代表向上滑动
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastY = curY;
				lastX = curX;
				break;
			case MotionEvent.ACTION_MOVE:
				dY = Math.abs(curY - lastY);

				dX = Math.abs(curX - lastX);

				// Screen y grows downward, so a larger y means the finger moved down.
				isDown = curY > lastY;
				lastY = curY;
				lastX = curX;
				// Deltas are measured between consecutive move events, since lastY and lastX are
				// updated on each move; for example, 20 px up with 3 px sideways hides the header.
				if (dX < 8 && dY > 15 && !isDown) {
					slideUp();
				} else if (dX < 8 && dY > 15 && isDown) {
					slideDown();
				}
				break;
			case MotionEvent.ACTION_UP:
				break;
			}
		}
		// Returns false whatever the children did with the event.
		return false;// scrollView 或者 listView 处理事件
	}

	private boolean mIsCreate = false;

	// 窗口获得焦点后再取控件的位置和高度
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Sizes are read once the window has focus, when layout has given the views their heights.
		if (mIsCreate) { // 因为这运动到win焦点改变了之后还会走 ，因此做标识
			mIsCreate = false;

			viewHeadHeight = viewHead.getHeight();

			float startY = viewHead.getY();

			// oaDown moves the body from the header's top (startY) to the header's bottom (endY),
			// and oaUp reverses this.
			float endY = startY + viewHeadHeight;

			oaDown = ObjectAnimator.ofFloat(viewBody, "y", startY, endY) // 手指向下滑动，view的回弹
					.setDuration(0);

			oaUp = ObjectAnimator.ofFloat(viewBody, "y", endY, startY);// 手指向上滑动

			viewBodyHeight = viewBody.getHeight();
		}
	}

	// --------------------------

	// 处理网络返回的结果。 JSON
	@Override
	public void onResponse(String response, int flag) {
		// Compares against the flag that requestProductDetail used.
		if ("http://api.shop.example/index.php?g=api&m=prize&a=detail&id=".hashCode() == flag) {
			try {
				JSONObject jsonRoot = new JSONObject(response);
				bindData(jsonRoot);
			} catch (JSONException e) {
				Logger.logThrowable(e);
			}
		} else if (("http://api.shop.example/index.php?g=api&m=prize&a=choujiang&token=%s&id=%s")
				.hashCode() == flag) {
			// Cleared before parsing, so a malformed reply still allows a new draw.
			drawing = false;
			try {
				JSONObject json = new JSONObject(response);// 抽奖结果
				// Status 1 opens SubmitSuccessActivity with the prize name and the returned
				// number; any other status toasts the "data" text, and missing keys throw and are
				// logged.
				if (1 == json.getInt("status")) {// 抽奖成功
					Intent i = new Intent();
					i.putExtra("productName", productName);
					i.putExtra("prizeNumber", json.getString("number"));
					i.setClass(this, SubmitSuccessActivity.class);
					startActivity(i);
				} else {// 抽奖失败
					String data = json.getString("data");
					Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Logger.logThrowable(e);
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int flag) {
		if ("http://api.shop.example/index.php?g=api&m=prize&a=detail&id=".hashCode() == flag) {
			Toast.makeText(context, "宝贝加载失败", Toast.LENGTH_SHORT).show();
		} else if (("http://api.shop.example/index.php?g=api&m=prize&a=choujiang&token=%s&id=%s")
				.hashCode() == flag) {
			// Unblocks the draw button after a failed request; the error is logged for either
			// flag.
			drawing = false;
			Toast.makeText(context, "抽奖失败, 请重试", Toast.LENGTH_SHORT).show();
		}
		Logger.logThrowable(error);
	}
}
