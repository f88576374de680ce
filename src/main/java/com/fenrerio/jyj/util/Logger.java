/*
 * Formats messages with String.format and either writes them to logcat or sends them as a
 * broadcast, depending on the configured level. With the default level of ASSERT, debug, info,
 * error and logThrowable broadcast, and warn drops its message. At DEBUG or below, every call goes
 * to logcat with a tag built from the caller's stack frame. Broadcasts need init to have stored
 * the application context and package name; before that, they are skipped.
 */
package com.fenrerio.jyj.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 输出日志的输出工具
 */
public class Logger {

	protected static LogConfig sConfig = new LogConfig();
	protected static LogPrinter sPrinter = new LogPrinter();

	public static void init(Context context) {
		sContext = context.getApplicationContext();
		sPackageName = AppEnvironment.getInstance(context).getAppPackageName();
	}

	public static int debug(Object msg, Object... args) {
		if (sConfig.level > Log.DEBUG) {
			String strMessage = msg.toString();
			if (args.length > 0) {
				// Formatting runs only when args are given, so a message containing % with no args
				// is logged verbatim.
				strMessage = String.format(strMessage, args);
			}

			return sPrinter.broadcast(Log.DEBUG, strMessage);
		} else {
			String strMessage = msg.toString();
			if (args.length > 0) {
				strMessage = String.format(strMessage, args);
			}
			return sPrinter.println(Log.DEBUG, strMessage);
		}
	}

	public static int info(Object msg, Object... args) {
		if (sConfig.level > Log.INFO) {
			String strMessage = msg.toString();
			if (args.length > 0) {
				strMessage = String.format(strMessage, args);
			}

			return sPrinter.broadcast(Log.INFO, strMessage);
		} else {
			String strMessage = msg.toString();
			if (args.length > 0) {
				strMessage = String.format(strMessage, args);
			}
			return sPrinter.println(Log.INFO, strMessage);
		}
	}

	public static int warn(Object msg, Object... args) {
		// Unlike the other methods, warn has no broadcast path: above WARN it returns 0 without
		// formatting.
		if (sConfig.level > Log.WARN) {

			return 0;
		} else {
			String strMessage = msg.toString();
			if (args.length > 0) {
				strMessage = String.format(strMessage, args);
			}
			return sPrinter.println(Log.WARN, strMessage);
		}
	}

	public static int logThrowable(Throwable t) {
		if (sConfig.level > Log.ERROR) {
			// The full stack trace text is sent as the message, at ERROR priority.
			return sPrinter.broadcast(Log.ERROR, Log.getStackTraceString(t));
		} else {
			return sPrinter.println(Log.ERROR, Log.getStackTraceString(t));
		}
	}

	public static int error(Object msg, Object... args) {
		if (sConfig.level > Log.ERROR) {
			String strMessage = msg.toString();
			if (args.length > 0) {
				strMessage = String.format(strMessage, args);
			}

			return sPrinter.broadcast(Log.ERROR, strMessage);
		} else {
			String strMessage = msg.toString();
			if (args.length > 0) {
				strMessage = String.format(strMessage, args);
			}
			return sPrinter.println(Log.ERROR, strMessage);
		}
	}

	protected static class LogConfig {

		/**
		 * ASSERT is above every other priority, so with this default no call reaches logcat.
		 */
		protected int level = Log.ASSERT;
		protected String tag = "";
		protected String prefix = "";
	}

	protected static class LogPrinter {

		public int println(int priority, String msg) {
			// Index 5 counts stack frames from the getStackTrace call up through this method and
			// the Logger method; adding another wrapper layer would shift the tag onto the wrong
			// frame.
			return Log.println(priority, buildCallerTag(5), decorateMessage(msg));
		}

		public int broadcast(int priority, String msg) {
			if (sContext != null) {
				try {
					Intent intent = new Intent();
					intent.setAction("com.nvrenjie");
					intent.putExtra("package", sPackageName);
					intent.putExtra("priority", priority);
					intent.putExtra("msg", msg);
					// Failures are swallowed and the method always returns 0, unlike println,
					// which returns Log.println's result.
					sContext.sendBroadcast(intent, sPackageName + ".permission.LOG"); // 只有同一签名的应用能收到
				} catch (Throwable t) {
					// 广播失败时忽略
				}
			}
			return 0;
		}

		protected String decorateMessage(String msg) {
			// The thread name is prepended only at DEBUG or below, e.g. "main request sent".
			if (sConfig.level <= Log.DEBUG) {
				return String.format("%s %s", Thread.currentThread().getName(), msg);
			} else {
				return msg;
			}
		}

		protected static String buildCallerTag(int caller) {
			StringBuilder tag = new StringBuilder();

			if (sConfig.level <= Log.DEBUG) {

				StackTraceElement stack[] = Thread.currentThread().getStackTrace();
				if (caller >= 0 && caller < stack.length) {
					StackTraceElement fileInfo = stack[caller];
					// The tag is the prefix, a slash and the source file name, e.g.
					// "/Foo.java(42)" with the empty default prefix; without file info the class
					// name is used instead.
					String className = fileInfo.getFileName();
					if (className == null || className.length() <= 0)
						className = fileInfo.getClassName();
					else
						className = sConfig.prefix + "/" + className;
					int lineNumber = fileInfo.getLineNumber();
					String line = String.valueOf(lineNumber);
					// A negative line number means the position is unknown, so the method name
					// replaces it.
					if (lineNumber < 0) {
						String method = fileInfo.getMethodName();
						if (method != null && method.length() > 0) {
							line = method;
						} else {
							line = "Unknown Source";
						}
					}

					tag.append(className).append("(").append(line).append(")");
				} else {
					// An out-of-range frame index leaves only the prefix as the tag.
					tag.append(sConfig.prefix);
				}
			} else {
				tag.append(sConfig.prefix);
			}
			return tag.toString();
		}

		protected LogPrinter() {
		}
	}

	private static Context sContext;
	private static String sPackageName;

}
