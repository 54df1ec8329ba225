/*
 * Drives the registration screen: the user requests an SMS verification code for a phone number,
 * then submits the code, a nickname and a password to create the account. Clicks in onClick build
 * an ObtainMSMCodeReq or RegisterReq with this activity as the network callback, and results come
 * back through onNetResponse or onNetErrorResponse, which branch on the response type. A
 * successful code request starts a 120-second TimeCount that keeps the code button locked and
 * updates the countdown label through the shared counter field. resetAuthCodeButton unlocks the
 * button when the timer ends, is cancelled or a request fails. A successful registration opens
 * LoginActivity and closes this screen.
 */
package com.torbevan.carphone.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torbevan.carphone.CarPhoneUtils;
import com.torbevan.carphone.ICallBack.NetCallBack;
import com.torbevan.carphone.R;
import com.torbevan.carphone.net.BaseResponse;
import com.torbevan.carphone.net.request.ObtainMSMCodeReq;
import com.torbevan.carphone.net.request.RegisterReq;
import com.torbevan.carphone.net.response.ObtainMSMCodeResponse;
import com.torbevan.carphone.net.response.RegisterResponse;
import com.torbevan.utilsproject.utils.DesTool;
import com.torbevan.utilsproject.utils.ToastTool;
import com.torbevan.utilsproject.utils.WaitTool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @Description: 注册界面
 */

@SuppressLint("ResourceAsColor")
public class RegisterActivity extends Activity implements NetCallBack, View.OnClickListener {

