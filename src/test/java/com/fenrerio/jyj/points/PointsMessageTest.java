/*
 * Robolectric tests for the push library's message handling. PullMessage feeds a fixed reply
 * string to AbsMessage.handleMessage as if it had been fetched. The listener collects delivered
 * messages and error codes into two lists shared with the tests, and recorded() reads the
 * library's log lines. The tests cover a message list, error replies, and replies that are not a
 * message list.
 */
package com.fenrerio.jyj.points;

import android.content.Context;

import com.umeng.message.library.AbsMessage;
import com.umeng.message.library.MessageListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PointsMessageTest {

	/**
	 * These lists are filled by the listener and read by the assertions. Robolectric creates a new
	 * test instance for each test, so they start empty.
	 */
	final List<String> messages = new ArrayList<String>(), errors = new ArrayList<String>();

	/** 推送库取回一批消息后交给 AbsMessage 处理，如同推送库自己的子类。 */
	class PullMessage extends AbsMessage {
		final String reply;

		PullMessage(Context context, String reply) {
			super(context, new MessageListener() {
				@Override
				public void onMessage(String message) {
					messages.add(message);
				}

				@Override
				public void onError(String errorCode) {
					errors.add(errorCode);
				}
			});
			this.reply = reply;
		}

		@Override
		public void execute() {
			// No fetching happens: the fixed reply goes straight to the base class's handling.
			handleMessage(reply);
		}

		@Override
		public boolean isEnabled() {
			return true;
		}

		@Override
		public void release() {
		}
	}

	/**
	 * Handling is synchronous, so results can be checked right after this call.
	 */
	void pull(String reply) {
		new PullMessage(RuntimeEnvironment.getApplication(), reply).execute();
	}

	/** 推送库的记录器（stubs/ 里的替身记在日志里）记下的内容。 */
	static List<String> recorded() {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MessageRecorder")) {
			out.add(item.msg);
		}
		return out;
	}

	static String list(int n) {
		// For example, list(2) gives
		// {"ret":"SUCCESS","data":{"message_list":[{"id":1},{"id":2}]}}.
		StringBuilder sb = new StringBuilder("{\"ret\":\"SUCCESS\",\"data\":{\"message_list\":[");
		for (int i = 1; i <= n; i++) {
			sb.append(i > 1 ? "," : "").append("{\"id\":").append(i).append('}');
		}
		return sb.append("]}}").toString();
	}

	@Test
	public void eachMessageOfAListReachesTheListener() {
		pull(list(2));
		// Each element of message_list reaches onMessage as its own JSON text.
		assertEquals(Arrays.asList("{\"id\":1}", "{\"id\":2}"), messages);
		assertEquals(Collections.emptyList(), recorded());
		pull(list(5));
		assertEquals(7, messages.size());
		// A batch of 2 logs nothing, but a batch of 5 logs "batch received". Messages add up to 2
		// + 5 = 7.
		assertEquals(Collections.singletonList("batch received"), recorded());
		assertEquals(Collections.emptyList(), errors);
	}

	@Test
	public void deviceTokenErrorsReachOnError() {
		pull("{\"ret\":\"ER_PARAM_DEVICE_TOKEN\"}");
		pull("{\"ret\":\"ER_BIZ_NO_MULTIPLEX\"}");
		pull("{\"ret\":\"FAIL\"}");
		// Both device-token codes reach onError as ERROR_DEVICETOKEN_NULL, while FAIL is only
		// logged. Every ret that is not SUCCESS is logged with its code.
		assertEquals(Arrays.asList("ERROR_DEVICETOKEN_NULL", "ERROR_DEVICETOKEN_NULL"), errors);
		assertEquals(Arrays.asList("error code ER_PARAM_DEVICE_TOKEN", "error code ER_BIZ_NO_MULTIPLEX", "error code FAIL"),
				recorded());
		assertEquals(Collections.emptyList(), messages);
	}

	@Test
	public void repliesThatAreNotJsonAreRecorded() {
		pull("<html>502 Bad Gateway</html>");
		// A SUCCESS reply whose data is a string rather than an object is logged as raw, just like
		// a reply that is not JSON.
		pull("{\"ret\":\"SUCCESS\",\"data\":\"busy\"}");
		assertEquals(Arrays.asList("raw message <html>502 Bad Gateway</html>", "raw message busy"), recorded());
		assertEquals(Collections.emptyList(), messages);
		assertEquals(Collections.emptyList(), errors);
	}
}
