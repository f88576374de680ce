/*
 * Drives shop screens in Robolectric tests the way a finger would, sending each pull or swipe as a
 * down, ten moves and an up on the main thread. Between steps, idle runs the paused main looper so
 * that posted work and animations move forward. The helpers also read the goods titles an adapter
 * would show, count queued Volley requests and switch the network that the app checks on or off.
 */
package com.fenrerio.jyj.shop;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.fenrerio.jyj.BaseApplication;
import com.fenrerio.jyj.ServerTestBase;
import com.fenrerio.jyj.util.AppEnvironment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 购物测试共用：像手指那样下拉/上拉，读列表显示的商品标题，断网。 */
public final class Ui {

	/** 先把列表滚到头（下拉）或尾（上拉），再用手指拖过去松开。 */
	public static void pull(PullToRefreshBase<?> v, boolean down) {
		// The scrollable child decides how the end is reached: a ScrollView is scrolled by pixels,
		// and any other view is cast to AbsListView and moved by selection, so a view of another
		// kind throws ClassCastException here.
		View inner = v.getRefreshableView();
		if (inner instanceof ScrollView) {
			idle(20);
			// Scrolling by the first child's full height reaches the bottom, because ScrollView
			// clamps the value to its scroll range; the short idle before it lets pending layout
			// settle so that the height is measured.
			inner.scrollTo(0, down ? 0 : ((ScrollView) inner).getChildAt(0).getHeight());
		} else {
			AbsListView list = (AbsListView) inner;
			// A ListView is set one row short of its last entry, while other lists take their last
			// one; for example, 12 entries selects 10 in a ListView and 11 otherwise.
			list.setSelection(down ? 0 : list.getCount() - (list instanceof ListView ? 2 : 1));
		}
		idle(100);
		long t = SystemClock.uptimeMillis();
		// The drag starts 10 px inside the top edge (down) or the bottom edge (up) and travels 600
		// px, so an upward pull on a 1000 px view runs from 990 to 390.
		float x = v.getWidth() / 2f, from = down ? 10 : v.getHeight() - 10, by = down ? 600 : -600;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 10 ms apart cover equal 60 px steps, and the up follows 110 ms after the
			// down, at the end point.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + by * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, from + by, 0));
	}

	/** 手指横向划过 v：toLeft 为从右往左（下一页）。 */
	/** 服务端出错时上拉：转圈要停下。 */
	public static void failedPull(final PullToRefreshBase<?> pull) throws Exception {
		// The flag is cleared in finally so that a failed assertion or a timeout does not leave
		// the server answering 503 for later tests.
		server.StubServer.down = true;
		try {
			pull(pull, false);
			// The pull must start a refresh at once; waitFor then polls until the failed load ends
			// it.
			assertTrue(pull.isRefreshing());
			ServerTestBase.waitFor(() -> !pull.isRefreshing());
		} finally {
			server.StubServer.down = false;
		}
	}

	/**
	 * Drags 200 px sideways across the vertical middle of v, starting 10 px in from the edge it
	 * leaves, then runs only the looper tasks that are already due, without moving the clock.
	 */
	public static void swipe(View v, boolean toLeft) {
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f, from = toLeft ? v.getWidth() - 10 : 10, by = toLeft ? -200 : 200;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + by * i / 10, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, from + by, y, 0));
		idle(0);
	}

	/** 点列表里的第 position 格。 */
	public static void tap(AdapterView<?> list, int position) {
		idle(20);
		// getChildAt counts attached rows, so the adapter position is offset by the first visible
		// one; a position that is off screen gives a null view.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
	}

	/** 应用发出、还没答复完的请求数（RequestQueue 让过滤器逐个看它手里的请求，过滤器不取消它们）。 */
	public static int inFlight() {
		// A one-element array lets the anonymous filter change the count.
		final int[] n = { 0 };
		BaseApplication.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				n[0]++;
				return false;
			}
		});
		return n[0];
	}

	public static void idle(long ms) {
		// Moves the paused main-looper clock ahead by ms and runs every posted task and delay that
		// falls due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** 列表每一格（行）里显示的商品标题，按显示顺序。 */
	public static List<String> titles(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// A fresh row is built for each item with no convertView, so rows that are off screen
			// are read too, and one row may add several titles or none.
			titles(adapter.getView(i, null, list), out);
		}
		return out;
	}

	private static void titles(View v, List<String> out) {
		// A view counts only if it is a visible TextView with a resource id whose entry name
		// starts with tv_goods_title and whose text is not empty; any other ViewGroup is searched
		// depth first, in child order.
		if (v instanceof TextView && v.getId() != View.NO_ID && v.getVisibility() == View.VISIBLE
				&& v.getResources().getResourceEntryName(v.getId()).startsWith("tv_goods_title")
				&& ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				titles(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/**
	 * 断网或联网。应用经 AppEnvironment 查网络，它记住的是 JVM 里第一个 Application，
	 * 所以改的是那个 Context 的 ConnectivityManager（测试结束要联网回来）。
	 */
	public static void network(boolean on) throws Exception {
		// The field name has to match AppEnvironment's declared field, otherwise getDeclaredField
		// throws NoSuchFieldException.
		Field f = AppEnvironment.class.getDeclaredField("context");
		f.setAccessible(true);
		Context c = (Context) f.get(AppEnvironment.getInstance(RuntimeEnvironment.getApplication()));
		// Online installs a connected Wi-Fi NetworkInfo; offline leaves no active network, so
		// getActiveNetworkInfo returns null.
		shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on
				? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED) : null);
	}
}
