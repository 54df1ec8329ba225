/*
 * Runs the login screen: it checks the phone number and password, sends a LoginReq and handles the
 * reply in onNetResponse. On success it stores the session in the torbevan_carphone preferences
 * and in LoginBean's static fields, saves a per-number remember-password record and opens
 * MainFragmentActivity. If a login fails for a known user whose terminal is not bound, it sends a
 * BindTerminalReq instead and completes the same steps when the bind succeeds. Typing a
 * full-length number refills a password remembered for that number, and the screen also links to
 * registration and password reset.
 */
package com.torbevan.carphone.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torbevan.carphone.CarPhoneApplication;
import com.torbevan.carphone.ICallBack.NetCallBack;
import com.torbevan.carphone.MainFragmentActivity;
import com.torbevan.carphone.R;
import com.torbevan.carphone.bean.LoginBean;
import com.torbevan.carphone.net.BaseResponse;
import com.torbevan.carphone.net.request.BindTerminalReq;
import com.torbevan.carphone.net.request.LoginReq;
import com.torbevan.carphone.net.response.BindTerminalResponse;
import com.torbevan.carphone.net.response.LoginResponse;
import com.torbevan.carphone.widget.CustomProgressDialog;
import com.torbevan.utilsproject.utils.ToastTool;
import com.torbevan.utilsproject.utils.WaitTool;

