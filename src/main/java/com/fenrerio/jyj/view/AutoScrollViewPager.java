/*
 * ViewPager that advances itself through the view's Handler. Once startAutoScroll has run,
 * scrollTask moves one page and reposts itself every interval milliseconds. A touch cancels the
 * pending step and re-arms it on release, detaching from the window drops it, and reattaching
 * restarts it if auto scroll was on.
 */
package com.fenrerio.jyj.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的ViewPager: 每隔interval翻到下一页, cycle时最后一页之后回到第一页
 */
public class AutoScrollViewPager extends ViewPager {
	private long interval = 1500;
	private boolean cycle = true;
	private boolean stopScrollWhenTouch = true;
	private boolean autoScroll;
	private final Handler handler = new Handler();
	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		autoScroll = true;
		// Removing the task first keeps a repeated call from queuing a second task, which would
		// double the paging speed.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	final void scrollOnce() {
		int count = getAdapter() == null ? 0 : getAdapter().getCount();
		int next = getCurrentItem() + 1;
		if (next < count) {
			setCurrentItem(next, true);
		} else if (cycle && count > 1) {
			setCurrentItem(0, true);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 手指按下时暂停, 抬起后重新计时
		if (stopScrollWhenTouch && autoScroll) {
			handler.removeCallbacks(scrollTask);
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				handler.postDelayed(scrollTask, interval);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScroll) {
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}
}
