/*
 * Keeps at most one wait dialog on screen in a static field: each show first dismisses the
 * previous one, and dismissDialog clears the field.
 */
package com.torbevan.utilsproject.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.torbevan.utilsproject.R;

/**
 * 等待对话框，同一时间只显示一个
 */
public class WaitTool {

	private static Dialog dialog;

	public static void showDialog(Context context, String msg) {
		showDialog(context, msg, false);
	}

	/** msg为空时显示布局中的默认文字 */
	public static void showDialog(Context context, String msg, boolean cancelable) {
		dismissDialog();
		dialog = new Dialog(context, R.style.waitDialogStyle);
		dialog.setContentView(R.layout.dialog_wait);
		// An empty or null message leaves the layout's own text in place.
		if (!TextUtils.isEmpty(msg)) {
			((TextView) dialog.findViewById(R.id.id_tv_loadingmsg)).setText(msg);
		}
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared even when the dialog isn't showing, so a dialog the user cancelled is also
		// released.
		dialog = null;
	}
}
