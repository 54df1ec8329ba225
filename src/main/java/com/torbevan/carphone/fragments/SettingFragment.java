/*
 * Runs the settings screen, which shows the logged-in account, an editable nickname and the app
 * version, and offers an update check and logout. A nickname edit is submitted when the field
 * loses focus, either by moving focus away or by tapping the background, and it sends a modify
 * request. Logout sends an unbind request. Both requests report back to this fragment, and
 * onNetResponse either stores the new nickname in LoginBean or clears the saved login and opens
 * LoginActivity. Views are bound in onActivityCreated, after onCreateView has inflated mView.
 */
package com.torbevan.carphone.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torbevan.carphone.ICallBack.NetCallBack;
import com.torbevan.carphone.R;
import com.torbevan.carphone.bean.LoginBean;
import com.torbevan.carphone.download.CheckAndUpdateApk;
import com.torbevan.carphone.login.LoginActivity;
import com.torbevan.carphone.net.BaseResponse;
import com.torbevan.carphone.net.request.ModifyNicknameReq;
import com.torbevan.carphone.net.request.UnBindTerminalReq;
import com.torbevan.carphone.net.response.ModifyNicknameResponse;
import com.torbevan.carphone.net.response.UnBindTerminalResponse;
import com.torbevan.carphone.widget.CustomProgressDialog;
import com.torbevan.utilsproject.Utils;
import com.torbevan.utilsproject.utils.ToastTool;
import com.torbevan.utilsproject.utils.WaitTool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SettingFragment extends GeneralFragment implements OnClickListener,NetCallBack{
	private static final long serialVersionUID = 1L;
	
	private View mView;
	private EditText account_edit,//账号
	                 name_edit;//昵称
	private LinearLayout main_layout,//输入昵称背景框
	                     version_layout;//版本更新
	private TextView version_edit;
    private ImageButton version_btn, feedback_btn;
    private Button logout_btn;//注销
    private CustomProgressDialog progress;
    /**
     * Last trimmed nickname sent to the server; onNetResponse copies it into LoginBean.nickName on
     * success, so it must not change while a request is pending.
     */
    private String newName;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.setting, container, false);
		return mView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run before init(), which reads every view field that initViewByIds assigns.
		initViewByIds();
		init();
	}

	private void init() {
		progress = CustomProgressDialog.createProgressDialog(mActivity, "", true, null);
		mActivity.updateBarButton(4);
		account_edit.setText(LoginBean.loginUserName);
		name_edit.setText(LoginBean.nickName);
		version_edit.setText("V" + getVersion());
		name_edit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus acts as submit: an empty field shows a toast, an unchanged name
				// does nothing, a 7-character name is rejected as too long, and a changed name of
				// 1 to 6 characters is sent.
				if(!hasFocus){
					newName = name_edit.getText().toString().trim();
					if(TextUtils.isEmpty(newName)){
						ToastTool.showLongBigToast(mActivity, "请输入要修改的昵称!");	
					}else {
						if(!newName.equals(LoginBean.nickName)){//如果昵称输入框发生变化，则调用修改接口
							if(newName.length()>6){
								ToastTool.showLongBigToast(mActivity, R.string.please_input_nickname_length);
							}else{
								modifyNickNameRequest(newName);
							}
						}
					}
				}
			}
		});
		// Tapping the background clears focus from the nickname field, which fires the focus
		// listener above and submits the edit.
		main_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				//关闭软键盘
				if(name_edit.isFocused()){
					InputMethodManager imm = (InputMethodManager) mActivity.getApplicationContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					// 取消软键盘
					imm.hideSoftInputFromWindow(name_edit.getWindowToken(), 0);
					name_edit.clearFocus();//释放焦点
				}
			}
		});
	}

	private void initViewByIds() {
		main_layout = (LinearLayout) mView.findViewById(R.id.setting_main_layout);
		account_edit = (EditText) mView.findViewById(R.id.setting_edit_account);
		// The account is shown read-only; only the nickname can be edited.
		account_edit.setEnabled(false);
		name_edit = (EditText) mView.findViewById(R.id.setting_edit_name);
		version_edit = (TextView) mView.findViewById(R.id.setting_edit_version);
		version_layout = (LinearLayout) mView.findViewById(R.id.setting_version_layout);
		version_btn = (ImageButton) getView().findViewById(R.id.setting_btn_version);
		feedback_btn = (ImageButton) mView.findViewById(R.id.setting_btn_feedback);
		logout_btn = (Button) mView.findViewById(R.id.setting_logout);
		
		// The layout, the version text and the version button all lead to the same update-check
		// case in onClick.
		version_layout.setOnClickListener(this);
		version_edit.setOnClickListener(this);
		version_btn.setOnClickListener(this);
		feedback_btn.setOnClickListener(this);
		logout_btn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_version_layout:// 版本更新
		case R.id.setting_edit_version:
		case R.id.setting_btn_version:
			if (!Utils.isFastDoubleClick()) {// 防止重复点击
				WaitTool.showDialog(mActivity, "正在检查更新...", true);
				CheckAndUpdateApk checkUpdate = CheckAndUpdateApk.getInstance();
				checkUpdate.init(mActivity);
				checkUpdate.checkUpdate();
			}
			break;
		case R.id.setting_logout:// 注销
			if (!Utils.isFastDoubleClick()) {// 防止重复点击
				startUnbindTerminal();
			}
			break;
		default:
			break;
		}
	}
	
	private void modifyNickNameRequest(String newName) {
		String name;
		try {
			// URL-encodes the nickname as UTF-8, so a space becomes "+" and each non-ASCII
			// character becomes %XX byte escapes; if the charset is unavailable, the raw text is
			// sent.
			name = URLEncoder.encode(newName,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			name = newName;
		}
		ModifyNicknameReq modifyNicknameReq = new ModifyNicknameReq();
		modifyNicknameReq.setNetCallback(this);
		modifyNicknameReq.setMobileNO(LoginBean.loginUserName);
		modifyNicknameReq.setNickName(name);
		modifyNicknameReq.setToken(LoginBean.accessToken);
		// Queues the request; the result arrives later in onNetResponse or onNetErrorResponse,
		// which dismiss the dialog shown next.
		modifyNicknameReq.addRequest();
		progress.show();
    }
	
	private void startUnbindTerminal() {
		UnBindTerminalReq unbindTerminalReq = new UnBindTerminalReq();
		unbindTerminalReq.setNetCallback(this);
		// userId is turned into a String by concatenation.
		unbindTerminalReq.setUserId(LoginBean.userId +"");
		unbindTerminalReq.setTerminalSN(LoginBean.terminalSN);
		unbindTerminalReq.setUserPwd(LoginBean.rememberPwd);
		unbindTerminalReq.addRequest();
		progress.show();
    }

	// 获取版本号
	private String getVersion() {
		// Stays empty if the package lookup fails, so the version label then shows only "V".
		String versionName = "";
		try {
			PackageManager manager = mActivity.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mActivity.getPackageName(),0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	@Override
	public void onNetResponse(BaseResponse baseRes) {
		// Dismissed before the finishing check so the dialog is not left open when the activity is
		// closing.
		if(progress.isShowing())
			progress.dismiss();
		// Stops here if the activity is finishing, so no toast or view update runs on a closing
		// screen.
		if(mActivity.isFinishing())
			return;
		if(baseRes instanceof UnBindTerminalResponse){
			UnBindTerminalResponse ubtr = (UnBindTerminalResponse) baseRes;
			if(ubtr.isSuccess()){//注销成功
				SharedPreferences sp = mActivity.getSharedPreferences("torbevan_carphone",Context.MODE_PRIVATE);
				// Overwrites the stored "login" entry with an empty string; commit() writes it
				// synchronously before the screen switches to LoginActivity.
				sp.edit().putString("login", "").commit();
				Intent f = new Intent();
				f.setClass(mActivity, LoginActivity.class);
				startActivity(f);
				// Stops the talk service before finishing, so it does not keep running after
				// logout.
				mActivity.closeTalkService();
				mActivity.finish();
				ToastTool.showLongBigToast(mActivity, " 注销成功!");
			}else{
				ToastTool.showLongBigToast(mActivity, " 注销失败!");
			}
		}else if(baseRes instanceof ModifyNicknameResponse){
			ModifyNicknameResponse mnr = (ModifyNicknameResponse) baseRes;
			if(mnr.isSuccess()){//昵称修改成功
				ToastTool.showLongBigToast(mActivity, "呢称修改成功!");
				LoginBean.nickName = newName;
			}else{
				ToastTool.showLongBigToast(mActivity, mnr.getMessage() + "呢称修改失败!");
				// On failure the field goes back to the nickname that LoginBean still holds.
				name_edit.setText(LoginBean.nickName);
			}
		}
	}

	@Override
	public void onNetErrorResponse(VolleyError error) {
		// Handles network failures for both the nickname and the unbind requests.
		if(progress.isShowing())
			progress.dismiss();
		// Nothing was saved, so the field shows the name that LoginBean still holds.
		name_edit.setText(LoginBean.nickName);
		ToastTool.showLongBigToast(mActivity, "网络请求失败!");
	}

}
