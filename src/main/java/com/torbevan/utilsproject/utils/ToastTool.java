/*
 * Shows toasts whose view is the customtoast layout, with the message in its txt_context text
 * view, for short or long durations. Every public variant funnels into showBigToast except
 * showLongToast, which uses the stock toast.
 */
package com.torbevan.utilsproject.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevan.utilsproject.R;

/**
 * 大字体Toast（布局customtoast，文字在txt_context）
 */
public class ToastTool {

	public static void showShortBigToast(Context context, String msg) {
		showBigToast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showLongBigToast(Context context, String msg) {
		showBigToast(context, msg, Toast.LENGTH_LONG);
	}

	public static void showLongBigToast(Context context, int resId) {
		// The resource id is resolved to text through the context before the toast is shown.
		showBigToast(context, context.getString(resId), Toast.LENGTH_LONG);
	}

	public static void showLongToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	private static void showBigToast(Context context, String msg, int duration) {
		// Inflated with no parent on each call, so every toast gets its own view.
		View view = LayoutInflater.from(context).inflate(R.layout.customtoast, null);
		((TextView) view.findViewById(R.id.txt_context)).setText(msg);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(duration);
		toast.show();
	}
}
