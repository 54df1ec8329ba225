/*
 * Dialog in two modes chosen by dialogType: type 1 creates a group from a name, and type 2 looks
 * up a group by number. In lookup mode the button's tag works as a state: QUERY sends an existence
 * request, the response switches the tag to ADD or APPLY, and editing the number resets it to
 * QUERY. Server calls go out as request objects with this dialog as their NetCallBack, behind a
 * wait dialog that both callbacks close. Join, apply and create outcomes are posted as
 * InterCarPhoneFragment message codes to the application's interpnoneHandler.
 */
package com.torbevan.carphone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torbevan.carphone.CarPhoneApplication;
import com.torbevan.carphone.CarPhoneUtils;
import com.torbevan.carphone.ICallBack.NetCallBack;
import com.torbevan.carphone.R;
import com.torbevan.carphone.bean.LoginBean;
import com.torbevan.carphone.fragments.InterCarPhoneFragment;
import com.torbevan.carphone.net.BaseResponse;
import com.torbevan.carphone.net.request.CreateGroupReq;
import com.torbevan.carphone.net.request.QueryGroupIsexitsReq;
import com.torbevan.carphone.net.response.CreateGroupResponse;
import com.torbevan.carphone.net.response.QueryGroupIsexitsResponse;
import com.torbevan.utilsproject.Utils;
import com.torbevan.utilsproject.custom.MarqueeTextView;
import com.torbevan.utilsproject.utils.ToastTool;
import com.torbevan.utilsproject.utils.WaitTool;

