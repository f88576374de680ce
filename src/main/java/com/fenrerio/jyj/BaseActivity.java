/*
 * Base screen class for the app. It registers each created screen with the application's activity
 * list and unregisters it on destroy. It reports page start and end to two analytics libraries on
 * resume and pause. It also gives subclasses helpers for launching screens, hiding the soft
 * keyboard, wiring click listeners by id, filling the shared header bar and showing one reused
 * toast. setHeadView looks views up in the current content, so subclasses must call it after
 * setting their layout.
 */
package com.fenrerio.jyj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrerio.jyj.util.StringUtils;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity implements View.OnClickListener {

	public Context              context;
	private Toast               toast;
	public InputMethodManager   manager;

	@Override  
	protected void onCreate (Bundle savedInstanceState) {
		// The default path always registers the screen with the application list; a subclass
		// passes false through the two-argument overload to keep itself out of the list that
		// finishAllActivities closes.
		onCreate(savedInstanceState,true);
	}

	protected void onCreate(Bundle savedInstanceState, boolean isAddActivity) {
		super.onCreate(savedInstanceState);
		if (isAddActivity) {
			BaseApplication.getInstance().addActivity(this);
		}
		// manager and context are only set here, so onTouchEvent and hideSoftInput need onCreate
		// to have run first.
		manager     = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		context     = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name is the runtime class name, so each subclass is reported under its own
		// name, and onPause ends that same name.
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
		StatService.trackBeginPage(this, getClass().getName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
		StatService.trackEndPage(this, getClass().getName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApplication.getInstance().removeActivity(this);
	}

	protected void startActivity(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivity(intent);
	}

	protected void toMainActivity() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		// NEW_TASK together with CLEAR_TASK wipes the current task, so MainActivity becomes the
		// only screen in it and back leaves the app.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	/**
	 *  Touch down   hide SoftInput
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The keyboard is hidden only on the first press of a touch, and only when a focused view
		// with a window token exists; HIDE_NOT_ALWAYS leaves a keyboard the user opened
		// explicitly, and returning super's result leaves touch handling unchanged.
		if ((event.getAction() == MotionEvent.ACTION_DOWN) && (getCurrentFocus() != null) && (getCurrentFocus().getWindowToken() != null)) {
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * hide SoftInput
	 */
	public void hideSoftInput() {
		if ((getCurrentFocus() != null) && (getCurrentFocus().getWindowToken() != null)) {
			// Flag 0 hides the keyboard however it was opened.
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the header back id is handled here, so other ids routed to this listener do nothing
		// unless a subclass overrides onClick.
		switch (v.getId()) {
		case R.id.jyj_title_back: {
			finish();
			break;
		}
		}
	}

	/**
	 * Activity : activity holding the views
	 * View.OnClickListener : listener set on each view
	 * int ... :showIds [id1, id2,id3]
	 */
	public void findViewOnClick(Activity activity,View.OnClickListener clickListener, int... showIds) {
		for (int id : showIds) {
			// Every id must exist in the given activity's layout, since findViewById returns null
			// otherwise and the listener call then throws.
			activity.findViewById(id).setOnClickListener(clickListener);
		}
	}

	public void setOnClickListener(View.OnClickListener clickListener,
			int... showIds) {
		findViewOnClick(this, clickListener, showIds);
	}

	public void setOnClickListener(int... showIds) {
		findViewOnClick(this, this, showIds);
	}

	public void setHeadView(String title,int resId){
		// resId is used as the right-hand view id, the left view defaults to the back button and
		// both listeners fall back to this activity.
		setHeadView(R.id.jyj_title_back,title,resId,null,null);
	}
	public void setHeadView(String title){
		// A right id of 0 skips the right-hand view.
		setHeadView(R.id.jyj_title_back,title,0,null,null);
	}
	public void setHeadView(int leftId, String title,int resId){
		setHeadView(leftId,title,resId,null,null);
	}
	
	/**
	 * set Head  view
	 * @param leftId	id of left view
	 * @param title		title 
	 * @param rightId	id of right view
	 * @param lClick	listener of left view, this activity if null
	 * @param rClick	listener of right view, this activity if null
	 */
	public void setHeadView(int leftId, String title, int rightId,View.OnClickListener lClick,View.OnClickListener rClick){
		View head = findViewById(R.id.headLayout);
		// Ids of 0 or less skip that side, and views are only ever made visible, never hidden
		// again by a later call.
		if (0 < leftId) {
			View back = head.findViewById(leftId);
			back.setVisibility(View.VISIBLE);
			if(null!=lClick){
				back.setOnClickListener(lClick);
			}else{
				back.setOnClickListener(this);
			}
		}
		// A null or empty title leaves the title view as it was.
		if(!StringUtils.isEmpty(title)){
			TextView text = (TextView) head.findViewById(R.id.jyj_title_text);
			text.setText(title);
			text.setVisibility(View.VISIBLE);
		}
		if(0<rightId){
			View view = head.findViewById(rightId);
			view.setVisibility(View.VISIBLE);
			if(null!=rClick){
				view.setOnClickListener(rClick);
			}else{
				view.setOnClickListener(this);
			}
		}
	}

	public void toast(String msg) {
		toast(msg, Toast.LENGTH_SHORT);
	}

	protected void toast(String msg, final int length) {
		// One Toast is built on the application context and then reused, so rapid calls replace
		// the text and duration of the same toast instead of queuing new ones.
		if (toast == null) {
			toast = Toast.makeText(BaseApplication.getInstance(), msg, length);
		} else {
			toast.setText(msg);
			toast.setDuration(length);
		}
		toast.show();
	}
}
