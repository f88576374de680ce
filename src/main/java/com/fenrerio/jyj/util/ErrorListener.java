/*
 * Volley error handler built by HttpUtils for each request. It maps the error type to a long
 * toast, then forwards the error with its request code to the HttpCallback. Last, it logs the URL,
 * the message and the stack trace.
 */
package com.fenrerio.jyj.util;

import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.fenrerio.jyj.BaseApplication;

final class ErrorListener
    implements com.android.volley.Response.ErrorListener
{

    ErrorListener(HttpUtils.HttpCallback callback, int requestCode, String url)
    {
        this.callback = callback;
        this.requestCode = requestCode;
        this.url = url;
    }

    public void onErrorResponse(VolleyError error)
    {
    	if (error instanceof NoConnectionError) {
			Dialogs.showToastWithDuration(BaseApplication.getInstance(), "网络君似乎找不到了~\r\n[请检查您的网络是否正常]", Toast.LENGTH_LONG);
        }else if (error instanceof TimeoutError) {
            Dialogs.showToastWithDuration(BaseApplication.getInstance(), "网络君似乎状态不好~\r\n[连接超时, 可能是您的网络不太稳定]", Toast.LENGTH_LONG);
        }else if (error instanceof ServerError) {
            Dialogs.showToastWithDuration(BaseApplication.getInstance(), "服务器君忙醉了~\r\n[服务器繁忙, 请稍后再试]", Toast.LENGTH_LONG);
        }else {
            Dialogs.showToastWithDuration(BaseApplication.getInstance(), "抓到逃亡的臭虫(bug)一只...[您可以向我们客服反馈:" + error.getMessage() + "]", Toast.LENGTH_LONG);
        }
        // The callback is called without a null check, so every caller of HttpUtils must pass one.
        callback.onErrorResponse(error, requestCode);
        Logger.info("#response url:%s;error:%s", url, error.getMessage());
		Logger.logThrowable(error);
    }

    private final HttpUtils.HttpCallback callback;
    private final int requestCode;
    private final String url;
}