	private EditText phone_number_edit;
	/**
	 * Null until the first successful code request; a new instance replaces it on every later
	 * success.
	 */
	private TimeCount countTime;
	private LinearLayout register_mainlayout;
	private TextView auth_code_txt;
	private Button auth_code;
	private EditText verify_code_edit;
	private EditText name_edit;
	private EditText setting_pwd;
	private EditText verify_pwd;
	private Button submit;
	/**
	 * Seconds shown in the countdown label; reset to 120 before each timer start and lowered once
	 * per tick by TimeCount, never below 0.
	 */
	private int counter = 120;
	private ImageButton backBtn;
	private TextView titletext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Keeps the keyboard hidden when the screen opens until the user taps a field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.login_register);

		initFindByIds();
	}

	private void initFindByIds() {
		register_mainlayout = (LinearLayout) findViewById(R.id.register_mainlayout);
		backBtn = (ImageButton) findViewById(R.id.head_left);
		titletext = (TextView) findViewById(R.id.head_title);
		titletext.setText(R.string.register);

		phone_number_edit = (EditText) findViewById(R.id.login_edit_phone_number);
		auth_code_txt = (TextView) findViewById(R.id.login_button_obtain_verify_code_clock);
		auth_code = (Button) findViewById(R.id.login_button_obtain_verify_code);
		verify_code_edit = (EditText) findViewById(R.id.login_edit_verify_code);
		name_edit = (EditText) findViewById(R.id.login_edit_name);
		setting_pwd = (EditText) findViewById(R.id.login_edit_password);
		verify_pwd = (EditText) findViewById(R.id.login_edit_verify_password);
		submit = (Button) findViewById(R.id.login_submit);
		name_edit.setHint(R.string.please_input_nickname_length);
		setting_pwd.setHint(R.string.please_input_password_length);
		verify_pwd.setHint(R.string.please_input_password_length);
		backBtn.setVisibility(View.VISIBLE);

		auth_code.setOnClickListener(this);
		submit.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		register_mainlayout.setOnClickListener(this);

		// Any edit to the phone number ends a running countdown and unlocks the code button, so a
		// code can be requested for the new number at once.
		phone_number_edit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			public void afterTextChanged(Editable editable) {
				if (countTime != null) {
					countTime.cancel();
					// cancel() does not run onFinish, so it is called directly to reach
					// resetAuthCodeButton.
					countTime.onFinish();
				}
			}
		});

	}

	@Override
	public void finish() {
		// Stops the timer before leaving so its ticks no longer update the views of a closing
		// screen.
		if (countTime != null) {
			countTime.cancel();
			countTime.onFinish();
		}
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Both request kinds report here; the wait dialog is dismissed first, and nothing else happens
	 * once the activity is finishing, so no toasts or view changes reach a closing screen.
	 */
	public void onNetResponse(BaseResponse baseRes) {
		WaitTool.dismissDialog();
		if (!isFinishing()) {
			if (baseRes instanceof ObtainMSMCodeResponse) {
				ObtainMSMCodeResponse omcr = (ObtainMSMCodeResponse) baseRes;
				if (omcr.isSuccess()) {
					ToastTool.showLongBigToast(RegisterActivity.this, getResources().getString(R.string.send_msm_success));
					// 120000 ms with 1000 ms ticks gives one tick per second; with counter reset
					// to 120, the first tick shows 119, then 118, and so on.
					countTime = new TimeCount(120000, 1000);
					auth_code.setBackgroundColor(getResources().getColor(R.color.gray_dim));
					auth_code_txt.setText("120秒后可重新发送");
					counter = 120;
					auth_code_txt.setVisibility(View.VISIBLE);
					countTime.start();
					auth_code.setEnabled(false);
				} else if (!TextUtils.isEmpty(omcr.getMessage())) {
					ToastTool.showLongBigToast(RegisterActivity.this, omcr.getMessage());
					resetAuthCodeButton();
				} else {
					ToastTool.showLongBigToast(RegisterActivity.this, getResources().getString(R.string.send_msm_fail));
					resetAuthCodeButton();
				}
			} else if (baseRes instanceof RegisterResponse) {
				RegisterResponse rr = (RegisterResponse) baseRes;
				if (rr.isSuccess()) {
					ToastTool.showLongBigToast(RegisterActivity.this, getResources().getString(R.string.register_success));
					Intent intent = new Intent();
					intent.setClass(RegisterActivity.this, LoginActivity.class);
					startActivity(intent);
					// finish() also stops any running countdown.
					finish();
				} else {
					ToastTool.showLongBigToast(RegisterActivity.this, getResources().getString(R.string.register_fail));
				}
			}
		}

	}

	public void onNetErrorResponse(VolleyError error) {
		WaitTool.dismissDialog();
		if (!isFinishing()) {
			ToastTool.showLongBigToast(RegisterActivity.this, "网络请求失败!");
			// Runs for a failed registration as well, unlocking the code button then too.
			resetAuthCodeButton();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.register_mainlayout:
			// The soft keyboard is toggled, so a tap on the background shows it when hidden and
			// hides it when shown.
			InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.login_button_obtain_verify_code:
			String mobileNO = phone_number_edit.getText().toString().trim();
			// The number's format is checked before anything is sent; an invalid number only shows
			// a toast.
			if (!CarPhoneUtils.isMobileNum(mobileNO)) {
				ToastTool.showLongBigToast(RegisterActivity.this, getResources().getString(R.string.register_phone_false));
				return;
			} else {
				WaitTool.showDialog(RegisterActivity.this, "");
				ObtainMSMCodeReq omcr;
				String intention = "1";
				String mySN = DesTool.DESEncrypt(mobileNO, RegisterActivity.this);
				// sn is the DES encryption of the number joined by "|" to the DES encryption of
				// the number itself, both made by DesTool with this activity as context.
				String sn = DesTool.DESEncrypt(mobileNO + "|" + mySN, RegisterActivity.this);
				omcr = new ObtainMSMCodeReq();
				omcr.setNetCallback(this);
				omcr.setMobileNO(mobileNO);
				omcr.setIntention(intention);
				omcr.setSn(sn);
				omcr.addRequest();
				// The button is locked as soon as the request is queued so repeated taps cannot
				// send a second one; the response or error handler decides whether it stays
				// locked.
				auth_code.setBackgroundColor(0xFFC0C0C0);
				auth_code.setEnabled(false);
			}
			break;
		case R.id.login_submit:
			String mobileNO2 = phone_number_edit.getText().toString().trim();
			String activeCode = verify_code_edit.getText().toString().trim();
			String nickName = name_edit.getText().toString().trim();
			String pwd = setting_pwd.getText().toString().trim();
			String pwd2 = verify_pwd.getText().toString().trim();

			// Checks stop at the first failure, in this order: phone present, code present,
			// nickname present, nickname at most 6 characters, then the password pair.
			if (TextUtils.isEmpty(mobileNO2)) {
				ToastTool.showLongBigToast(RegisterActivity.this, getResources().getString(R.string.please_input_username));
				return;
			} else if (TextUtils.isEmpty(activeCode)) {
				ToastTool.showLongBigToast(RegisterActivity.this, getResources().getString(R.string.please_input_activecode));
				return;
			} else if (TextUtils.isEmpty(nickName)) {
				ToastTool.showLongBigToast(RegisterActivity.this, getResources().getString(R.string.please_input_nickname));
				return;
			} else if (nickName.length() > 6) {
				ToastTool.showLongBigToast(RegisterActivity.this, getResources().getString(R.string.please_input_nickname_length));
				return;
			} else {
				// When CarPhoneUtils.verityPwd returns false no request is made and this method
				// shows no message of its own.
				boolean result = CarPhoneUtils.verityPwd(RegisterActivity.this, pwd, pwd2);
				if (result) {
					RegisterReq rr;
					// Only the first entry's length is checked; for example "abc12" (5 characters)
					// is rejected with the length hint.
					if (pwd.length() < 6) {
						ToastTool.showLongBigToast(RegisterActivity.this, getResources().getString(R.string.please_input_password_length));
						return;
					} else {
						String userPwd = pwd;
						rr = new RegisterReq();
						rr.setNetCallback(this);
						rr.setMobileNO(mobileNO2);
						rr.setActiveCode(activeCode);
						rr.setUserPwd(userPwd);
						try {
							// The nickname is URL-encoded as UTF-8, so non-ASCII text is sent as
							// %XX escapes; the 6-character limit applied before encoding.
							nickName = URLEncoder.encode(nickName, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							// keep the raw nickname
						}
						rr.setNickName(nickName);
						// The confirm field gets the same first entry.
						rr.setUserConfirmPwd(userPwd);
						rr.addRequest();
						// The wait dialog stays up until onNetResponse or onNetErrorResponse
						// dismisses it.
						WaitTool.showDialog(RegisterActivity.this, "");
					}
				}
			}
			break;
		}
	}

	/**
	 * Hides the countdown label and resets its text for the next run, then restores the button's
	 * blue style and enables it.
	 */
	private void resetAuthCodeButton() {
		auth_code_txt.setVisibility(View.INVISIBLE);
		auth_code_txt.setText("120秒后可重新发送");
		auth_code.setBackgroundResource(R.drawable.blue_bg_style_blue);
		auth_code.setEnabled(true);
	}

	/**
	 * Inner class so its callbacks reach the activity's counter field and views directly.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		public void onFinish() {// 计时完毕时触发
			resetAuthCodeButton();
		}

		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The label counts its own seconds rather than using millisUntilFinished; the clamp
			// keeps it from showing a negative value if extra ticks arrive.
			counter--;
			if (counter < 0) {
				counter = 0;
			}
			auth_code_txt.setText(counter + "秒后可重新发送");
		}
	}
}
