/*
 * Success handler built by HttpUtils.send. It casts the Volley result to String, logs it with the
 * request URL and passes it, with the request code, to the caller's HttpCallback.
 */
package com.fenrerio.jyj.util;

final class ResponseListener
    implements com.android.volley.Response.Listener
{

    ResponseListener(String url, HttpUtils.HttpCallback callback, int requestCode)
    {
        this.url = url;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    public void onResponse(Object obj)
    {
        // The cast holds because ParamsStringRequest delivers String results.
        deliverResponse((String)obj);
    }

    public void deliverResponse(String response)
    {
        Logger.info("#response url:%s;response:%s", url, response);
        callback.onResponse(response, requestCode);
    }

    private final String url;
    private final HttpUtils.HttpCallback callback;
    private final int requestCode;
}
