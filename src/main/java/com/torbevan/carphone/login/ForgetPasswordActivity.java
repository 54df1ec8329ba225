/*
 * Runs the password-reset screen on the shared registration layout: the user enters a phone
 * number, asks for an SMS code, then submits that code with a new password typed twice. Both
 * requests are sent through request objects, and their results come back to onNetResponse or
 * onNetErrorResponse, with a wait dialog shown between send and reply. A successful code request
 * starts a two-minute TimeCount that keeps the code button disabled and counts down in
 * auth_code_txt. resetAuthCodeButton is the one way back to an enabled button; it is reached from
 * the timer's end, a failed reply, a network error, a phone-number edit or leaving the screen. A
 * successful reset closes the activity.
 */
package com.torbevan.carphone.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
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
import com.torbevan.carphone.net.request.ForgetPwdReq;
import com.torbevan.carphone.net.request.ObtainMSMCodeReq;
import com.torbevan.carphone.net.response.ForgetPwdResponse;
import com.torbevan.carphone.net.response.ObtainMSMCodeResponse;
import com.torbevan.utilsproject.utils.DesTool;
import com.torbevan.utilsproject.utils.ToastTool;
import com.torbevan.utilsproject.utils.WaitTool;

public class ForgetPasswordActivity extends Activity implements NetCallBack,OnClickListener{
	
	private ImageButton backBtn;
	private EditText phone_number_edit;
	private TextView auth_code_txt;
	private Button auth_code;
	private EditText verify_code_edit;
	private EditText setting_pwd;
	private EditText verify_pwd;
	private Button submit;
	private LinearLayout register_mainlayout;
	
