/*
 * Volley StringRequest that supplies a caller-given map as its form parameters and rejects any
 * response body that fastjson cannot parse.
 */
package com.fenrerio.jyj.util;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

final class ParamsStringRequest extends StringRequest
{

    ParamsStringRequest(int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorlistener, Map params)
    {
        super(method, url, listener, errorlistener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams()
        throws AuthFailureError
    {
        // May be null, as for GET requests from HttpUtils, in which case Volley sends no body
        // parameters.
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse networkresponse)
    {
        // Parsing is only a check: on success the original string is delivered, not the parsed
        // object.
        Response<String> response = super.parseNetworkResponse(networkresponse);
        Object json;
        try {
            // A body such as "ok" throws here and becomes a ParseError, which ErrorListener then
            // reports.
            json = JSON.parse(response.result);
        } catch (RuntimeException e) {
            json = null;
        }
        // 应用读的回复都是 JSON：空的或读不了的回复算作失败的请求
        return json == null ? Response.<String>error(new ParseError(networkresponse)) : response;
    }

    final Map params;
}