public class CreateAndQueryGroupDialog extends Dialog implements
		OnClickListener,NetCallBack{

	private  Context context;
	private  int dialogType;
	
	private Button joinCreateQueryBtn;
	private TextView groupInfo;
	private TextView groupDesName;
	private MarqueeTextView groupDes;
	private EditText groupInputEdit;
	
	/**
	 * UI-side message codes: 0 closes the dialog, 1 resets the button to QUERY and clears the
	 * shown group name, and 3 shows msg.obj as a long toast.
	 */
	private Handler dHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dismiss();
				break;
			case 1:
				// Resetting to QUERY forces a changed number to be looked up again before ADD or
				// APPLY can act on it. Clearing groupDes also drops the name that
				// jointGroupRequest would forward.
				joinCreateQueryBtn.setTag("QUERY");
				joinCreateQueryBtn.setText(R.string.name_bottom_btn_query_text);
				groupDes.setText("");
				break;
			case 2:
				ToastTool.showShortBigToast(context, "网络没有返回！");
				break;
			case 3:
				ToastTool.showLongBigToast(context, msg.obj.toString());
				break;
			default:
				break;
			}
		}

	};
	
	public CreateAndQueryGroupDialog(Context context,int dialogType) {
		super(context);
		this.context = context;
		this.dialogType = dialogType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_create_query);
		// The dialog spans 80% of the screen width; for example, 1080 px gives 864 px.
		int width = (int) (CarPhoneApplication.screenWidthPixels * 0.8);
		this.getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
		// Views must be looked up first, because initView dereferences every one of them.
		initFindById();
		initView();
		init();
	}

	private void init() {
		switch (dialogType) {
		case 1:
			break;
		case 2:
			
			break;
		default:
			break;
		}
	}

	/**
	 * Type 1 hides the group-name row and starts with the CREATE tag. Every other type gets the
	 * numeric lookup layout and the QUERY tag.
	 */
	private void initView() {
		if (dialogType == 1) {//创建
			groupInfo.setText(context.getResources().getText(R.string.name_tview_group_name));
			groupDesName.setVisibility(View.GONE);
			groupDes.setVisibility(View.GONE);
			groupInputEdit.setHint("请输入群名称");
			joinCreateQueryBtn.setText(R.string.name_btn_create_group);
			joinCreateQueryBtn.setTag("CREATE");
		} else {//查询
			groupInfo.setText(context.getResources().getText(R.string.name_tview_group_number));
			groupDesName.setText(context.getResources().getText(R.string.name_tview_group_name));
			joinCreateQueryBtn.setText(R.string.name_bottom_btn_query_text);
			joinCreateQueryBtn.setTag("QUERY");
			groupInputEdit.setHint("请输入群号");
			// The numeric keyboard does not bound the length, so onClick still guards the parse:
			// "9999999999" exceeds int range and takes the NumberFormatException branch.
			groupInputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			groupInputEdit.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					
					// 群号改变后按钮恢复为查询
					if (dialogType == 2) {
						// This fires on every keystroke and goes through dHandler, so the reset
						// runs as a queued message rather than inside the watcher.
						dHandler.sendEmptyMessage(1);
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
		}
		joinCreateQueryBtn.setOnClickListener(this);
	}

	private void initFindById() {
		joinCreateQueryBtn = (Button) findViewById(R.id.createBtn);
		groupInfo = (TextView)findViewById(R.id.dialog_text_group_01);
		groupDesName = (TextView)findViewById(R.id.dialog_text_group_name);
		groupDes = (MarqueeTextView)findViewById(R.id.dialog_text_group_02);
		groupInputEdit = (EditText)findViewById(R.id.dialog_text_groupNameEdt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.createBtn:
			// The soft keyboard is hidden before any branch runs, whatever the mode or input.
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm.hideSoftInputFromWindow(groupInputEdit.getWindowToken(), 0);
			switch (dialogType) {
			case 1://创建群
				// The name is trimmed, so input of only spaces counts as empty. It must also pass
				// CarPhoneUtils.isValidEdit before any request is sent.
				String groupName = groupInputEdit.getText().toString().trim();
				if (!TextUtils.isEmpty(groupName)) {
					if(CarPhoneUtils.isValidEdit(groupName)){
						sendCreateGroupRequest(groupName);
					}else{
						ToastTool.showShortBigToast(context,getContext().getString(R.string.toast_invalid_input_msg));
					}
				} else {
					ToastTool.showShortBigToast(context, "请输入群名！");
				}
				break;
			case 2://查询群
				String groupId = groupInputEdit.getText().toString().trim();
				if (!TextUtils.isEmpty(groupId)) {
					int groupIdValue = 0;
					try {
						groupIdValue = Integer.parseInt(groupId);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						ToastTool.showShortBigToast(context, "请输入合法的群号！");
						return;
					}
					// On ADD the join is sent and the dialog closes at once. APPLY closes inside
					// sendApplyGroupRequest. QUERY leaves the dialog open until onNetResponse
					// answers.
					if (joinCreateQueryBtn.getTag().equals("ADD")) {
						jointGroupRequest(groupIdValue);
						dismiss();
					} else if (joinCreateQueryBtn.getTag().equals("APPLY")) {
						sendApplyGroupRequest(groupIdValue);
					} else if (joinCreateQueryBtn.getTag().equals("QUERY")) {
						sendQueryGroupExistRequest(groupIdValue);
					}
				} else {
					ToastTool.showShortBigToast(context, "请输入合法的群号！");
				}
				break;

			default:
				break;
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * 发送加入群请求
	 * @param groupId
	 */
	private void jointGroupRequest(int groupId) {
		// The confirmation toast is queued first. The join is then posted with the group id in
		// arg1 and, in obj, the name that the successful lookup wrote into groupDes.
		Message msg2 = new Message();
		msg2.what = 3;
		msg2.obj = "加入群请求已发送";
		dHandler.sendMessage(msg2);
		// 发送加入群请求
		Message msg = new Message();
		msg.what = InterCarPhoneFragment.AUTO_JOINT_CREATEGROUP;
		msg.arg1 = groupId; 
		msg.obj = groupDes.getText().toString(); // 群的名字
		CarPhoneApplication.getInstance().interpnoneHandler.sendMessage(msg);
	}
	
	/**
	 * 查询群是否存在对讲网络上
	 * @param groupId
	 */
	private void sendQueryGroupExistRequest(int groupId) {
		// The group id travels as a decimal string with the stored access token. The answer
		// arrives in onNetResponse, which also closes the wait dialog shown here.
		QueryGroupIsexitsReq queryGroupIsexitsReq = new QueryGroupIsexitsReq();
		queryGroupIsexitsReq.setNetCallback(this);
		queryGroupIsexitsReq.setGroupId(groupId + "");
		queryGroupIsexitsReq.setToken(LoginBean.accessToken);
		queryGroupIsexitsReq.addRequest();
		WaitTool.showDialog(context, "");
	}
	
	/**
	 * 发送申请加群请求
	 * @param groupId
	 */
	private void sendApplyGroupRequest(int groupId) {
		// 发送申请请求
		Message msg = new Message();
		// Only the group id is sent for an application; unlike a join, no group name is attached.
		msg.what = InterCarPhoneFragment.APPLY_JOINT_GROUP;
		msg.arg1 = groupId; 
		CarPhoneApplication.getInstance().interpnoneHandler.sendMessage(msg);
		Message msg2 = new Message();
		msg2.what = 3;
		msg2.obj = "申请加入请求已发送";
		dHandler.sendMessage(msg2);
		dismiss();
	}
	
	/**
	 * 发送创建
	 * @param groupName
	 */
	private void sendCreateGroupRequest(String groupName) {
		// The name is UTF-8 URL-encoded before sending. If encoding yields null, no request is
		// made and no wait dialog appears.
		String encodeGroupName = Utils.getUtf8UrlEncodeString(groupName);
		if (encodeGroupName != null) {
			CreateGroupReq createGroupReq = new CreateGroupReq();
			createGroupReq.setNetCallback(this);
			createGroupReq.setGroupName(encodeGroupName);
			createGroupReq.setToken(LoginBean.accessToken);
			createGroupReq.addRequest();
			WaitTool.showDialog(context, "");
		}
	}


	/********************************** 网络接口回调处理 ***********************************/



	/**
	 * 网络请求成功回调
	 */
	@Override
	public void onNetResponse(BaseResponse response) {
		// The wait dialog is closed first, for every response type.
		WaitTool.dismissDialog();
		if (response instanceof QueryGroupIsexitsResponse) {
			QueryGroupIsexitsResponse qgir = (QueryGroupIsexitsResponse)response;
			// After a successful lookup the group name is shown. Membership then picks the next
			// action: already a member gives ADD, otherwise APPLY.
			if (qgir.isSuccess()) {
				groupDes.setText(qgir.getGroupName());
				if (qgir.isInGroup()) { // 已经在群里，
					joinCreateQueryBtn.setTag("ADD");
					joinCreateQueryBtn.setText(R.string.name_bottom_btn_add_group_text);
				} else { // 不在群里，
					joinCreateQueryBtn.setTag("APPLY");
					joinCreateQueryBtn.setText(R.string.name_btn_askfor);
				}
			} else {
				// A failed lookup shows the server message only when it is non-empty; otherwise
				// the user gets no feedback.
				if (!TextUtils.isEmpty(qgir.getMessage())) {
					ToastTool.showShortBigToast(context, qgir.getMessage() + "");
				}
			}
		} else if (response instanceof CreateGroupResponse) {
			CreateGroupResponse cgr = (CreateGroupResponse)response;
			// Result code 1 counts as created. The new group's id and name are then posted with
			// the same AUTO_JOINT_CREATEGROUP code used for joining. Any other code leaves the
			// dialog open with nothing shown.
			if (cgr.getResultCode() == 1) {
				// 发送创建群寻呼组请求
				Message msg = new Message();
				msg.what = InterCarPhoneFragment.AUTO_JOINT_CREATEGROUP;
				msg.arg1 = cgr.getGroupInfo().getId(); 
				msg.obj = cgr.getGroupInfo().getName(); // 群的名字
				CarPhoneApplication.getInstance().interpnoneHandler.sendMessage(msg);
				dismiss();
			}
		} 
	}

	/**
	 * 网络请求失败回调
	 */
	@Override
	public void onNetErrorResponse(VolleyError error) {
		// Any exception from closing the wait dialog or showing the toast is caught and dropped
		// here.
		try {
			WaitTool.dismissDialog();
			ToastTool.showShortBigToast(context, "网络请求异常!");
		} catch (Exception e) {
		}
	}
}
