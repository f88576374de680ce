package com.fenrerio.jyj.util;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

final class HeaderStringRequest extends StringRequest
{

    HeaderStringRequest(int method, String s, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorlistener, Map map)
    {
        super(method, s, listener, errorlistener);
        headers = map;
    }

    @Override
    protected Map<String, String> getParams()
        throws AuthFailureError
    {
        return headers;
    }

    final Map headers;
}
