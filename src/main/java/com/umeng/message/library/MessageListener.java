/*
 * Callback that receives each delivered message as JSON text, or an error code.
 */
package com.umeng.message.library;

public interface MessageListener {
	/**
	 *
	 * @param message Message内容
	 */
	public void onMessage(String message);
	public void onError(String errorCode);
}
