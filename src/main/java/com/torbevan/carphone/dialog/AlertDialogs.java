/*
 * Confirm dialog built as a chain. getDialog creates it, and the setters fill in the title,
 * message, button texts and listener, each returning the dialog; the caller must then call show().
 * Both buttons share one click handler.
 */
package com.torbevan.carphone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torbevan.carphone.ICallBack.Alerts;
import com.torbevan.carphone.R;

/**
 * A confirm dialog (layout dialog_affirm): the confirm button reports true to its Alerts, the
 * cancel button false; either closes it.
 */
public class AlertDialogs extends Dialog implements View.OnClickListener {

	private Alerts alert;
	private TextView title;
	private TextView message;
	private Button okBtn;
	private Button cancelBtn;

	private AlertDialogs(Activity activity) {
		super(activity, R.style.CustomDialog);
		setContentView(R.layout.dialog_affirm);
		title = (TextView) findViewById(R.id.titleInfo);
		message = (TextView) findViewById(R.id.message);
		okBtn = (Button) findViewById(R.id.submitBtn);
		cancelBtn = (Button) findViewById(R.id.canceBtn);
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	public static AlertDialogs getDialog(Activity activity) {
		return new AlertDialogs(activity);
	}

	public AlertDialogs setAlert(Alerts alert) {
		this.alert = alert;
		return this;
	}

	/**
	 * Overloads Dialog.setTitle for String arguments and writes into the layout's title view, not
	 * the window title; a CharSequence that is not a String still goes to Dialog's own setTitle.
	 */
	public AlertDialogs setTitle(String text) {
		title.setText(text);
		return this;
	}

	public AlertDialogs setButtonText(String ok, String cancel) {
		okBtn.setText(ok);
		cancelBtn.setText(cancel);
		return this;
	}

	public AlertDialogs setMessage(String text) {
		message.setText(text);
		return this;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed first and the result reported after; with no Alerts set, a click
		// only closes it.
		dismiss();
		if (alert != null)
			alert.result(v == okBtn);
	}
}
