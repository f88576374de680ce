package org.android.agoo.b.a;

import org.json.JSONException;
import org.json.JSONObject;

// Stand-in for the Agoo push reply parser: reads {"ret":"SUCCESS" or an error code,"data":{...}}.
public class g {
    public static i a(String reply) throws JSONException {
        JSONObject json = new JSONObject(reply);
        String ret = json.getString("ret");
        return new i("SUCCESS".equals(ret), json.optString("data"), ret);
    }
}
