/*
 * Asks the local user to accept or refuse another member's request to join, showing the
 * requester's nickname. Either button hands the JoinFleetRequest to MainFragmentActivity and then
 * closes the dialog. The static isShowing flag is set true in onCreate and false in dismiss, so
 * other code can check whether such a prompt is up.
 */
package com.torbevan.carphone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velredor.clud.domain.talkServer.JoinFleetRequest;
import com.torbevan.carphone.CarPhoneApplication;
import com.torbevan.carphone.MainFragmentActivity;
import com.torbevan.carphone.R;

public class JoinGroupDialog extends Dialog implements OnClickListener{
	//提示信息
	private TextView showInfo;
	private Button refuseBtn;
	private Button agreeBtn;
	
	private Activity context;
	
	/**
	 * The flag is shared by all instances, so it tracks whichever request dialog was created or
	 * dismissed last.
	 */
	public static boolean isShowing = false;
	
private JoinFleetRequest requestJoinData;
	
	public JoinGroupDialog(Activity context,JoinFleetRequest requestJoinData) {
		super(context);
		this.context = context;
		this.requestJoinData = requestJoinData;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_join_request);
		// The dialog spans 70% of the screen width; for example, 1080 px gives 756 px.
		int width = (int) (CarPhoneApplication.screenWidthPixels * 0.7);

		this.getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
		initFindById();
		init();
		isShowing = true;
	}

	private void init() {

		String msg = context.getString(R.string.msg_join_request);
		String user = requestJoinData.getMemberNick();
		// String.replace swaps every "xxx" in the template for the requester's nickname.
		String showMessage = msg.replace("xxx", user);
		showInfo.setText(showMessage);
	}

	private void initFindById() {
		showInfo = (TextView)findViewById(R.id.showInfo);
		refuseBtn = (Button)findViewById(R.id.refuseBtn);
		agreeBtn = (Button)findViewById(R.id.agreeBtn);
		
		agreeBtn.setOnClickListener(this);
		refuseBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agreeBtn:
			// The decision is forwarded only when the hosting activity is MainFragmentActivity;
			// otherwise the click just closes the dialog.
			if (context instanceof MainFragmentActivity) {
				MainFragmentActivity activity = (MainFragmentActivity)context;
				activity.agreeJoinGroup(requestJoinData);
			}
			break;
		case R.id.refuseBtn:
			if (context instanceof MainFragmentActivity) {
				MainFragmentActivity activity = (MainFragmentActivity)context;
				activity.denyJoinGroup(requestJoinData);
			}
			break;
		default:
			break;
		}
		// Dismiss runs after either button, so each dialog answers a request at most once.
		dismiss();
	}
	@Override
	public void dismiss() {
		// Clearing the flag here, after the real dismiss, keeps isShowing correct on every path
		// that calls dismiss, not only the button clicks.
		super.dismiss();
		isShowing = false;
	}
}
