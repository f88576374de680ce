package com.fenrerio.jyj;

import android.os.Looper;

import org.junit.BeforeClass;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 测试共用：每个 JVM 启动一次 stubs/ 里的服务端替身；等待应用的请求在主线程上回来。
 */
public abstract class ServerTestBase {

	@BeforeClass
	public static void startServer() {
		server.StubServer.start();
	}

	/** 让主线程处理消息，直到条件成立（最多 10 秒）。 */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		assertTrue("timed out", done.call());
	}
}
