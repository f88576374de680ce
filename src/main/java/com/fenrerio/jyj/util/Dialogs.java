/*
 * Static helpers for a reusable toast, a one- or two-button confirm dialog and a vertical menu
 * dialog. Confirm dialogs inflate common_dialog and wire ConfirmOkListener and
 * ConfirmCancelListener, which call the ConfirmCallback and then dismiss. Menu dialogs inflate
 * dialog_vertical_menu and size the window to the visible screen area. Their clicks go to the menu
 * listeners, which dismiss only when the MenuCallback returns false.
 */
package com.fenrerio.jyj.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrerio.jyj.R;

public class Dialogs {

	/**
	 * One toast is reused, so a new message replaces the text of the showing toast instead of
	 * queueing another; it keeps the Context from the first call.
	 */
	static Toast sToast;

	public static void showToast(Context context, String text) {

		showToastWithDuration(context, text, Toast.LENGTH_SHORT);
	}

	public static void showToastWithDuration(Context context, String text,
			int duration) {
		if (sToast == null) {
			sToast = android.widget.Toast
					.makeText(context, text, duration);
		}else{
			sToast.setText(text);
			sToast.setDuration(duration);
		}
		sToast.show();
	}

	public static void showAlertDialog(Context context, String content) {
		// Alert form: the cancel row is hidden and no callback is passed, so the single button
		// only dismisses.
		showDialog(context, null, content, true, null);
	}

	public static interface ConfirmCallback {

		public void onOkClick();

		public void onCancelClick();
	}

	public static void showConfirmDialog(Context context, String content,
			ConfirmCallback callback) {
		// hideCancel is false here, so both buttons show and the callback learns which one was
		// pressed.
		showDialog(context, null, content, false, callback);
	}

	protected static void showDialog(Context context, String title,
			String content, boolean hideCancel, ConfirmCallback callback) {
		showCustomDialog(context, title, content, "取消", "确定", hideCancel,
				callback);
	}

	protected static void showCustomDialog(Context context, String title,
			String content, String cancelText, String okText,
			boolean hideCancel, ConfirmCallback callback) {
		final Dialog dialog = new Dialog(context, R.style.dialog_confirm);

		dialog.setContentView(R.layout.common_dialog);

		TextView titleTv = (TextView) dialog.findViewById(R.id.title);
		// A null or empty title falls back to the default title text; the button labels below
		// follow the same rule.
		titleTv.setText(StringUtils.isEmpty(title) ? "提示" : title);

		TextView contentTv = (TextView) dialog.findViewById(R.id.content);
		contentTv.setText(content);

		View cancelLayout = dialog.findViewById(R.id.cancelLayout);
		// GONE also removes the row's space from the layout, so the confirm button takes the whole
		// width.
		cancelLayout.setVisibility(hideCancel ? View.GONE : View.VISIBLE);

		Button cancelBtn = (Button) dialog.findViewById(R.id.bt_cancel);
		cancelBtn.setText(StringUtils.isEmpty(cancelText) ? "取消" : cancelText);
		cancelBtn.setOnClickListener(new ConfirmCancelListener(callback,
				dialog));

		Button okBtn = (Button) dialog.findViewById(R.id.bt_confirm);
		okBtn.setText(StringUtils.isEmpty(okText) ? "确定" : okText);
		// Both confirm listeners check the callback for null before calling it, which is what lets
		// showAlertDialog pass null.
		okBtn.setOnClickListener(new ConfirmOkListener(callback, dialog));

		dialog.show();

	}

	public static void showMenuDialog(final Activity activity,
			final String infoStr, final String camera, final String photo,
			final MenuCallback callback) {
		final Dialog dialog = new Dialog(activity, R.style.dialog_vertical_menu);

		dialog.setContentView(R.layout.dialog_vertical_menu);

		WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
		sizeDialogWindow(wl, activity);
		dialog.setCanceledOnTouchOutside(true);

		TextView info = (TextView) dialog.findViewById(R.id.info);
		Button cancel = (Button) dialog.findViewById(R.id.dialog_button_0);
		Button first = (Button) dialog.findViewById(R.id.dialog_button_1);
		Button second = (Button) dialog.findViewById(R.id.dialog_button_2);

		// 根据属性的不同去除多余的不用的控件
		info.setText(infoStr);
		first.setText(camera);
		second.setText(photo);

		// Only an exact empty string hides a row; a null label leaves the row visible with no
		// text.
		if ("".equals(infoStr)) {
			info.setVisibility(View.GONE);
		}
		if ("".equals(camera)) {
			first.setVisibility(View.GONE);
		}
		if ("".equals(photo)) {
			second.setVisibility(View.GONE);
		}

		// The menu listeners call the callback without a null check, so a non-null MenuCallback is
		// required here.
		cancel.setOnClickListener(new MenuCancelListener(callback, dialog));
		first.setOnClickListener(new MenuFirstListener(callback, dialog));
		second.setOnClickListener(new MenuSecondListener(callback, dialog));


		dialog.show();

	}

	/**
	 * Each return value decides dismissal: true keeps the dialog open, false lets the listener
	 * dismiss it.
	 */
	public static interface MenuCallback {

		public boolean onCancelClick();

		public boolean onFirstClick();

		public boolean onSecondClick();
	}

	/**
	 * 设置dialog的宽度/高度
	 */
	private static void sizeDialogWindow(
			android.view.WindowManager.LayoutParams wl, Activity activity) {

		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);

		Rect outRect = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(outRect);
		// Height is the full display height minus the top offset of the activity's visible frame,
		// e.g. 1920 − 72 = 1848 px; width is the full display width.
		wl.height = metric.heightPixels - outRect.top;
		wl.width = metric.widthPixels;
	}

}
