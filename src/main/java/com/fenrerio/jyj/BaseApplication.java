/*
 * Application singleton that keeps a list of live screens so all of them can be finished at once
 * on exit, and lazily builds one Volley request queue shared by the process. The instance is
 * stored in onCreate, so getInstance returns null before the application has been created.
 */
package com.fenrerio.jyj;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.fenrerio.jyj.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

/**
 * Application
 */
public class BaseApplication extends Application{

	private static final String TAG=BaseApplication.class.getName();
	private static BaseApplication instance;
	/**
	 * Screens are kept in the order they were added; duplicates are allowed, and remove drops the
	 * first match.
	 */
	private List<Activity> activities = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance=this;
		Logger.init(this);
	}

	//return BaseApplication instance
	public static BaseApplication getInstance() {
		return instance;
	}

	//add activity
	public synchronized void addActivity(Activity activity) {
		Logger.debug("#addAtvivity:"+activity.getClass().getName());
		activities.add(activity);
		printAllActivities();
	}

	//remove activity
	public synchronized void removeActivity(Activity activity) {
		Logger.debug("#addAtvivity:"+activity.getClass().getName());
		if (activity != null) {
			activities.remove(activity);
			activity.finish();
		}
		printAllActivities();
	}

	//exit
	public void exit() {
		// Screens are finished first, then analytics is told the process is ending, then
		// System.exit(0) stops the process.
		finishAllActivities();
		MobclickAgent.onKillProcess(this);
		System.exit(0);
	}

	//finish all activity
	public void finishAllActivities() {
		for (Activity activity : activities) {
			if (activity != null) {
				Logger.debug("#finishAllActivity:"+activity.getClass().getName());
				activity.finish();
			}
		}
		// Clearing after the loop leaves the list empty, so a second call finishes nothing.
		activities.clear();
	}

	//print  all  activities
	void printAllActivities(){
		for (Activity activity : activities) {
			if (activity != null) {
				Logger.debug("#printAllActivity:"+activity.getClass().getName());
			}else{
				Logger.error("#printAllActivity:   error    activity  is  null");
			}
		}
	}

	private RequestQueue requestQueue;

	public synchronized RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// The queue is built on first use from the application context, so it is not tied to
			// any one screen.
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return requestQueue;
	}

	/**
	 * @param request
	 * @param tag
	 */
	public <T> void addToRequestQueue(Request<T> request, String tag) {
		// set the default tag if tag is empty
		request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

		getRequestQueue().add(request);
	}

}
