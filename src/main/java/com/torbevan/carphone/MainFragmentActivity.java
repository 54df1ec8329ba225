/*
 * Hosts the main screen: a title bar with left and right buttons and right-hand text, and four
 * bottom tabs that swap one of four fragments into a single frame. CarPhoneApplication.currentPage
 * records the visible tab; tab clicks update it, and title-bar clicks are routed by it to the
 * current fragment. While in the foreground the activity starts and binds TalkService,
 * reconnecting it and taking audio focus, and it releases focus when stopped. It also works
 * through the application's queue of fleet join requests one dialog at a time, sending agree or
 * deny requests whose results come back through onNetResponse.
 */
package com.torbevan.carphone;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.velredor.clud.domain.talkServer.JoinFleetRequest;
import com.torbevan.carphone.CarPhoneUtils.PageFragmentEnum;
import com.torbevan.carphone.ICallBack.NetCallBack;
import com.torbevan.carphone.bean.LoginBean;
import com.torbevan.carphone.dialog.JoinGroupDialog;
import com.torbevan.carphone.download.CheckAndUpdateApk;
import com.torbevan.carphone.findmycar.MyCarFragment;
import com.torbevan.carphone.fragments.GeneralFragment;
import com.torbevan.carphone.fragments.InterCarPhoneFragment;
import com.torbevan.carphone.fragments.NavigatorFragment;
import com.torbevan.carphone.fragments.SettingFragment;
import com.torbevan.carphone.interphone.TalkService;
import com.torbevan.carphone.net.BaseResponse;
import com.torbevan.carphone.net.request.AgreeJoinGroupReq;
import com.torbevan.carphone.net.request.DenyJoinGroupReq;
import com.torbevan.carphone.net.request.LoginReq;
import com.torbevan.carphone.net.response.AgreeJoinGroupResponse;
import com.torbevan.carphone.net.response.DenyJoinGroupResponse;
import com.torbevan.carphone.net.response.LoginResponse;
import com.torbevan.utilsproject.utils.ToastTool;

