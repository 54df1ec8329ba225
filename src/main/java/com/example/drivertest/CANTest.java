/*
 * An Android test screen that sends a set of preconfigured CAN requests, one per button, through
 * the CANManager singleton, and shows toasts for the manager's callbacks. onCreate builds a
 * vertical column of buttons and obtains the Mainboard and CANManager singletons. It then
 * registers this activity as the CAN callback, fills in every request object's fields once, and
 * attaches the click listeners. The request objects and the manager are fields shared by all
 * listeners, so each press resends the same values set here. Replies come back through fail and
 * canBoxBackData, which post their toasts to the UI thread.
 */
package com.example.drivertest;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velredor.android.driver.can.CANManager;
import com.velredor.android.driver.can.code.BaseResponse;
import com.velredor.android.driver.can.code.MediaPlayInfoCodeReq;
import com.velredor.android.driver.can.code.OCarMediaBoxControlCodeReq;
import com.velredor.android.driver.can.code.OCarPowerControlCodeReq;
import com.velredor.android.driver.can.code.QueryCarInfoCodeReq;
import com.velredor.android.driver.can.code.RadioInfoCodeReq;
import com.velredor.android.driver.can.code.ResponseRequestHostInfo;
import com.velredor.android.driver.can.code.SourceInfoCodeReq;
import com.velredor.android.driver.can.code.SourcePlayStatusCodeReq;
import com.velredor.android.driver.can.code.VolumeDisplayCodeReq;
import com.velredor.android.driver.can.type.CAN_TYPE;
import com.velredor.android.driver.mainboard.Mainboard;

/**
 * The request fields at the bottom of the class are created when the activity is constructed, so
 * they already exist when onCreate sets their values.
 */
public class CANTest extends Activity implements CANManager.ICANCallBack {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Button sourceInfoBtn = new Button(this);
		Button sourcePlayStatusBtn = new Button(this);
		Button radioInfoBtn = new Button(this);
		Button mediaPlayInfoBtn = new Button(this);
		Button volumeDisplayBtn = new Button(this);
		Button queryCarInfoBtn = new Button(this);
		Button ocarPowerControlBtn = new Button(this);
		Button ocarMediaBoxControlBtn = new Button(this);
		Button exitBtn = new Button(this);

		sourceInfoBtn.setText("发送SourceInfoCodeReq指令");
		sourcePlayStatusBtn.setText("发送SourcePlayStatusCodeReq指令");
		radioInfoBtn.setText("发送RadioInfoCodeReq指令");
		mediaPlayInfoBtn.setText("发送MediaPlayInfoCodeReq指令");
		volumeDisplayBtn.setText("发送VolumeDisplayCodeReq指令");
		queryCarInfoBtn.setText("发送QueryCarInfoCodeReq指令");
		ocarPowerControlBtn.setText("发送OCarPowerControlCodeReq指令");
		ocarMediaBoxControlBtn.setText("发送OCarMediaBoxControlCodeReq指令");
		exitBtn.setText("退  出");

		// The outer layout fills the window, and its children stack top to bottom.
		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		layout.setOrientation(LinearLayout.VERTICAL);

		// One params object serves every button: each button is sized to its text, centered
		// horizontally, and placed 10 pixels below the one above.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.topMargin = 10;
		layout.addView(sourceInfoBtn, params);
		layout.addView(sourcePlayStatusBtn, params);
		layout.addView(radioInfoBtn, params);
		layout.addView(mediaPlayInfoBtn, params);
		layout.addView(volumeDisplayBtn, params);
		layout.addView(queryCarInfoBtn, params);
		layout.addView(ocarPowerControlBtn, params);
		layout.addView(ocarMediaBoxControlBtn, params);
		layout.addView(exitBtn, params);
		setContentView(layout, layoutParams);