public class LoginActivity extends Activity implements NetCallBack, OnClickListener,
		TextWatcher {
	private EditText phoneNumber;
	private EditText phonePwd;
	private CheckBox remberCheck;
	private Button login;
	private TextView accountRegister;
	private TextView passwordForget;
	/**
	 * Captured when Login is tapped; the response handlers store these values, not whatever the
	 * fields hold once the reply arrives.
	 */
	private String loginUserName;
	private String loginUserPwd;
	/**
	 * Created once in initFindByViews and kept up across the whole login-then-bind sequence.
	 */
	private CustomProgressDialog progress;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.login_home);
		initFindByViews();
	}

	private void initFindByViews() {
		((TextView) findViewById(R.id.head_title)).setText(R.string.login);
		phoneNumber = (EditText) findViewById(R.id.login_phone_edit);
		phonePwd = (EditText) findViewById(R.id.login_password_edit);
		remberCheck = (CheckBox) findViewById(R.id.login_check);
		login = (Button) findViewById(R.id.login_ok);
		accountRegister = (TextView) findViewById(R.id.login_register);
		passwordForget = (TextView) findViewById(R.id.login_forget_pwd);

		findViewById(R.id.login_home_mainlayout).setOnClickListener(this);
		login.setOnClickListener(this);
		accountRegister.setOnClickListener(this);
		passwordForget.setOnClickListener(this);
		phoneNumber.addTextChangedListener(this);
		progress =CustomProgressDialog.createProgressDialog(this, "", true, null);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String phone = phoneNumber.getText().toString().trim();
		// Lookup runs only at exactly 11 characters, so it fires as the eleventh digit is typed.
		// Record keys carry the number as a suffix, so each number keeps its own flag and
		// password. When nothing is remembered, the checkbox and password field are left as they
		// are.
		if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
			SharedPreferences sp = getSharedPreferences(
					"torbevan_carphone_login_record", MODE_PRIVATE);
			Boolean isRememberPwd = sp.getBoolean("isRememberPwd" + phone,
					false);
			String rememberPwd = sp.getString("rememberPwd" + phone, "");
			if (isRememberPwd) {
				remberCheck.setChecked(true);
				phonePwd.setText(rememberPwd);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_home_mainlayout:
			InputMethodManager imm = (InputMethodManager) getApplicationContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;

		case R.id.login_ok:
			loginUserName = phoneNumber.getText().toString().trim();
			loginUserPwd = phonePwd.getText().toString().trim();
			// Only the length is tested: any 11 characters pass, and a 10-character entry such as
			// 1381234567 is rejected.
			if (loginUserName.length() != 11) {
				ToastTool.showLongBigToast(LoginActivity.this, "请输入合法的手机号!");
				return;
			}
			if (TextUtils.isEmpty(loginUserPwd)) {
				ToastTool.showLongBigToast(LoginActivity.this, "密码不能为空!");
				return;
			}
			LoginReq req = new LoginReq();
			req.setNetCallback(this);
			req.setUserName(loginUserName);
			req.setUserPwd(loginUserPwd);
			req.addRequest();
			// Stays visible until a reply handler dismisses it.
			progress.show();
			break;
		case R.id.login_register:
			Intent r = new Intent();
			r.setClass(LoginActivity.this, RegisterActivity.class);
			startActivity(r);
			break;
		case R.id.login_forget_pwd:
			Intent f = new Intent();
			f.setClass(LoginActivity.this, ForgetPasswordActivity.class);
			startActivity(f);			
			break;
		}
	}

	/** Remembers the password for this number (the login screen refills it), or forgets it. */
	private void saveLoginRecord() {
		SharedPreferences recordSP = getSharedPreferences(
				"torbevan_carphone_login_record", MODE_PRIVATE);
		// commit() writes synchronously before the screen switches; an unchecked box removes the
		// stored password but keeps an explicit false flag.
		if (remberCheck.isChecked()) {
			recordSP.edit()
					.putBoolean("isRememberPwd" + loginUserName,
							true)
					.putString("rememberPwd" + loginUserName,
							loginUserPwd).commit();
		} else {
			recordSP.edit()
					.putBoolean("isRememberPwd" + loginUserName,
							false)
					.remove("rememberPwd" + loginUserName).commit();
		}
	}

	@Override
	public void onNetErrorResponse(VolleyError error) {
		// Ignored once finishing; both dialog kinds are dismissed because either may be showing.
		if (!isFinishing()) {
			WaitTool.dismissDialog();
			if(progress.isShowing()){
				progress.dismiss();
			}
			ToastTool.showShortBigToast(LoginActivity.this, "网络请求异常!");
		}
	}

	@Override
	public void onNetResponse(BaseResponse baseRes) {
		if (!isFinishing()) {
			System.out.println("wcarphone LoginActivity onNetResponse----------:" + baseRes);
			if (baseRes instanceof LoginResponse) {

				LoginResponse lr = (LoginResponse) baseRes;
				Log.d("LoginActivity", "wcarphone  onNetResponse----->>>LoginResponse: message="+lr.getMessage()+"Success="+lr.getSuccess());
				if (lr.getSuccess()) {
					if(progress.isShowing()){
						progress.dismiss();
					}
					
					// Success also requires a positive userId; otherwise the user stays here, with
					// the progress dialog already closed.
					if (lr.getUserId() != -1 && lr.getUserId() > 0) {
						SharedPreferences sp = getSharedPreferences(
								"torbevan_carphone", MODE_PRIVATE);
						// Session values go to the torbevan_carphone store and are mirrored into
						// LoginBean's static fields for the rest of the app; the per-number
						// remember record is written separately by saveLoginRecord.
						sp.edit().putString("login", loginUserName)
						    
								.putString("terminalName", android.os.Build.MANUFACTURER)
								.putString("nickName", lr.getNickName())
								.putString("accessToken",lr.getAccessToken())
								.putInt("userId", lr.getUserId())
								.putBoolean("isRememberPwd",
										remberCheck.isChecked())
								.putString("rememberPwd", loginUserPwd)
								.commit();

						LoginBean.loginUserName = loginUserName;
						LoginBean.terminalName = android.os.Build.MANUFACTURER;
						LoginBean.accessToken = lr.getAccessToken();
						LoginBean.nickName = lr.getNickName();
						LoginBean.userId = lr.getUserId();
						LoginBean.rememberPwd = loginUserPwd;

						saveLoginRecord();

						Intent i = new Intent();
						

						i.setClass(LoginActivity.this, MainFragmentActivity.class);
                        startActivity(i);
						// Closes the login screen so Back from the main screen does not return
						// here.
						finish();
					} else {
						Toast.makeText(LoginActivity.this, "返回用户ID号异常,请重新登陆!",
								Toast.LENGTH_LONG).show();
					}

				} else {
					// A failed login with a positive userId and no binding starts a terminal bind
					// using the device manufacturer and CarPhoneApplication.uuid. The progress
					// dialog stays up, and the login completes in the BindTerminalResponse branch.
					if (lr.getUserId() > 0 && !lr.getIsBinding()) {
						// Kept in LoginBean because the bind reply carries no nickname, and the
						// success branch below reads it back from there.
						LoginBean.loginUserName=loginUserName;
						LoginBean.nickName = lr.getNickName();
						BindTerminalReq btr =new BindTerminalReq();
						btr.setNetCallback(this);
						btr.setUserId(lr.getUserId()+"");
						btr.setTerminalName(android.os.Build.MANUFACTURER);
						btr.setTerminalSN(CarPhoneApplication.uuid);
						btr.addRequest();
					} else {
						if(progress.isShowing()){
							progress.dismiss();
						}
						ToastTool.showLongBigToast(LoginActivity.this, ""+ lr.getMessage());
					}
				}
			}else if(baseRes instanceof BindTerminalResponse){
				// Bind replies come only from the branch above; the dialog is closed whatever the
				// outcome.
				if(progress.isShowing()){
					progress.dismiss();
				}
				BindTerminalResponse btRes =(BindTerminalResponse) baseRes;
				if(btRes.isSuccess()){
					SharedPreferences sp = getSharedPreferences("torbevan_carphone", MODE_PRIVATE);
					// Stores the same session keys as a plain login plus terminalSN and
					// userStatus, taking terminal name, token and userId from the bind reply.
					sp.edit().putString("login", loginUserName)
					         .putString("terminalName", btRes.getTerminalName())
					         .putString("nickName", LoginBean.nickName)
					         .putString("terminalSN", btRes.getTerminalSN())
					         .putString("accessToken", btRes.getAccessToken())
					         .putInt("userId", btRes.getUserId())
					         .putInt("userStatus", btRes.getUserStatus())
					         .putBoolean("isRememberPwd",remberCheck.isChecked())
					         .putString("rememberPwd", loginUserPwd)
							.commit();
					LoginBean.terminalName = btRes.getTerminalName();
					LoginBean.accessToken = btRes.getAccessToken();
					LoginBean.userId = btRes.getUserId();
					LoginBean.userStatus = btRes.getUserStatus();
					LoginBean.rememberPwd = loginUserPwd;
					saveLoginRecord();
					
					ToastTool.showLongBigToast(LoginActivity.this,"登录成功!");
					Intent i = new Intent();
					
					i.setClass(LoginActivity.this,MainFragmentActivity.class);
                    startActivity(i);
                    finish();
					
				}else{
					// A failed bind leaves the user on the login screen with the server's message
					// and saves nothing.
					ToastTool.showLongBigToast(LoginActivity.this, ""+btRes.getMessage());
				}
			}
		}
	}
}