public class MainFragmentActivity extends FragmentActivity implements
		View.OnClickListener,NetCallBack {
	public static final String Item = "item";
	private RadioButton radioMycar;
	private RadioButton radioInterphone;
	private RadioButton radioNavigator;
	private RadioButton radioSetting;

	private ImageButton left_btn;
	private ImageButton right_btn;
	private TextView right_text;

	private TextView main_title;

	/**
	 * Each fragment is created once in onCreate and the same instance is reused on every tab
	 * switch, so its fields survive tab changes.
	 */
	private MyCarFragment myCarFragment;
	private InterCarPhoneFragment interCarPhoneFragment;
	private NavigatorFragment navigatorFragment;
	private SettingFragment settingFragment;
	
	private static final int UPGRADE = 8;
	private static final String TAG = "MainFragmentActivity";
	/**
	 * Null until onServiceConnected fills it; onResume uses null to choose between binding and
	 * reconnecting.
	 */
	protected TalkService service;
	/**
	 * True from onStop until the next onResume; requestAudioFocus and releaseAudioFocus act only
	 * while it is true.
	 */
	private boolean isStoped = false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.main);
		
		CheckAndUpdateApk checkUpdate = CheckAndUpdateApk.getInstance();
		checkUpdate.init(this);
		checkUpdate.checkUpdate();
		
		if (getIntent() != null) {
			boolean isNeedUpdatLogin = false;
			// Any failure reading the extra is treated as "no re-login needed".
			try {
				isNeedUpdatLogin = getIntent().getBooleanExtra("updateLogin", false);
			} catch (Exception e) {
				isNeedUpdatLogin = false;
			}
			if (isNeedUpdatLogin) {
				updateLoginInfo();
			}
		}
		
		// init fills the view fields used just below, so it must run before the title and radio
		// backgrounds are set.
		init();

		
		// The fragments must exist before onItemSelected on the last line of onCreate picks one.
		myCarFragment = new MyCarFragment();
		interCarPhoneFragment = new InterCarPhoneFragment();
		navigatorFragment = new NavigatorFragment();
		settingFragment = new SettingFragment();
		
		main_title.setText(R.string.mycar);
		// The first tab is set up directly instead of through onClick, because onClick skips its
		// work when currentPage is already MYCAR, which it can be from an earlier instance since
		// the field is shared.
		CarPhoneApplication.currentPage = PageFragmentEnum.MYCAR;
		initBottomRadioButton();
		radioMycar.setBackgroundResource(R.drawable.fragment_bottom_selected);
		onItemSelected(R.id.fragment_bottom_mycar);
		
	}
	
	
	/**
	 * Re-sends the login with the credentials held in LoginBean; the LoginResponse branch of
	 * onNetResponse only refreshes the stored nickname.
	 */
	private void updateLoginInfo() {
		LoginReq req = new LoginReq();
		req.setNetCallback(this);
		req.setUserName(LoginBean.loginUserName);
		req.setUserPwd(LoginBean.rememberPwd);
		req.addRequest();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	    
	}
	
	@Override
	protected void onResume() {
		isStoped = false;
		super.onResume();
		// Only the first resume binds; startService keeps the service running even after
		// unbinding. Later resumes reuse the bound service and repeat the reconnect and long focus
		// request that onServiceConnected performs.
		if (service == null) {
			Intent intent = new Intent(this,TalkService.class); 
			startService(intent); 
			bindService(intent, conn, Context.BIND_AUTO_CREATE); 	
		}else {
			service.reConnect();
			service.requestLongAudioFocus();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Focus is given back while the activity is not visible; see requestAudioFocus for calls
		// made in that state.
		isStoped = true;
		if (service != null) {
			service.releaseAudioFocus();
		}
	}
	
	@Override
	protected void onDestroy() {
		// unbindService throws when no binding exists, so the failure is caught and logged.
		// Because the service was also started, unbinding alone does not stop it.
		try {
			unbindService(conn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	/**
	 * Looks up the views of R.layout.main and sends every click to onClick.
	 */
	private void init() {
		radioMycar = (RadioButton) findViewById(R.id.fragment_bottom_mycar);
		radioInterphone = (RadioButton) findViewById(R.id.fragment_bottom_interphone);
		radioNavigator = (RadioButton) findViewById(R.id.fragment_bottom_navigator);
		radioSetting = (RadioButton) findViewById(R.id.fragment_bottom_setting);
		main_title = (TextView) findViewById(R.id.main_title_TextView);
		left_btn = (ImageButton) findViewById(R.id.main_title_button_left);
		right_btn = (ImageButton) findViewById(R.id.main_title_button_right);
		right_text = (TextView) findViewById(R.id.main_title_text_right);

		left_btn.setOnClickListener(this);
		right_btn.setOnClickListener(this);
		right_text.setOnClickListener(this);

		radioMycar.setOnClickListener(this);
		radioInterphone.setOnClickListener(this);
		radioNavigator.setOnClickListener(this);
		radioSetting.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each tab branch does nothing when its tab is already current, so a repeated tap does not
		// replace the fragment again. Otherwise it sets the page, title and highlight, then swaps
		// the fragment.
		switch (v.getId()) {
		case R.id.fragment_bottom_mycar:
			if(CarPhoneApplication.currentPage!=PageFragmentEnum.MYCAR){
				CarPhoneApplication.currentPage = PageFragmentEnum.MYCAR;
				main_title.setText(R.string.mycar);
				initBottomRadioButton();
				radioMycar.setBackgroundResource(R.drawable.fragment_bottom_selected);
				onItemSelected(v.getId());
			}
			break;
		case R.id.fragment_bottom_interphone:
			if(CarPhoneApplication.currentPage!=PageFragmentEnum.INTERPHONE){
				CarPhoneApplication.currentPage = PageFragmentEnum.INTERPHONE;
				main_title.setText(R.string.interphone);
				initBottomRadioButton();
				radioInterphone.setBackgroundResource(R.drawable.fragment_bottom_selected);
				onItemSelected(v.getId());
			}
			break;
		case R.id.fragment_bottom_navigator:
			if(CarPhoneApplication.currentPage!=PageFragmentEnum.NAVIGATOR){
				CarPhoneApplication.currentPage = PageFragmentEnum.NAVIGATOR;
				main_title.setText(R.string.navigator);
				initBottomRadioButton();
				radioNavigator.setBackgroundResource(R.drawable.fragment_bottom_selected);
				onItemSelected(v.getId());
			}
			break;
		case R.id.fragment_bottom_setting:
			if(CarPhoneApplication.currentPage!=PageFragmentEnum.SETTING){
				CarPhoneApplication.currentPage = PageFragmentEnum.SETTING;
				main_title.setText(R.string.setting);
				initBottomRadioButton();
				radioSetting.setBackgroundResource(R.drawable.fragment_bottom_selected);
				onItemSelected(v.getId());
			}
			break;
		// The left button is forwarded only for INTERPHONE and NAVIGATOR and the right button only
		// for INTERPHONE; on other pages the click is ignored.
		case R.id.main_title_button_left:
			switch(CarPhoneApplication.currentPage){
			case INTERPHONE:
				interCarPhoneFragment.onLeftButton();
				break;
			case NAVIGATOR:
				navigatorFragment.onClickLeftButton();
				break;
			}
			break;
		case R.id.main_title_button_right:
			switch(CarPhoneApplication.currentPage){
			case INTERPHONE:
				interCarPhoneFragment.onRightButton();
				break;
			}
			break;
		// The right text always goes to interCarPhoneFragment, whatever page is current.
		case R.id.main_title_text_right:
			interCarPhoneFragment.onRightTextClick();
			break;
		}
	}

	public void setTitleBarRightText(String title){
		right_text.setText(title);
		right_text.setVisibility(View.VISIBLE);
	}


	/**
	 * GONE, unlike INVISIBLE, also frees the space the text occupied.
	 */
	public void setTitleBarRightTextGone(){
		right_text.setText("");
		right_text.setVisibility(View.GONE);
	}
	
	/**
	 * Modes not listed leave both buttons as they were. INVISIBLE keeps each button's space, so
	 * the title does not shift. Example: mode 20 shows only the right button; 21 and 30 show only
	 * the left.
	 */
	public void updateBarButton(int mode){
		switch(mode){
		case 1://常态
		case 4://语音导航 高德
			left_btn.setVisibility(View.INVISIBLE);
			right_btn.setVisibility(View.INVISIBLE);			
			break;
		case 20://单对讲 呼叫方
			left_btn.setVisibility(View.INVISIBLE);
			right_btn.setVisibility(View.VISIBLE);			
			break;
		case 21://单对讲 被呼叫方
			left_btn.setVisibility(View.VISIBLE);
			right_btn.setVisibility(View.INVISIBLE);	
			break;
		case 30://组对讲接听中
			left_btn.setVisibility(View.VISIBLE);
			right_btn.setVisibility(View.INVISIBLE);	
			break;
		}
	}

	public void updateBarTitle(String title){
		main_title.setText(title);
	}	
	
	/**
	 * Resets all four tabs to the unselected look; callers then set the chosen tab's background.
	 */
	private void initBottomRadioButton(){
		radioMycar.setBackgroundResource(R.drawable.fragment_bottom_selector);
		radioInterphone.setBackgroundResource(R.drawable.fragment_bottom_selector);
		radioNavigator.setBackgroundResource(R.drawable.fragment_bottom_selector);
		radioSetting.setBackgroundResource(R.drawable.fragment_bottom_selector);
	}
	
	/**
	 * An unknown id leaves the frame unchanged. replace removes whatever fragment is in the frame
	 * and adds the chosen one; commit schedules this rather than running it at once.
	 */
	public void onItemSelected(int item) {
		GeneralFragment generalFragment = null;
		switch (item) {
		case R.id.fragment_bottom_mycar:
			generalFragment = myCarFragment;
			break;
		case R.id.fragment_bottom_interphone:
			generalFragment = interCarPhoneFragment;
			break;
		case R.id.fragment_bottom_navigator:
			generalFragment = navigatorFragment;
			break;
		case R.id.fragment_bottom_setting:
			generalFragment = settingFragment;
			break;
		}

		if (generalFragment != null) {
			FragmentManager fm = getSupportFragmentManager();
			fm.beginTransaction()
					.replace(R.id.main_detail_FrameLayout, generalFragment)
					.commit();
		}
	}
	
	/**
	 * The binder is cast to TalkService.TalkBinder to reach the service object directly.
	 */
	private ServiceConnection  conn = new ServiceConnection() { 

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) { 
			Log.d(TAG, " twcarphone onServiceConnected: ");
			service = ((TalkService.TalkBinder) binder).getService();
			service.reConnect();
			service.requestLongAudioFocus();
		} 
		
		@Override
		public void onServiceDisconnected(ComponentName name) { 
			Log.d(TAG, " twcarphone onServiceDisconnected: ");
			service.onDestroy();
		} 
		
	}; 
	
	
	/**
	 * Closes the service's event client; does nothing before the service is bound, and any
	 * exception is swallowed.
	 */
	public void closeTalkService() {
		try {
		if (service != null) {
			Log.d(TAG, " twcarphone"+"closeTalkService: ");
			service.eventClient.close();
		}
		
		}catch (Exception e) {
		}
		
	}
	
	public void showRequestJoinDialog(){
		// Returns quietly when the queue is missing or empty.
		if(null == CarPhoneApplication.getInstance().requestJoinList ||CarPhoneApplication.getInstance().requestJoinList.size() <= 0){
			return;
		}
		Log.d("xu", "showRequestJoinDialog: "+CarPhoneApplication.getInstance().requestJoinList.size());
		// Only the head of the queue is shown; it stays in the list until agree or deny removes it
		// through dealWithMoreRequest.
		final JoinFleetRequest requestJoinData = CarPhoneApplication.getInstance().requestJoinList.get(0);
		JoinGroupDialog dialog = new JoinGroupDialog(this, requestJoinData);
		dialog.show();
	}
	
	/**
	 * 同意加入车队
	 * @param requestJoinData
	 */
	public void agreeJoinGroup(final JoinFleetRequest requestJoinData){
		AgreeJoinGroupReq agreeJoinGroupReq = new AgreeJoinGroupReq();
		agreeJoinGroupReq.setNetCallback(this);
		// Group and member ids are turned into strings by concatenating them with an empty string.
		agreeJoinGroupReq.setGroupId(requestJoinData.getGroupId()+"");
		agreeJoinGroupReq.setMemberId(requestJoinData.getMemberId()+"");
		agreeJoinGroupReq.setTerminalSN(requestJoinData.getTerminalSN());
		agreeJoinGroupReq.setToken(LoginBean.accessToken);
		agreeJoinGroupReq.addRequest();
		
		// The next request is dequeued right after this one is sent, not after its response, so
		// the next dialog can appear before the result toast.
		dealWithMoreRequest();
	}
	
	/**
	 * 拒绝加入车队
	 * @param requestJoinData
	 */
	public void denyJoinGroup(final JoinFleetRequest requestJoinData){
		DenyJoinGroupReq denyJoinGroupReq = new DenyJoinGroupReq();
		denyJoinGroupReq.setNetCallback(this);
		denyJoinGroupReq.setGroupId(requestJoinData.getGroupId()+"");
		denyJoinGroupReq.setMemberId(requestJoinData.getMemberId()+"");
		denyJoinGroupReq.setTerminalSN(requestJoinData.getTerminalSN());
		denyJoinGroupReq.setToken(LoginBean.accessToken);
		denyJoinGroupReq.addRequest();
		
		dealWithMoreRequest();
	}
	
	
	/**
	 * 处理多次的加入车队请求
	 */
	private void dealWithMoreRequest(){
		// Removes the head, which is the entry the dialog showed, then shows the new head if any.
		// Example: with three queued, one answer leaves two and a dialog for the next; after the
		// last answer the list is empty and no dialog appears.
		if(null != CarPhoneApplication.getInstance().requestJoinList && !CarPhoneApplication.getInstance().requestJoinList.isEmpty() ){
			CarPhoneApplication.getInstance().requestJoinList.remove(0);
			if(CarPhoneApplication.getInstance().requestJoinList.size() > 0){
				showRequestJoinDialog();
			}
		}
	}

	
	/**
	 * Created on the main thread, so it binds to the main looper and each toast is shown on the UI
	 * thread. Message 0 shows msg.obj as a long toast.
	 */
	private Handler mainHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastTool.showLongBigToast(MainFragmentActivity.this, ""+msg.obj.toString());
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onNetResponse(BaseResponse baseRes) {
		// Responses arriving after the activity has begun finishing are dropped.
		if (isFinishing()) {
			return;
		}
		if(baseRes instanceof LoginResponse){
			LoginResponse lr = (LoginResponse)baseRes;
			if(lr.getSuccess()){
				// The nickname is written to the preferences and to LoginBean only when it
				// differs; commit writes synchronously.
				if (!lr.getNickName().equals(LoginBean.nickName)) {
					SharedPreferences sp = this.getSharedPreferences("torbevan_carphone", Context.MODE_PRIVATE);
					sp.edit().putString("nickName", lr.getNickName()).commit();
					LoginBean.nickName = lr.getNickName();
				}
			}
		} else if(baseRes instanceof AgreeJoinGroupResponse){
			AgreeJoinGroupResponse ajgr = (AgreeJoinGroupResponse)baseRes;
			if(ajgr.isBoolResult()){//同意成功
				// Both outcomes post message 0, and the handler shows the text as a toast.
				Message msg = new Message();
				msg.what = 0;
				msg.obj = "同意申请人加入成功！";
				mainHandler.sendMessage(msg);
			}else{//同意失败
				Message msg = new Message();
				msg.what = 0;
				msg.obj = "同意申请人加入群失败！";
				mainHandler.sendMessage(msg);
			}
		} else if(baseRes instanceof DenyJoinGroupResponse){
			DenyJoinGroupResponse djgr = (DenyJoinGroupResponse)baseRes;
			djgr.isBoolResult();
		}
		
	}

	@Override
	public void onNetErrorResponse(VolleyError error) {
		
	}
	
	/**
	 * Acts only while stopped and bound; in the foreground onResume has already requested long
	 * focus. Example: after onStop, with the service bound, the call goes to the service; before
	 * binding it does nothing.
	 */
	public void requestAudioFocus() {
		if(isStoped &&  service != null) {
			service.requestAudioFocus();
		}
	}
	
	/**
	 * Same guard as requestAudioFocus; onStop has already released focus once on entering the
	 * stopped state.
	 */
	public void releaseAudioFocus() {
		if(isStoped &&  service != null) {
			service.releaseAudioFocus();
		}
	}
	
}