		// Any exception from the singleton lookups or the callback registration is only printed.
		// The method goes on to configure the requests and attach the listeners either way.
		try {
			Mainboard.getInstance();
			// 获取CAN全局单例
			manager = CANManager.getInstance();
			// 注册CAN回调实例
			manager.setCanCallBack(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Each request gets its server type and payload fields once here. The click handlers send
		// these same objects, so later presses carry exactly these values.
		sourceInfoReq.setServerType(CAN_TYPE.ServerType.SOURCE_INFO);
		sourceInfoReq.setSoure(CAN_TYPE.CAN_SOURCE_INFO_DATA1.Other);
		sourceInfoReq
				.setMediaType(CAN_TYPE.CAN_SOURCE_INFO_MEDIATYPE.Other_Video);

		// 周期发送来源信息的线程（创建后未启动）
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The loop has no exit condition. It sends the source-info request, then waits
				// 1000 ms. An InterruptedException is ignored, so the loop simply carries on.
				while (true) {
					manager.sendControlCode(sourceInfoReq);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {

					}
				}
			}
		});

		// The two flag bits are both cleared, and the two-bit play-status field is set to the scan
		// value.
		sourcePlayStatusReq
				.setServerType(CAN_TYPE.ServerType.SOURCE_PLAY_STATUS);
		sourcePlayStatusReq.setBIT7(false);
		sourcePlayStatusReq.setBIT6(false);
		sourcePlayStatusReq.setBIT2_1(CAN_TYPE.PLAY_STATUS.SCAN_DVD_OR_RADIO);

		radioInfoReq.setServerType(CAN_TYPE.ServerType.RADIO_INFO);
		radioInfoReq.setMode(CAN_TYPE.RADIO_MODE.AM);
		// The frequency is given in kHz as the setter's name states.
		radioInfoReq.setFreqKHz(85600);

		mediaPlayInfoReq.setServerType(CAN_TYPE.ServerType.MEDIA_PLAY_INFO);
		mediaPlayInfoReq
				.setMediaType(CAN_TYPE.CAN_SOURCE_INFO_MEDIATYPE.Enhanced_Audio_Media);

		mediaPlayInfoReq.set2ParamMode(1, 2);

		volumeDisplayReq.setServerType(CAN_TYPE.ServerType.DISPLAY_VOLUME);
		volumeDisplayReq.setMute(false);
		volumeDisplayReq.setVolume(5);

		queryCarInfoReq.setServerType(CAN_TYPE.ServerType.QUERY_CAR_INFO);
		queryCarInfoReq.setCarMode(CAN_TYPE.CAR_INFO.OIL_BATTERY);

		ocarPowerControlReq
				.setServerType(CAN_TYPE.ServerType.OCAR_POWER_CONTROL);
		ocarPowerControlReq.setPowerMode(CAN_TYPE.OCAR_POWER_MODE.Balance);
		ocarPowerControlReq.setValue(7);

		ocarMediaBoxControlReq
				.setServerType(CAN_TYPE.ServerType.OCAR_MEDIABOX_CONTROL_COMMAND);
		ocarMediaBoxControlReq
				.setControlMode(CAN_TYPE.OCAR_MEDIABOX_MODE.Play);
		ocarMediaBoxControlReq.setValue(9);

		/**
		 * 事件处理
		 */
		sourceInfoBtn.setOnClickListener(new View.OnClickListener() {

			// The listener runs on the UI thread and sends the request there before logging. The
			// log line appends the request's toString so its contents can be checked in logcat.
			public void onClick(View v) {
				manager.sendControlCode(sourceInfoReq);

				Log.d("CANBOX", "CANBOX---->>>>  sendControlCode:SourceInfoCodeReq" + sourceInfoReq.toString());
			}
		});

		sourcePlayStatusBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				manager.sendControlCode(sourcePlayStatusReq);

				Log.d("CANBOX", "CANBOX---->>>>  sendControlCode:SourcePlayStatusCodeReq" + sourcePlayStatusReq.toString());
			}
		});

		radioInfoBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				manager.sendControlCode(radioInfoReq);

				Log.d("CANBOX", "CANBOX---->>>>  sendControlCode:RadioInfoCodeReq" + radioInfoReq.toString());
			}
		});

		mediaPlayInfoBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// One press sends two requests in order: the source-info request first, then the
				// media-play request. Only the second request is logged.
				manager.sendControlCode(sourceInfoReq);
				manager.sendControlCode(mediaPlayInfoReq);

				Log.d("CANBOX", "CANBOX---->>>>  sendControlCode:MediaPlayInfoCodeReq" + mediaPlayInfoReq.toString());
			}
		});

		volumeDisplayBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				manager.sendControlCode(volumeDisplayReq);

				Log.d("CANBOX", "CANBOX---->>>>  sendControlCode:VolumeDisplayCodeReq" + volumeDisplayReq.toString());
			}
		});

		queryCarInfoBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				manager.sendControlCode(queryCarInfoReq);

				Log.d("CANBOX", "CANBOX---->>>>  sendControlCode:QueryCarInfoCodeReq" + queryCarInfoReq.toString());
			}
		});

		ocarPowerControlBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				manager.sendControlCode(ocarPowerControlReq);

				Log.d("CANBOX", "CANBOX---->>>>  sendControlCode:OCarPowerControlCodeReq" + ocarPowerControlReq.toString());
			}
		});

		ocarMediaBoxControlBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				manager.sendControlCode(ocarMediaBoxControlReq);

				Log.d("CANBOX", "CANBOX---->>>>  sendControlCode:OCarMediaBoxControlCodeReq" + ocarMediaBoxControlReq.toString());
			}
		});

		exitBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The activity is finished through the outer instance, because "this" here is the
				// anonymous listener.
				CANTest.this.finish();
			}
		});

	};

	/**
	 * After finish, the Back event is still passed to the base class, and its result is returned
	 * unchanged. Other keys go straight to the base class.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Error callback from CANManager (also from its receive thread); shows the text on the UI
	 * thread as a long toast prefixed with "fail:".
	 */
	public void fail(final String err) {
		// The toast must be shown on the UI thread because this callback can arrive on
		// CANManager's receive thread.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(CANTest.this, "fail:" + err, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Only REQUEST_HOST_INFO responses produce any output; every other response server type falls
	 * through the switch and is ignored.
	 */
	public void canBoxBackData(BaseResponse response) {

		CAN_TYPE.ResponseServerType responseServerType = response
				.getResponseServerType();
		switch (responseServerType) {
		case REQUEST_HOST_INFO:

			// The cast is done only after the type check. A REQUEST_HOST_INFO response of another
			// class therefore shows nothing.
			if (response instanceof ResponseRequestHostInfo) {
				// The message is built on the calling thread and captured as a final local, so the
				// posted runnable can read it.
				final String text = "response:" + ((ResponseRequestHostInfo) response).getResponseType();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(CANTest.this, text, Toast.LENGTH_LONG).show();
					}
				});
			}

			break;
		}
	}

	/** Can 总线管理类 */
	private CANManager manager = null;
	/** 来源信息 */
	private SourceInfoCodeReq sourceInfoReq = new SourceInfoCodeReq();
	/** 播放状态信息 */
	private SourcePlayStatusCodeReq sourcePlayStatusReq = new SourcePlayStatusCodeReq();
	/** Radio播放信息 */
	private RadioInfoCodeReq radioInfoReq = new RadioInfoCodeReq();
	/** 多媒体播放信息 */
	private MediaPlayInfoCodeReq mediaPlayInfoReq = new MediaPlayInfoCodeReq();
	/** 音量显示信息 */
	private VolumeDisplayCodeReq volumeDisplayReq = new VolumeDisplayCodeReq();
	/** CAN查询车辆信息 */
	private QueryCarInfoCodeReq queryCarInfoReq = new QueryCarInfoCodeReq();
	/** OCar功率控制 */
	private OCarPowerControlCodeReq ocarPowerControlReq = new OCarPowerControlCodeReq();
	/** OCar多媒体控制 */
	private OCarMediaBoxControlCodeReq ocarMediaBoxControlReq = new OCarMediaBoxControlCodeReq();

}
