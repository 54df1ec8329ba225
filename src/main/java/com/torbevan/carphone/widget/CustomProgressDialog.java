/*
 * Factory for a styled wait dialog: it sets the layout and message and applies cancelable and the
 * cancel listener. The dialog is returned without being shown, so the caller must call show().
 */
package com.torbevan.carphone.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.widget.TextView;

import com.torbevan.carphone.R;

/**
 * The "loading" dialog shown while a request runs (layout data_loading_indicator).
 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
	}

	public static CustomProgressDialog createProgressDialog(Context context, String message,
			boolean cancelable, OnCancelListener cancelListener) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.setContentView(R.layout.data_loading_indicator);
		((TextView) dialog.findViewById(R.id.id_tv_loadingmsg)).setText(message);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		return dialog;
	}
}
