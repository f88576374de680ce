/*
 * Hosts the home screen: a three-page ViewPager of tab fragments with an animated indicator, a
 * sliding side menu, a classify fragment and a pull-to-refresh goods grid for categories. onCreate
 * builds the side menu before the other views, routes every tab and menu click into onClick, and
 * starts a background init task. Category goods arrive through the HttpUtils callbacks onResponse
 * and onErrorResponse, which tell requests apart by code: 2049 appends a next page, 2051 replaces
 * the grid and caches that page under the category key. When offline, the cached page is read
 * instead. Shared fields such as goods, goodsAdapter, currentPage, cacheKey and currentTab tie
 * these paths together, and the page listener keeps the tab highlight, text colours and side-menu
 * touch mode in step with the pager.
 */
package com.fenrerio.jyj;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.fenrerio.jyj.adapter.GoodsAdapter;
import com.fenrerio.jyj.bean.Goods;
import com.fenrerio.jyj.bean.GoodsList;
import com.fenrerio.jyj.cache.ImageLoaderManager;
import com.fenrerio.jyj.cache.ObjectFileCache;
import com.fenrerio.jyj.interfac.OnItemClickInterface;
import com.fenrerio.jyj.interfac.OnItemClickInterfaceImpl;
import com.fenrerio.jyj.ui.activity.CollectActivity;
import com.fenrerio.jyj.ui.activity.DuiHuanActivity;
import com.fenrerio.jyj.ui.activity.LoginActivity;
import com.fenrerio.jyj.ui.activity.PersonActivity;
import com.fenrerio.jyj.ui.activity.SignActivity;
import com.fenrerio.jyj.ui.activity.SimpleWebViewActivity;
import com.fenrerio.jyj.ui.fragment.AnimationFragment;
import com.fenrerio.jyj.ui.fragment.ClassifyFragment;
import com.fenrerio.jyj.ui.fragment.Fragment_ershi;
import com.fenrerio.jyj.ui.fragment.Fragment_fenrerio;
import com.fenrerio.jyj.ui.fragment.Fragment_tomorrow;
import com.fenrerio.jyj.util.AppEnvironment;
import com.fenrerio.jyj.util.ConfigManager;
import com.fenrerio.jyj.util.Crc32Util;
import com.fenrerio.jyj.util.HttpUtils;
import com.fenrerio.jyj.util.LoginManager;
import com.fenrerio.jyj.util.Logger;
import com.fenrerio.jyj.util.TokenStore;
import com.tencent.stat.StatService;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Also serves as the click listener for all tab and menu views in ids and menuIds, and as the
 * HttpUtils callback for both goods requests.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, HttpUtils.HttpCallback {
	ViewPager pager;
	/**
	 * Side menu entries in menuIds order; static, so all instances share it and each onCreate
	 * replaces it. Index 0 is the home entry, whose selected state the menu cases switch on and
	 * off.
	 */
	private static List<TextView> menuTextViews;
	private RelativeLayout mainContent;
	private FrameLayout fragmentContainer;

	/**
	 * Tab labels in ids order, so index i matches pager page i; also static, built in onCreate and
	 * rebuilt in onPageSelected if null.
	 */
	private static List<TextView> tabTextViews;
	private RelativeLayout topBar;
	PullToRefreshGridView goodsGrid;
	private ProgressBar loadingProgress;
	private TextView loadingText;
	private TextView loadingTipsText;
	private GoodsAdapter goodsAdapter;
	/**
	 * Order must match the order fragments are added to the pager, because onPageSelected maps a
	 * page position to a tab through ids[position].
	 */
	private Integer[] ids = new Integer[] { R.id.tv_jyj, R.id.tv_ershi,
			R.id.tv_tomorrow };
	/**
	 * A view never added to the layout; only its tag is used, holding the view last marked
	 * selected so the next click or page change can clear it.
	 */
	public View selectedView;

	SlidingMenu slidingMenu;
	LinearLayout loadingLayout;
	private ObjectFileCache goodsDatabase;

	private ImageView signIcon;

	private ImageView logoImage;

	private TextView titleText;
	private LinearLayout mainLayout;
	private LinearLayout mainButtonLayout;
	private ImageView indicator;
	private RelativeLayout titleBar;

	private Integer[] menuIds = { R.id.jyj_left_home, R.id.jyj_left_cloth,
			R.id.jyj_left_jujia, R.id.jyj_left_xiebao, R.id.jyj_left_meishi,
			R.id.jyj_left_more, R.id.jyj_left_exchange, R.id.jyj_left_user,
			R.id.jyj_left_about, };
	/**
	 * Refreshed from TokenStore on every onStart and passed to the item click listener.
	 */
	String token;
	/**
	 * Page counter for category paging; reset to 1 for each category and stepped back by one when
	 * a page request fails.
	 */
	int currentPage = 1;
	/**
	 * Stays -1 until the first offset comparison in onPageScrolled and then holds the last scroll
	 * state; the drag-start branches there require it to still be -1.
	 */
	private int oldScrollState = -1;
	/**
	 * List behind the goods grid: replaced on each category load and grown by next-page responses.
	 */
	List<Goods> goods;
	private List<Goods> nextGoods;
	private GoodsList goodsList;
	private OnItemClickInterface listener;
	/**
	 * 0 until a drag start is seen; then 2 for a shrinking offset or 1 for a growing one, reused
	 * as the from-state of later scrollFragment calls.
	 */
	private int startScroll = 0;

	/**
	 * Key of the latest loadGoodsFromUrl call; onResponse hashes it with CRC32 to pick the cache
	 * entry, so a later call replaces the key an earlier pending reply will use.
	 */
	String cacheKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// initSlidingMenu must run first: initViews looks up the side menu entries through
		// slidingMenu, which only holds them once setMenu has run.
		initSlidingMenu();
		initViews();
		// Uses the framework fragment manager, not the support one; the more-menu case later finds
		// this fragment by the same container id.
		getFragmentManager().beginTransaction().add(R.id.classify_fragment, new ClassifyFragment()).commit();

		menuTextViews = new ArrayList<TextView>();
		VolleyLog.DEBUG = false;
		BaseApplication.getInstance().addActivity(MainActivity.this);
		// Sets this as the listener on every menu entry, including those already wired in
		// initViews; setting it again only replaces the same listener.
		for (Integer menuId : menuIds) {
			menuTextViews.add((TextView) findViewById(menuId));
			findViewById(menuId).setOnClickListener(this);
		}

		// 头部tab动态效果
		tabTextViews = new ArrayList<TextView>();
		for (Integer id : ids) {
			tabTextViews.add((TextView) findViewById(id));
			findViewById(id).setOnClickListener(this);
		}

		this.selectedView = new View(this);
		TabPagerAdapter viewPagerAdapter = new TabPagerAdapter(
				getSupportFragmentManager(), this);
		// 滑动动态调整fragment显示
		pager.setAdapter(viewPagerAdapter);
		// Added in the same order as ids, so pages 0, 1 and 2 correspond to the three tab labels.
		viewPagerAdapter.addFragment(Fragment_fenrerio.class, null);
		viewPagerAdapter.addFragment(Fragment_ershi.class, null);
		viewPagerAdapter.addFragment(Fragment_tomorrow.class, null);
		// A limit of 3 covers both neighbours of any of the three pages, so all page fragments
		// stay alive and scrollFragment finds existing ones.
		pager.setOffscreenPageLimit(3);
		indicator = (ImageView) findViewById(R.id.home_top_indicate);
		// Page 0 is shown first, so its tab starts with white text and the selected background.
		TextView textView = (TextView) findViewById(R.id.tv_jyj);
		textView.setTextColor(getResources().getColor(R.color.white));
		textView.setBackgroundResource(R.drawable.bg_main_tv);
		listener = new OnItemClickInterfaceImpl(MainActivity.this);
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void loadData() {
		// MainInitTask gets this activity and runs on its own new thread; onCreate calls this
		// once.
		new Thread(new MainInitTask(this)).start();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Read on every start so a login made in another screen is picked up on return; collect
		// marks are reapplied only when goods are already loaded.
		token = TokenStore.getToken(this);
		listener.setToken(token);
		if (goods != null && goods.size() > 0) {
			listener.setCollect();
		}
	}

	// 初始化页面
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initViews() {
		// 标题栏
		ImageView menuButton = (ImageView) findViewById(R.id.jyj_title_menu);
		menuButton.setVisibility(View.VISIBLE);
		menuButton.setOnClickListener(this);
		signIcon = (ImageView) findViewById(R.id.jyj_title_sign);
		signIcon.setVisibility(View.VISIBLE);
		signIcon.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.jyj_title_text);
		pager = (ViewPager) findViewById(R.id.pager);
		// Page changes drive the tab highlight, text colours, indicator animation and side-menu
		// touch mode.
		pager.setOnPageChangeListener(new TabPageChangeListener());
		// 登陆
		ImageView person_info = (ImageView) findViewById(R.id.jyj_main_person);
		ImageView favorite_info = (ImageView) findViewById(R.id.jyj_main_favor);
		person_info.setOnClickListener(this);
		favorite_info.setOnClickListener(this);
		// 侧边栏
		TextView textView_ab = (TextView) slidingMenu
				.findViewById(R.id.jyj_left_about);
		textView_ab.setOnClickListener(this);
		TextView textView_user = (TextView) slidingMenu
				.findViewById(R.id.jyj_left_user);
		textView_user.setOnClickListener(this);
		TextView textView_meishi = (TextView) slidingMenu
				.findViewById(R.id.jyj_left_meishi);
		textView_meishi.setOnClickListener(this);
		TextView textView_xiebao = (TextView) slidingMenu
				.findViewById(R.id.jyj_left_xiebao);
		textView_xiebao.setOnClickListener(this);
		TextView textView_jujia = (TextView) slidingMenu
				.findViewById(R.id.jyj_left_jujia);
		textView_jujia.setOnClickListener(this);
		TextView textView_cloth = (TextView) slidingMenu
				.findViewById(R.id.jyj_left_cloth);
		textView_cloth.setOnClickListener(this);
		TextView textView_home = (TextView) slidingMenu
				.findViewById(R.id.jyj_left_home);
		textView_home.setOnClickListener(this);

		topBar = (RelativeLayout) findViewById(R.id.home_top_bar);
		logoImage = (ImageView) findViewById(R.id.jyj_title_logo);
		logoImage.setVisibility(View.VISIBLE);
		mainLayout = (LinearLayout) findViewById(R.id.ll_main);
		mainContent = (RelativeLayout) findViewById(R.id.rl_main);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_main);
		fragmentContainer = (FrameLayout) findViewById(R.id.fl_fragment);
		titleBar = (RelativeLayout) findViewById(R.id.title);
		loadingProgress = (ProgressBar) findViewById(R.id.loading_pb);
		loadingText = (TextView) findViewById(R.id.loading_tv);
		loadingTipsText = ((TextView) findViewById(R.id.loading_tips_tv));
		mainButtonLayout = (LinearLayout) findViewById(R.id.jyj_main_btnLy);
		ImageLoaderManager imageLoaderManager = ImageLoaderManager.getInstance(this);
		goodsGrid = (PullToRefreshGridView) findViewById(R.id.gv_goods);
		// Image loading keeps going during a slow scroll and pauses during a fling, per the false
		// and true flags.
		goodsGrid.setOnScrollListener(new PauseOnScrollListener(imageLoaderManager.getImageLoader(), false, true));
	}

	public void initSlidingMenu() {
		slidingMenu = new SlidingMenu(this);
		// Starts in touch mode 1; onPageSelected and the menu cases later switch between 1 and 2
		// depending on the page or screen shown.
		slidingMenu.setTouchModeAbove(1);
		// 阴影宽度与阴影图片
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		// 附着到当前页面
		slidingMenu.attachToActivity(MainActivity.this, 1);
		// 绑定侧滑视图
		View view = LayoutInflater.from(this).inflate(R.layout.menu_layout,
				null);
		// Fills the menu panel; after setMenu the inflated entries can be found via
		// slidingMenu.findViewById.
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		slidingMenu.setMenu(view);
	}

	/** tab导航栏动态改变图片 */
	private void animateIndicator(int tabNum, int currentTab) {
		// Start and end points are tab centres on a grid a quarter of the screen wide, measured
		// from the indicator's own centre. With widthPixels 1080, itemWidth is 270; going from tab
		// 0 to tab 2 runs from 270-135=135 to 810-135=675, each minus the indicator's current
		// centre x.
		if (tabNum < 0 || tabNum > 2 || currentTab < 0 || currentTab > 2)
			return;
		if (tabNum == currentTab)
			return;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int itemWidth = (int) (metrics.widthPixels / 4.0D);
		int fromX = itemWidth * (tabNum + 1) - itemWidth / 2;
		int indicatorX = indicator.getRight() - indicator.getWidth() / 2;
		int toX = itemWidth * (currentTab + 1) - itemWidth / 2;
		TranslateAnimation animation = new TranslateAnimation(
				fromX - indicatorX, toX - indicatorX, 0.0F, 0.0F);
		// Fill-after keeps the indicator drawn at the target tab once the 300 ms animation ends,
		// though its layout position does not move.
		animation.setFillAfter(true);
		animation.setDuration(300L);
		indicator.startAnimation(animation);
	}

	/**
	 * 哪个fragment需要改变视图重叠情况
	 * 
	 * @param positionOffset
	 *            偏移比例
	 * @param fragmentNum
	 *            fragment所在
	 * @param fromState
	 *            原始状态
	 * @param toState
	 *            最终状态
	 */
	private void scrollFragment(float positionOffset, int fragmentNum, int fromState, int toState) {
		// Only pages 0 to 2 exist; onPageScrolled can pass position+1, which is 3 when position is
		// the last page, and that call is dropped here.
		if (fragmentNum < 0 || fragmentNum >= 3)
			return;
		// instantiateItem fetches the page's fragment; only AnimationFragment pages react,
		// receiving fromState and toState in scrollLocate.
		Fragment fragment = (Fragment) pager.getAdapter()
				.instantiateItem(pager, fragmentNum);
		if (fragment instanceof AnimationFragment)
			((AnimationFragment) fragment).scrollLocate(fromState, toState);
	}

	private void highlightTab(int tabNum) {
		// Updating currentTab here is what onPageSelected compares the next position against.
		this.currentTab = tabNum;
		// Clears every tab first so only one shows the selected background.
		for (TextView textView : tabTextViews) {
			textView.setBackgroundResource(0);
		}
		TextView textView = tabTextViews.get(tabNum);
		textView.setBackgroundResource(R.drawable.bg_main_tv);
	}

	@Override
	public void onClick(View view) {
		// Every click, including menu and title buttons, deselects the previously clicked view and
		// marks this one selected through selectedView's tag.
		if (this.selectedView.getTag() != null)
			((View) this.selectedView.getTag())
					.setSelected(false);
		this.selectedView.setTag(view);
		view.setSelected(true);
		switch (view.getId()) {
		case R.id.tv_jyj:
			// Only moves the pager; tab styling follows in onPageSelected.
			pager.setCurrentItem(0);

			break;
		case R.id.tv_ershi:
			pager.setCurrentItem(1);

			break;
		case R.id.tv_tomorrow:
			pager.setCurrentItem(2);
			
			break;
		case R.id.jyj_main_person:
			Intent intent = new Intent();
			intent.setClass(this, PersonActivity.class);
			startActivity(intent);
			break;
		case R.id.jyj_main_favor:
			// 未登录时转向登陆页面
			if (LoginManager.isLoggedIn(this)) {
				new Thread(new OpenCollectPageRunnable(this)).start();
				
			} else {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
			}

			break;
		case R.id.jyj_left_home:
			if (currentMenuItem != null) {
				currentMenuItem.setPressed(false);
			}
			// Pages other than 0 use touch mode 2, the same rule onPageSelected applies, so coming
			// home restores the mode of the page left showing.
			if (pager.getCurrentItem() != 0) {
				slidingMenu.setTouchModeAbove(2);
			}
			// Home shows the pager area again: loading views, the category grid area and the
			// classify container are hidden, and the logo replaces the title text.
			loadingLayout.setVisibility(View.GONE);
			loadingProgress.setVisibility(View.GONE);
			loadingText.setVisibility(View.GONE);
			loadingTipsText.setVisibility(View.GONE);
			currentMenuItem = (TextView) findViewById(R.id.jyj_left_home);
			titleBar.setVisibility(View.VISIBLE);
			mainButtonLayout.setVisibility(View.VISIBLE);
			signIcon.setVisibility(View.VISIBLE);
			menuTextViews.get(0).setSelected(true);
			topBar.setVisibility(View.VISIBLE);
			// The entry was clicked inside the open menu, so toggle closes it.
			slidingMenu.toggle();
			logoImage.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
			mainContent.setVisibility(View.GONE);

			fragmentContainer.setVisibility(View.GONE);
			break;
		// Category entries share one pattern: release the previous menu item, hide the classify
		// container and pager area, set the title, then call loadCategoryGoods with a category id
		// and a cache key for that category.
		case R.id.jyj_left_cloth:
			if (currentMenuItem != null) {
				currentMenuItem.setPressed(false);
			}
			slidingMenu.setTouchModeAbove(1);
			currentMenuItem = (TextView) findViewById(R.id.jyj_left_cloth);
			fragmentContainer.setVisibility(View.GONE);
			mainButtonLayout.setVisibility(View.VISIBLE);
			signIcon.setVisibility(View.GONE);
			menuTextViews.get(0).setSelected(false);
			slidingMenu.toggle();
			titleText.setText("服饰");
			mainLayout.setVisibility(View.GONE);
			mainContent.setVisibility(View.VISIBLE);
			loadCategoryGoods("1", "cloth");
			break;
		case R.id.jyj_left_jujia:
			slidingMenu.setTouchModeAbove(1);
			if (currentMenuItem != null) {
				currentMenuItem.setPressed(false);
			}
			currentMenuItem = (TextView) findViewById(R.id.jyj_left_jujia);
			fragmentContainer.setVisibility(View.GONE);
			mainButtonLayout.setVisibility(View.VISIBLE);
			signIcon.setVisibility(View.GONE);
			menuTextViews.get(0).setSelected(false);
			mainLayout.setVisibility(View.GONE);
			slidingMenu.toggle();
			titleText.setText("居家");
			mainLayout.setVisibility(View.GONE);
			mainContent.setVisibility(View.VISIBLE);
			loadCategoryGoods("3", "jujia");
			break;
		case R.id.jyj_left_xiebao:
			slidingMenu.setTouchModeAbove(1);
			if (currentMenuItem != null) {
				currentMenuItem.setPressed(false);
			}
			currentMenuItem = (TextView) findViewById(R.id.jyj_left_xiebao);
			fragmentContainer.setVisibility(View.GONE);
			mainButtonLayout.setVisibility(View.VISIBLE);
			signIcon.setVisibility(View.GONE);
			menuTextViews.get(0).setSelected(false);
			slidingMenu.toggle();
			titleText.setText("鞋包");
			mainLayout.setVisibility(View.GONE);
			mainContent.setVisibility(View.VISIBLE);
			loadCategoryGoods("10", "xiebao");
			break;
		case R.id.jyj_left_meishi:
			slidingMenu.setTouchModeAbove(1);
			if (currentMenuItem != null) {
				currentMenuItem.setPressed(false);
			}
			currentMenuItem = (TextView) findViewById(R.id.jyj_left_meishi);
			fragmentContainer.setVisibility(View.GONE);
			mainButtonLayout.setVisibility(View.VISIBLE);
			signIcon.setVisibility(View.GONE);
			menuTextViews.get(0).setSelected(false);
			slidingMenu.toggle();
			titleText.setText("美食");
			mainLayout.setVisibility(View.GONE);
			mainContent.setVisibility(View.VISIBLE);
			loadCategoryGoods("7", "meishi");
			break;
		case R.id.jyj_left_more:
			if (currentMenuItem != null) {
				currentMenuItem.setPressed(false);
			}
			signIcon.setVisibility(View.GONE);
			mainButtonLayout.setVisibility(View.GONE);
			menuTextViews.get(0).setSelected(false);
			mainLayout.setVisibility(View.GONE);
			mainContent.setVisibility(View.GONE);
			titleBar.setVisibility(View.GONE);
			fragmentContainer.setVisibility(View.VISIBLE);

			// The classify fragment was added in onCreate; its search box is cleared on each visit
			// and its icon gets a listener bound to that box.
			android.app.Fragment f = getFragmentManager().findFragmentById(
					R.id.classify_fragment);
			View v = f.getView();
			ImageView classifyIcon = (ImageView) v
					.findViewById(R.id.iv_classify);
			EditText classifySearchText = (EditText) v
					.findViewById(R.id.et_classify_search);
			classifySearchText.setText("");
			classifyIcon
					.setOnClickListener(new ClearTextOnClickListener(this,
							classifySearchText));

			slidingMenu.toggle();
			break;
		case R.id.jyj_left_exchange:
			// Exchange, user and about open other screens and do not toggle the side menu.
			menuTextViews.get(0).setSelected(false);
			Intent intentDuiHuan = new Intent();
			intentDuiHuan.setClass(this, DuiHuanActivity.class);
			startActivity(intentDuiHuan);
			break;
		case R.id.jyj_left_user:
			menuTextViews.get(0).setSelected(false);
			Intent intent_user = new Intent();
			intent_user.setClass(this, PersonActivity.class);
			startActivity(intent_user);
			break;
		case R.id.jyj_left_about:
			menuTextViews.get(0).setSelected(false);
			openAboutPage();
			break;
		case R.id.jyj_title_menu:
			// Marks the current menu entry pressed as the menu opens; the home, category and more
			// cases release it when another entry is chosen.
			if (currentMenuItem != null) {
				currentMenuItem.setPressed(true);
			}
			slidingMenu.toggle();
			break;
		case R.id.jyj_title_sign:
			// The token check is network I/O, so it runs on a new thread.
			new Thread(new OpenSignPageRunnable(this)).start();
			break;
		}
	}

	// 跳转关于页
	private void openAboutPage() {
		Intent intent = new Intent();
		intent.setClass(this, SimpleWebViewActivity.class);
		intent.putExtra("title", "关于");
		intent.putExtra("url", "http://api.shop.example/index.php?m=help&a=read&id=1");
		startActivity(intent);
	}

	/**
	 * 跳转到签到页面
	 * 
	 * @param token 访问令牌
	 */
	public void openSignPage(String token) {
		// Blocking request, so it must run off the main thread. The server checks the token; the
		// reply's data field is compared with a fixed marker string, a match opens SignActivity
		// and anything else opens LoginActivity.
		HttpGet get = new HttpGet(
				"http://api.shop.example/index.php?m=user&a=token&token=" + token);

		HttpClient client = new DefaultHttpClient();
		String result = "";
		try {
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			// 按指定编码转换结果实体为String类型
			result = EntityUtils.toString(entity, "utf-8");
			// The client is shut down once the body has been read; parsing then works on the
			// string alone.
			client.getConnectionManager().shutdown();
			JSONObject root = new JSONObject(result);
			String data = root.getString("data");
			if ("token youxiao".equals(data)) {
				Intent intent = new Intent();
				intent.setClass(this, SignActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
		} catch (Exception e) {
			Logger.logThrowable(e);
		}
	}

	/**
	 * 跳转到收藏页面
	 * 
	 * @param token 访问令牌
	 */
	public void openCollectPage(String token) {
		// Same token request as openSignPage, but LoginManager.parseStatus reads the verdict;
		// status "1" opens CollectActivity and anything else opens LoginActivity.
		HttpGet get = new HttpGet(
				"http://api.shop.example/index.php?m=user&a=token&token=" + token);
		HttpClient client = new DefaultHttpClient();
		String result = "";
		try {
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			result = EntityUtils.toString(entity, "utf-8");
			client.getConnectionManager().shutdown();
			String jsonStr = LoginManager.parseStatus(result);
			if ("1".equals(jsonStr)) {
				Intent intent = new Intent();
				intent.setClass(this, CollectActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
		} catch (Exception e) {
			// Failures are only logged, so no screen opens.
			Logger.logThrowable(e);
		}

	}

	// 根据分类ID 查询展示
	private void loadCategoryGoods(String cid, String cacheKey) {
		// 设置Adapter
		goodsAdapter = new GoodsAdapter(this);
		listener.setmAdapter(goodsAdapter);
		// 初步渲染
		goods = new ArrayList<Goods>();
		currentPage = 1;
		logoImage.setVisibility(View.GONE);
		titleText.setVisibility(View.VISIBLE);
		titleBar.setVisibility(View.VISIBLE);
		loadingTipsText.setText(getResources().getString(R.string.tips));
		// The grid area stays hidden until data arrives, either from the cache below or from the
		// 2051 response.
		mainContent.setVisibility(View.GONE);
		goodsDatabase = ObjectFileCache.getInstance(this);
		// When online, only the loading views are shown here; the fetch is handed to a listener
		// that runs when the sliding menu closes.
		if (AppEnvironment.getInstance(this).isNetworkAvailable()) {
			loadingLayout.setVisibility(View.VISIBLE);
			loadingProgress.setProgress(0);
			loadingProgress.setVisibility(View.VISIBLE);
			loadingText.setVisibility(View.VISIBLE);
			loadingTipsText.setVisibility(View.VISIBLE);
			// 从网络获取数据
			slidingMenu.setOnCloseListener(new CategorySelectListener(this, cid,
					cacheKey));
		} else {
			// When offline, the cached first page for this category, stored under the CRC32 of the
			// cache key, is shown if it has at least one item; otherwise the grid area stays
			// hidden.
			goodsList = (GoodsList) goodsDatabase.load(Crc32Util.crc32(cacheKey));
			if (goodsList != null && goodsList.getList() != null
					&& goodsList.getList().size() > 0) {
				goods = goodsList.getList();

				goodsAdapter.setList(goods);
				listener.setList(goods);
				listener.setCollect();
				goodsAdapter.setItemClickInterface(listener);
				goodsGrid.setAdapter(goodsAdapter);
				mainContent.setVisibility(View.VISIBLE);
			}
		}

		fragmentContainer.setVisibility(View.GONE);
		goodsGrid.setOnItemClickListener(new GoodsItemClickListener(this));

		// 上拉下拉都允许刷新
		goodsGrid.setMode(PullToRefreshBase.Mode.BOTH);
		// 正在刷新的时候可以继续滚动
		goodsGrid.setScrollingWhileRefreshingEnabled(true);
		// Pulls in both directions go to PullRefreshListener with this category's id and key.
		goodsGrid.setOnRefreshListener(new PullRefreshListener(this, cid,
				cacheKey));

	}

	void loadGoodsPage(String cid, int p) {
		// Request code 2049 marks a next-page request; onResponse appends its items and
		// onErrorResponse steps currentPage back.
		HttpUtils.get("http://api.shop.example/index.php?m=itemlist&cid=" + cid
				+ "&p=" + p, null, this,
				2049);
	}

	/**
	 * 请求网络，获取数据
	 * 
	 * @param url
	 *            请求的URL
	 * @param cacheKey
	 *            缓存数据所用的键
	 */
	public void loadGoodsFromUrl(String url, String cacheKey) {
		// 请求网络，获取数据
		this.cacheKey = cacheKey;
		// Request code 2051 marks a first load; cacheKey is stored just above because that reply
		// needs it.
		HttpUtils.get(url, null, this,
				2051);
	}

	/**
	 * Time of the last back press that showed the exit toast; starting at 0 means the first press
	 * always shows it.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// 连续点击返回两次可退出程序
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is always consumed. With the menu closed it opens the menu; with it open, a
			// second press within 2000 ms exits. Presses at 10000 and 11500 ms: the first shows
			// the toast, and the second comes 1500 ms later and exits.
			if (slidingMenu.isMenuShowing()) {

				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(this, "再按一次退出程序",
							Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					BaseApplication.getInstance().exit();
				}
			} else {
				slidingMenu.toggle();
			}
			flag = true;
		} else if (KeyEvent.KEYCODE_HOME == keyCode) {
			flag = true;
		}
		return flag;
	}

	final void checkUpdate() {
		UmengUpdateAgent.update(MainActivity.this);
		UpdateConfig.setDebug(false);
	}

	final void setupPush() {
		// Push is enabled only when message reminders are on in ConfigManager, but onAppStart is
		// called either way.
		if (ConfigManager.getInstance(MainActivity.this)
				.isMessageRemindEnabled()) {
			PushAgent.getInstance(MainActivity.this).enable();
		}
		PushAgent.getInstance(MainActivity.this).onAppStart();
	}

	final void initDefaultConfig() {
		ConfigManager.getInstance(MainActivity.this).initDefaultConfig();
	}

	/**
	 * Builds each page fragment from a stored class and argument bundle; page positions follow the
	 * order of addFragment calls.
	 */
	static class TabPagerAdapter extends FragmentPagerAdapter {
		private final ArrayList<FragmentInfo> fragmentEntries = new ArrayList<FragmentInfo>();
		private final Context context;

		public TabPagerAdapter(FragmentManager fragmentManager,
				Activity activity) {
			super(fragmentManager);
			context = activity;
		}

		public void addFragment(Class<?> clazz, Bundle bundle) {
			FragmentInfo fragmentInfo = new FragmentInfo(clazz, bundle);
			this.fragmentEntries.add(fragmentInfo);
			// Notifies the pager so getCount reflects the new page, since pages are added after
			// setAdapter.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.fragmentEntries.size();
		}

		@Override
		public Fragment getItem(int position) {
			FragmentInfo fragmentInfo = this.fragmentEntries
					.get(position);
			// Fragment.instantiate creates the class by name and passes the bundle as its
			// arguments; here the bundles are null.
			return Fragment.instantiate(this.context,
					fragmentInfo.fragmentClass.getName(),
					fragmentInfo.arguments);
		}

		@Override
		public int getItemPosition(Object object) {
			// Delegates to the default, which reports every item as unchanged.
			return super.getItemPosition(object);
		}

		static final class FragmentInfo {
			private final Bundle arguments;
			private final Class<?> fragmentClass;

			FragmentInfo(Class<?> clazz, Bundle bundle) {
				this.fragmentClass = clazz;
				this.arguments = bundle;
			}
		}

	}

	@Override
	public void onResponse(String response, int requestCode) {
		if (2049 == requestCode) {
			// Next page: a null list means there are no more items, otherwise the items join
			// goods. The refresh indicator is finished in both cases.
			goodsList = JSON.parseObject(response, GoodsList.class);
			nextGoods = goodsList.getList();
			if (nextGoods == null) {
				Toast.makeText(this, "没有更多了~", Toast.LENGTH_SHORT).show();
				goodsGrid.onRefreshComplete();
			} else {
				goods.addAll(nextGoods);
				goodsAdapter.notifyDataSetChanged();
				goodsGrid.onRefreshComplete();
			}
		}else if(2051==requestCode){
			// 结果保存
			goodsList = JSON.parseObject(response, GoodsList.class);
			// 存储到cache，只缓存当前页
			goodsDatabase.delete(Crc32Util.crc32(cacheKey));
			goodsDatabase.save(goodsList, Crc32Util.crc32(cacheKey));
			goods = goodsList.getList();
			// A missing list becomes an empty one, so the listener and adapter get a non-null list
			// and later page appends have a target.
			if (goods == null) {
				goods = new ArrayList<Goods>();
			}
			// 渲染数据
			listener.setList(goods);
			listener.setCollect();
			goodsAdapter.setItemClickInterface(listener);
			goodsAdapter.setList(goods);
			// The adapter is set again after setList so the grid takes the new data; then the
			// loading views are hidden.
			goodsGrid.setAdapter(goodsAdapter);
			mainContent.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			loadingProgress.setProgress(0);
			loadingProgress.setVisibility(View.GONE);
			loadingText.setVisibility(View.GONE);
			loadingTipsText.setVisibility(View.GONE);
		}

	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		// A failed page steps currentPage back by one and ends the refresh; a failed first load
		// only hides the loading views and leaves the grid area hidden.
		if (2049 == requestCode) {
			currentPage--;
			goodsGrid.onRefreshComplete();
		} else if (2051 == requestCode) {
			loadingLayout.setVisibility(View.GONE);
			loadingProgress.setVisibility(View.GONE);
			loadingText.setVisibility(View.GONE);
			loadingTipsText.setVisibility(View.GONE);
		}
		Logger.logThrowable(error);
	}

	/**
	 * Pixel offset from the previous onPageScrolled call; reset to -1 on each scroll state change.
	 */
	private int lastPosition = -1;
	private int state;

	/**
	 * Page whose fragment a drag started on, reused by the later scrollFragment calls of that
	 * movement.
	 */
	private int pendingPage;

	class TabPageChangeListener implements ViewPager.OnPageChangeListener {
		final MainActivity activity = MainActivity.this;
		private TabPageChangeListener() {
		}

		@Override
		public void onPageScrollStateChanged(int scrollState) {
			// Resetting lastPosition makes the first onPageScrolled after each state change only
			// record an offset.
			lastPosition = -1;
			state = scrollState;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// With no usable previous offset (-1 or 0), or a current offset of 0, the call only
			// records the offset; a direction needs two non-zero samples.
			if ((lastPosition == -1) || (lastPosition == 0) || (positionOffsetPixels == 0)) {
				lastPosition = positionOffsetPixels;
			} else {
				// A shrinking offset means movement back toward page position, a growing one
				// toward position+1. Offsets 300 then 250 give 300-250=50, which is above 0, so
				// the first branch runs.
				if (lastPosition - positionOffsetPixels > 0) {
					// 0,1,2:左-右 2,1,0:右-左
					if ((state == ViewPager.SCROLL_STATE_DRAGGING) && (oldScrollState == -1)) {
						// Drag start: the fragment at position moves from state 2 to 1 and is
						// remembered in pendingPage and startScroll.
						scrollFragment(positionOffset, position, 2, 1);
						startScroll = 2;
						pendingPage = position;
					} else if (startScroll != 0) {
						// After the start, the remembered page keeps moving from startScroll
						// toward state 2.
						scrollFragment(positionOffset, pendingPage, startScroll, 2);
					}
				} else if (lastPosition - positionOffsetPixels < 0) {
					if ((state == ViewPager.SCROLL_STATE_DRAGGING) && (oldScrollState == -1)) {
						// Growing offset: the fragment is at position+1, which scrollFragment
						// ignores when it would be 3.
						scrollFragment(positionOffset, position + 1, 1, 1);
						startScroll = 1;
						pendingPage = (position + 1);
					} else if (startScroll != 0) {
						scrollFragment(positionOffset, pendingPage, startScroll, 1);
					}
				}
				lastPosition = positionOffsetPixels;
				oldScrollState = state;
			}
		}

		@Override
		public void onPageSelected(int position) {
			try {

				if (currentTab != position) {
					// While the pager is idle, the update is posted as PagerSwitchRunnable and
					// this call stops, skipping the indicator animation and restyling below.
					if ((state == ViewPager.SCROLL_STATE_IDLE) && (currentTab >= 0) && (currentTab < 3)) {
						selectedView.post(new PagerSwitchRunnable(this));
						return;
					}
					// Slides the indicator from the old tab to the new one before highlightTab
					// updates currentTab.
					animateIndicator(currentTab, position);
				}
				if (selectedView.getTag() != null) {
					((View)selectedView.getTag()).setSelected(false);
				} else {
					selectedView = new View(MainActivity.this);
				}
				if (tabTextViews != null) {
					selectedView.setTag(tabTextViews.get(position));
					highlightTab(position);
				} else {
					// When tabTextViews is null it is rebuilt here, and the tag and highlight are
					// skipped for this call.
					tabTextViews = new ArrayList<TextView>();
					for (Integer id : ids) {
						tabTextViews.add((TextView) findViewById(id));
					}
				}
				// Page 0 uses touch mode 1 and pages 1 and 2 use mode 2; the selected tab gets
				// white text and the other two grey.
				switch (ids[position]) {
				case R.id.tv_jyj:
					highlightTab(0);
					slidingMenu.setTouchModeAbove(1);
					// 改变字体颜色，被选中是字体白色
					TextView textView_jyj1 = tabTextViews.get(0);

					textView_jyj1.setTextColor(getResources()
							.getColor(R.color.white));
					TextView textView_jyj2 = tabTextViews.get(1);

					textView_jyj2.setTextColor(getResources().getColor(
							R.color.common_grey));
					TextView textView_jyj3 = tabTextViews.get(2);

					textView_jyj3.setTextColor(getResources().getColor(
							R.color.common_grey));
					break;
				case R.id.tv_ershi:
					highlightTab(1);
					slidingMenu.setTouchModeAbove(2);
					// 改变字体颜色，被选中是字体白色
					TextView textView_ershi = tabTextViews.get(1);
					textView_ershi.setTextColor(getResources().getColor(
							R.color.white));
					TextView textView_ershi2 = tabTextViews.get(0);

					textView_ershi2.setTextColor(getResources().getColor(
							R.color.common_grey));
					TextView textView_ershi3 = tabTextViews.get(2);
					textView_ershi3.setTextColor(getResources().getColor(
							R.color.common_grey));
					break;
				case R.id.tv_tomorrow:
					highlightTab(2);
					slidingMenu.setTouchModeAbove(2);
					TextView textView_tomorrow = tabTextViews.get(2);
					textView_tomorrow.setTextColor(getResources().getColor(
							R.color.white));
					TextView textView_tomorrow2 = tabTextViews
							.get(1);
					textView_tomorrow2.setTextColor(getResources().getColor(
							R.color.common_grey));
					TextView textView_tomorrow3 = tabTextViews
							.get(0);
					textView_tomorrow3.setTextColor(getResources().getColor(
							R.color.common_grey));

					break;
				}
			} catch (Exception e) {
				// Errors during the update are logged, not rethrown.
				Logger.logThrowable(e);
			}
		}
	}

	/**
	 * Index of the highlighted tab, set by highlightTab; starts at 0 to match the tab styled in
	 * onCreate.
	 */
	int currentTab = 0;
	/**
	 * Last chosen side menu entry: pressed when the menu opens, released when another entry is
	 * chosen.
	 */
	private TextView currentMenuItem;

}
