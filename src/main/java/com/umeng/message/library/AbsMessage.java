/*
 * Base for a message source that subclasses start with execute, check with isEnabled and stop with
 * release. A subclass passes raw server text to handleMessage, which parses it with ReplyParser. A
 * successful reply's data is read as JSON, and each entry of its "message_list" array goes to the
 * listener's onMessage. A failed reply's error code is recorded, and some codes go to the
 * listener's onError.
 */
package com.umeng.message.library;

import android.content.Context;
import android.text.TextUtils;

import org.android.agoo.net.Reply;
import org.android.agoo.net.ReplyParser;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsMessage {
	protected volatile Context context;
	protected volatile String messageId, taskId;
	protected String alias;
	private volatile MessageListener listener;
	private volatile String extra;

	protected AbsMessage(Context ctx, MessageListener listener) {
		this.context = ctx;
		this.listener = listener;
	}

	public abstract void execute();

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	protected String getMessageId() {
		return messageId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	protected String getTaskId() {
		return taskId;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public abstract boolean isEnabled();
	
	public abstract void release();
	
	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getExtra() {
		return extra;
	}

	/**
	 * The listener given to the constructor is called directly, so it must not be null.
	 */
	protected void reportError(String errorCode) {
		listener.onError(errorCode);
	}

	/**
	 * Any Throwable is caught here, whether from parsing or from listener callbacks. The raw text
	 * is then recorded and logged rather than rethrown to the subclass.
	 */
	protected void handleMessage(String message) {

    	try {
			Reply msg = ReplyParser.parse(message);
			if (msg.isSuccess()) {
				handleMessageList(msg.getData());
			} else {
				if (!msg.isSuccess()){
					MessageRecorder.recordErrorCode(context,msg.getErrorCode());
					handleErrorCode(msg.getErrorCode());
				}
			}
		} catch (Throwable t) {
			MessageRecorder.recordRawMessage(context,message);
			MessageLogger.logFailure("AbsMessage", "handlerMessage", t);
		}
	}

	/**
	 * Only two codes reach the listener, and both are reported as "ERROR_DEVICETOKEN_NULL". The
	 * other matched codes produce no callback.
	 */
	private void handleErrorCode(String errCode) {
		if (TextUtils.equals(errCode, "ER_PARAM_DEVICE_TOKEN")) {
			reportError("ERROR_DEVICETOKEN_NULL");
		} else if (TextUtils.equals(errCode, "ER_BIZ_NO_MULTIPLEX")) {
			reportError("ERROR_DEVICETOKEN_NULL");
		} else if (TextUtils.equals(errCode, "API_STOP_SERVICE")) {

		} else if (TextUtils.equals(errCode, "ERRCODE_AUTH_REJECT")) {
			
		} else if (TextUtils.equals(errCode, "ERRCODE_APP_ACCESS_API_FAIL")) {

		} else if (TextUtils.equals(errCode, "ERR_SID_INVALID")) {

		} else if (TextUtils.equals(errCode, "ER_PARAM")) {

		} else if (TextUtils.equals(errCode, "FAIL")){

		} else if(errCode.endsWith("FAIL_SYS_PARAM")){

		} else if(errCode.endsWith("FAIL_SYS_SERVLET")){

		} else if(errCode.endsWith("FAIL_SYS_HSF")){

		}
	}

    private void handleMessageList(String result) {
		try {
    		JSONObject  jsonObject = new JSONObject(result);
    		JSONArray array = jsonObject.getJSONArray("message_list");
    		final int len = array.length();
			// Five or more entries count as a batch and are recorded once, before any dispatch.
			// Four entries are not recorded.
			if(len >= 5){
				MessageRecorder.recordBatchReceived(context);
			}
			for (int i = 0; i < len; i++) {
				JSONObject msg_obj = array.getJSONObject(i);
				if(msg_obj == null){
					continue;
				}
				String msg_str = msg_obj.toString();
				// Each entry is sent to the listener as its own JSON string, in array order.
				if(!TextUtils.isEmpty(msg_str)){
					this.listener.onMessage(msg_str);
				}

			}
		} catch (JSONException e) {
			// Only JSON errors land here. Exceptions thrown by the listener pass up to
			// handleMessage.
			MessageRecorder.recordRawMessage(context, result);
			MessageLogger.logParseFailure("AbsMessage", "handlerMessage1", e);
		}
    }

}
