package org.android.agoo.net;

import org.json.JSONException;
import org.json.JSONObject;

// Stand-in for the Agoo push reply parser: reads {"ret":"SUCCESS" or an error code,"data":{...}}.
public class ReplyParser {
    public static Reply parse(String reply) throws JSONException {
        JSONObject json = new JSONObject(reply);
        String ret = json.getString("ret");
        return new Reply("SUCCESS".equals(ret), json.optString("data"), ret);
    }
}
