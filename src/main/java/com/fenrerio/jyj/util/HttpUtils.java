/*
 * Sends requests through the application's Volley queue. get appends URL-encoded parameters to the
 * URL, while post hands them over as the form-parameter map. Both build a ParamsStringRequest
 * whose success goes to ResponseListener and whose failure goes to ErrorListener. Each listener
 * carries the caller's request code back to the HttpCallback.
 */
package com.fenrerio.jyj.util;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenrerio.jyj.BaseApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Http工具类
 * 
 */
public class HttpUtils {


	public static RequestQueue getRequestQueue() {
		return BaseApplication.getInstance().getRequestQueue();
	}

	public static void post(String url, Map<String, String> params, HttpCallback callback, int requestCode) {
		send(Request.Method.POST, url, params, callback, requestCode);
	}


	public static void get(String url, Map<String, String> params, HttpCallback callback, int requestCode) {
		StringBuilder sb = new StringBuilder(url);

		if (params != null) {
			// Uses '&' when the URL already has a query string, '?' otherwise.
			sb.append(sb.indexOf("?") > -1 ? '&' : '?');

			for (Map.Entry<String, String> e : params.entrySet()) {
				try {
					// Only values are encoded; keys are appended as they are.
					String content = URLEncoder.encode(e.getValue(), "UTF-8");
					sb.append(e.getKey()).append('=').append(content)
					.append('&');
				} catch (UnsupportedEncodingException e1) {
					Logger.logThrowable(e1);
				}
			}
			// Drops the trailing '&', or the lone '?' when the map is empty; e.g. {"a":"x y"} on
			// "/s" gives "/s?a=x+y".
			sb.deleteCharAt(sb.length() - 1);
		}
		// Parameters travel only in the URL, so the request gets a null body map.
		send(Request.Method.GET, sb.toString(), null, callback, requestCode);
	}



	private static void send(int method, String url, final Map params, final HttpCallback callback, final int requestCode) {
		StringRequest request = new ParamsStringRequest(method, url, new ResponseListener(url, callback, requestCode),
				new ErrorListener(callback, requestCode, url), params);
		Logger.info("#request url:%s", url);
		BaseApplication.getInstance().addToRequestQueue(request, url);
	}

	/**
	 * The request code lets one callback tell several outstanding requests apart.
	 */
	public static interface HttpCallback {
		public void onResponse(String response, int requestCode);

		void onErrorResponse(VolleyError error, int requestCode);
	}

}