	/**
	 * Created only after a successful code request and null until then, so every cancel site
	 * checks for null first.
	 */
	private TimeCount countTime;
	/**
	 * Seconds shown in the countdown label; reset to 120 when the timer starts and lowered by
	 * onTick, so it has to agree with the 2*60*1000 ms given to TimeCount.
	 */
	private int counter=120;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_register);
		
		initFindByIds();
		
	}
	
	private void initFindByIds() {
		register_mainlayout = (LinearLayout) findViewById(R.id.register_mainlayout);
		backBtn = (ImageButton) findViewById(R.id.head_left);		
		((TextView) findViewById(R.id.head_title)).setText(R.string.forget_password);
		phone_number_edit = (EditText) findViewById(R.id.login_edit_phone_number);
		auth_code_txt = (TextView) findViewById(R.id.login_button_obtain_verify_code_clock);
		auth_code = (Button) findViewById(R.id.login_button_obtain_verify_code);
		verify_code_edit = (EditText) findViewById(R.id.login_edit_verify_code);
		setting_pwd = (EditText) findViewById(R.id.login_edit_password);
		verify_pwd = (EditText) findViewById(R.id.login_edit_verify_password);
		submit = (Button) findViewById(R.id.login_submit);
		// The layout is shared with registration, so its extra hint and name field are hidden
		// here.
		findViewById(R.id.login_text_obtain_verifycode).setVisibility(View.GONE);
		findViewById(R.id.login_edit_name).setVisibility(View.GONE);
		backBtn.setVisibility(View.VISIBLE);

		auth_code.setOnClickListener(this);
		submit.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		// Taps on the empty background reach onClick, which toggles the soft keyboard.
		register_mainlayout.setOnClickListener(this);
		
		phone_number_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any edit to the number ends a running countdown at once, so a code can be
				// requested for the new number without waiting; onFinish is called by hand because
				// cancel() does not call it.
				if(countTime !=null)
				{
					countTime.cancel();
					countTime.onFinish();
				}
			}
		});
	}
	
	@Override
	public void finish() {
		// Stops the timer before the activity goes away so onTick no longer writes to its views,
		// then restores the button through onFinish.
		if(countTime !=null)
		{
			countTime.cancel();
			countTime.onFinish();
		}
		super.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through finish() so the countdown is stopped as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} 
		return super.onKeyDown(keyCode, event);
	}


	@SuppressLint("ResourceAsColor")
	@Override
	public void onNetResponse(BaseResponse baseRes) {
		// Dismissed for every reply, even while finishing, because every request showed it.
		WaitTool.dismissDialog();
		if (!isFinishing()) {
			if(baseRes instanceof ObtainMSMCodeResponse)
			{
				ObtainMSMCodeResponse omcr = (ObtainMSMCodeResponse) baseRes;
				
				if (omcr.isSuccess()) {
					
					ToastTool.showLongBigToast(ForgetPasswordActivity.this, this.getResources().getString(R.string.send_msm_success));
					// Two minutes with a one-second tick; counter is reset alongside it so the
					// label starts at 120 and counts down from there.
					countTime = new TimeCount(2*60*1000, 1000);
					auth_code.setBackgroundColor(getResources().getColor(R.color.gray_dim));
					auth_code_txt.setText("120秒后可重新发送");
					counter = 120;
					auth_code_txt.setVisibility(View.VISIBLE);
					countTime.start();
					// Stays disabled until TimeCount.onFinish or a phone edit calls
					// resetAuthCodeButton.
					auth_code.setEnabled(false);
				} else {
					// Prefers the server's message and falls back to a generic send-failure
					// string; either way the button comes back so the user can retry.
					if(!TextUtils.isEmpty(omcr.getMessage()))
					{
						ToastTool.showLongBigToast(ForgetPasswordActivity.this, omcr.getMessage());
						resetAuthCodeButton();
					}
					else{
						ToastTool.showLongBigToast(ForgetPasswordActivity.this, this.getResources().getString(R.string.send_msm_fail));
						resetAuthCodeButton();
					}
				}
			}
			else if(baseRes instanceof ForgetPwdResponse)
			{
				ForgetPwdResponse fpr = (ForgetPwdResponse) baseRes;
				// The server message is shown for both outcomes; only success leaves the screen,
				// while a failure keeps the entered fields for another try.
				ToastTool.showLongToast(ForgetPasswordActivity.this, fpr.getMessage());
				if(fpr.isSuccess())
				{
					finish();
				}
			}
		}
	}
	@Override
	public void onNetErrorResponse(VolleyError error) {
		WaitTool.dismissDialog();
		ToastTool.showLongBigToast(ForgetPasswordActivity.this, "网络请求失败!");
		// Used for both request kinds, so a network error on submit also re-enables the code
		// button and hides its label.
		resetAuthCodeButton();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.register_mainlayout:
			InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Toggles rather than hides, so a background tap can also bring the keyboard up.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.login_button_obtain_verify_code:
			String mobileNO = phone_number_edit.getText().toString().trim();
			// The format check is left to CarPhoneUtils; an invalid number sends nothing and
			// leaves the button enabled.
			boolean result = CarPhoneUtils.isMobileNum(mobileNO);
			if(!result ){
				ToastTool.showLongBigToast(ForgetPasswordActivity.this,  this.getResources().getString(R.string.register_phone_false));
			}else{
				String intention = "2";
				String mySN = DesTool .DESEncrypt(mobileNO ,ForgetPasswordActivity.this );
				// The sn is built in two DES passes: first the number alone, then the number
				// joined to that first result with a bar, so number N gives DES(N + "|" + DES(N));
				// submit builds it the same way.
				String sn = DesTool.DESEncrypt(mobileNO + "|" + mySN, ForgetPasswordActivity.this);
				
				ObtainMSMCodeReq omcr = new ObtainMSMCodeReq();
				omcr.setNetCallback(this);
				omcr.setMobileNO(mobileNO);
				omcr.setIntention(intention);
				omcr.setSn(sn);
				omcr.addRequest();
				// Disabled before the reply arrives so repeated taps cannot queue extra code
				// requests.
				auth_code.setEnabled(false);
				WaitTool.showDialog(ForgetPasswordActivity.this, "");
				
			}
			break;
		case R.id.login_submit:
			String mobileNO2 = phone_number_edit.getText().toString().trim();
			String activeCode = verify_code_edit.getText().toString().trim();
			String pwd = setting_pwd.getText().toString().trim();
			String pwd2 = verify_pwd.getText().toString().trim();
			// Here the number is only checked for emptiness, not for the format required when
			// requesting a code.
			if(TextUtils.isEmpty(mobileNO2))
			{
				ToastTool.showLongBigToast(ForgetPasswordActivity.this,  this.getResources().getString(R.string.please_input_username));
				return;
			}
			if(TextUtils.isEmpty(activeCode))
			{
				ToastTool.showLongBigToast(ForgetPasswordActivity.this,  this.getResources().getString(R.string.please_input_activecode));
				return;
			}
			
			// CarPhoneUtils.verityPwd checks both passwords; when it returns false nothing is
			// sent.
			boolean result2 = CarPhoneUtils.verityPwd(ForgetPasswordActivity.this, pwd, pwd2);
			if(result2)
			{
				String userPwd = pwd;
				
				String mySN2 = DesTool .DESEncrypt(mobileNO2 ,ForgetPasswordActivity.this );
				String sn2 = DesTool.DESEncrypt(mobileNO2 + "|" + mySN2, ForgetPasswordActivity.this);
				
				ForgetPwdReq rr = new ForgetPwdReq();
				rr.setNetCallback(this);
				rr.setMobileNO(mobileNO2);
				rr.setActiveCode(activeCode);
				rr.setUserPwd(userPwd);
				// pwd2 only takes part in the check above; the request receives pwd as both
				// password and confirmation.
				rr.setUserConfirmPwd(userPwd);
				rr.setSn(sn2);
				rr.addRequest();
				WaitTool.showDialog(ForgetPasswordActivity.this, "");
				
				
			}
			break;

		default:
			break;
		}
	}
	

	/**
	 * Returns the code button to its idle state: label hidden and reset to the 120-second text,
	 * blue background, enabled.
	 */
	private void resetAuthCodeButton() {
		auth_code_txt.setVisibility(View.INVISIBLE);
		auth_code_txt.setText("120秒后可重新发送");
		auth_code.setBackgroundResource(R.drawable.blue_bg_style_blue);
		auth_code.setEnabled(true);
	}
	
	/**
	 * An inner, non-static class so its callbacks can reach counter and this activity's views.
	 */
	class TimeCount extends CountDownTimer{
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			resetAuthCodeButton();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick takes one off counter, clamped at zero, so the first tick after start
			// shows 119; the label follows counter, not millisUntilFinished.
			counter--;
			if(counter<0){
				counter =0;
			}
			auth_code_txt.setText(counter + "秒后可重新发送");
		}
	}

}
