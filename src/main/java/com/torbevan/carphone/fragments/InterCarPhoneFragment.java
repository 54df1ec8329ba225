/*
 * Drives the in-car intercom screen: it shows a list of the user's own groups or of nearby groups,
 * and after the user picks a group it swaps in a talk layout with a map, a member drawer and a
 * push-to-talk button. Picking a group fills enteredGroup and asks the server for that group's
 * voice server IP. A TalkClient is then built and logged in on a background task, and after login
 * the member list is fetched. Heartbeat callbacks through talkHandler redraw member markers and
 * online flags. The showType field records which screen is active and gates both list refreshes
 * and late network responses. mHandler is published app-wide so other components can post join,
 * dissolve, toast and audio-focus events into this fragment.
 */
package com.torbevan.carphone.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.velredor.clud.domain.talkServer.DismissGroup;
import com.velredor.clud.domain.talkServer.Heartbeat;
import com.velredor.clud.domain.talkServer.JoinFleetResponse;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.torbevan.carphone.CarPhoneApplication;
import com.torbevan.carphone.CarPhoneUtils;
import com.torbevan.carphone.ICallBack.Alerts;
import com.torbevan.carphone.ICallBack.IBtnCallBack;
import com.torbevan.carphone.ICallBack.ITalkHandler;
import com.torbevan.carphone.ICallBack.NetCallBack;
import com.torbevan.carphone.R;
import com.torbevan.carphone.adapter.GroupListAdatper;
import com.torbevan.carphone.adapter.TalkGroupMemberAdapter;
import com.torbevan.carphone.bean.LoginBean;
import com.torbevan.carphone.bean.MarkerInfo;
import com.torbevan.carphone.dialog.AlertDialogs;
import com.torbevan.carphone.dialog.CreateAndQueryGroupDialog;
import com.torbevan.carphone.interphone.TalkClient;
import com.torbevan.carphone.interphone.TalkService;
import com.torbevan.carphone.net.BaseResponse;
import com.torbevan.carphone.net.request.ApplyJoinGroupReq;
import com.torbevan.carphone.net.request.DissolveGroupReq;
import com.torbevan.carphone.net.request.MyMemberListReq;
import com.torbevan.carphone.net.request.NearbyListReq;
import com.torbevan.carphone.net.request.ObtainGroupIdForIPReq;
import com.torbevan.carphone.net.request.QuitGroupReq;
import com.torbevan.carphone.net.request.TalkMemberListReq;
import com.torbevan.carphone.net.response.ApplyJoinGroupResponse;
import com.torbevan.carphone.net.response.DissolveGroupResponse;
import com.torbevan.carphone.net.response.MyGroupListBean;
import com.torbevan.carphone.net.response.MyGroupListResponse;
import com.torbevan.carphone.net.response.NearbyListBean;
import com.torbevan.carphone.net.response.NearbyListResponse;
import com.torbevan.carphone.net.response.ObtainGroupIdForIPResponse;
import com.torbevan.carphone.net.response.QuitGroupResponse;
import com.torbevan.carphone.net.response.TalkGroupMember;
import com.torbevan.carphone.net.response.TalkMemberListResponse;
import com.torbevan.carphone.widget.LogUtil;
import com.torbevan.carphone.widget.SwipeListView;
import com.torbevan.carphone.widget.TalkSettings;
import com.torbevan.carphone.widget.XListView;
import com.torbevan.utilsproject.Utils;
import com.torbevan.utilsproject.utils.ToastTool;
import com.torbevan.utilsproject.utils.WaitTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves as the click listener for its own buttons, the NetCallBack for every request it sends,
 * the swipe-button callback of the group list adapter and the item-click listener of that list, so
 * most input lands in onClick, onNetResponse, btnCallBack and onItemClick.
 */
@SuppressLint("ResourceAsColor")
public class InterCarPhoneFragment extends GeneralFragment implements View.OnClickListener, NetCallBack, IBtnCallBack,
        AdapterView.OnItemClickListener {

    private static final String TAG = "InterCarPhoneFragment";

    private static final long serialVersionUID = 1L;

    /**
     * Root view inflated in onCreateView; initViewIds looks up mainLayout inside it.
     */
    private View mView;

    /**
     * Inflater built from the host activity in onCreate and used for the group and talk layouts,
     * which are inflated without a parent and attached to mainLayout later.
     */
    private LayoutInflater inflater;

    private CarPhoneApplication application;

    /**
     * Group-list views are looked up again on every addGroupLayout call, because that method
     * inflates a new groupView each time.
     */
    private View groupView;
    private LinearLayout myGroup_layout;
    private LinearLayout nearbyGroup_layout;
    private TextView myGroup;
    private TextView nearbyGroup;
    private SwipeListView groupList;
    private View progressWait;

    /**
     * Container whose only child is swapped between the group list (addGroupLayout) and the talk
     * layout (obtainGroupIdServerIPRequest).
     */
    private LinearLayout mainLayout;

    /**
     * Talk layout inflated once in initViewIds and kept detached until a group is entered, so its
     * map and button references stay valid while the group list is showing.
     */
    private View interphoneLayout;

    /* Map Start */
    private MapView mMapView;
    /**
     * Map controller taken from mMapView in initBaidu; init, the marker methods and the map
     * listeners all draw through it.
     */
    private BaiduMap mBaiduMap;
    protected BitmapDescriptor mCurrentMarker;
    protected MyLocationConfiguration myLocationConfig;
    /**
     * Info window currently shown by showMarkerInfoWindow; a fresh one is built on each call.
     */
    private InfoWindow mInfoWindow;
    /**
     * Holds the options of the last marker added in freshMemberLocatiol and is reset to null at
     * the start of each redraw.
     */
    private OverlayOptions memberOverlayOptions;

    /* Map End */


    private ImageView shareLocationBtn;

    private ImageButton talkClapseBtn;// 侧滑按钮
    private ListView rightMemberList;// 右侧列表
    private SlidingDrawer slidingDrawer;
    private TalkGroupMemberAdapter talkGroupMemberAdapter;

    private Button interphoneRecorder; // 录音按钮
    private TextView interphoneUsername; // 用户名

    private GroupListAdatper listAdapter; // 我的群组和附近的群组页面adapter

    /**
     * Replaced by each TalkMemberListResponse, then updated in place by onUpdateGpsAndAudioState;
     * starts as an empty list so the isEmpty check there works before the first response.
     */
    private List<TalkGroupMember> talkGroupMemberList = new ArrayList<TalkGroupMember>(); // 对讲右侧组成员信息

    /**
     * Countdown of the current recording; it is non-null only after the first recording starts,
     * and every stop path calls cancel and then onFinish on it.
     */
    private TimeCount recorderTimer; // 录音计时器	
    /**
     * Besides choosing the tab, showType drives the pull-to-refresh switch, onItemClick and
     * onRightButton, and onNetResponse drops list responses that do not match it; -1 disables all
     * of these while a talk session is open.
     */
    private int showType = 1; // 1：我的群组，2：附近的群，-1:群信息界面

    /**
     * Non-null only while a group session exists; many branches treat null as "on the group list"
     * and non-null as "in a group".
     */
    private TalkClient talkclient;


    /**
     * Set from the last MyGroupListResponse and NearbyListResponse; both stay null until their
     * first response arrives.
     */
    private List<MyGroupListBean> myGroupList;
    private List<NearbyListBean> nearbyGroupList;

    /**
     * These are the msg.what codes that mHandler handles; other components reach the handler
     * through CarPhoneApplication.interpnoneHandler, which onActivityCreated sets.
     */
    public static final int REQUEST_AUDIO_FOCUS = 29;

    public static final int RELEASE_AUDIO_FOCUS = 21;

    public static final int MEMBER_CHANGE_UPATE = 14;

    public static final int APPLY_JOINT_GROUP = 13;

    public static final int AUTO_JOINT_CREATEGROUP = 12;
    /**
     * 进入对讲客户端
     */
    protected static final int ENTER_TALKCLIENT = 11;
    /**
     * 有成员上下线
     */
    protected static final int UPDATE_GPS_AUDIO_STATE = 10;

    public static final int GROUPLORD_AGREE_JOIN = 18;

    public static final int GROUPLORD_DISSOLVE = 20;
    /**
     * 要显示的提示消息
     */
    public static final int SHOW_TOASH = 17;

    /**
     * Group that is being entered or is open; obtainGroupIdServerIPRequest, the login task,
     * talkRightMemberRequest and the dissolve check all read it, and onLeftButton clears it.
     */
    private MyGroupListBean enteredGroup; // 进入哪个群组

    /**
     * Created when the fragment is constructed, so it is bound to that thread's looper; events
     * from the talk side post here so that view and adapter changes run on that looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each case reads only the msg fields its sender fills: obj for the join response,
            // dismiss event and toast text; arg1 and obj for the auto-created group; arg1 for the
            // group id to apply to.
            switch (msg.what) {
                case REQUEST_AUDIO_FOCUS:
                    mActivity.requestAudioFocus();
                    break;
                case RELEASE_AUDIO_FOCUS:
                    mActivity.releaseAudioFocus();
                    break;
                case UPDATE_GPS_AUDIO_STATE:
                    talkGroupMemberAdapter.setMemberData(talkGroupMemberList);
                    break;
                case ENTER_TALKCLIENT:
                    WaitTool.showDialog(mActivity, "正在登录中......");
                    mActivity.updateBarButton(2);
                    break;
                case GROUPLORD_AGREE_JOIN:
                    // Group owner's reply to a join request; the toast text starts as the refuse
                    // string and is switched to the agree string when isAgres is true.
                    JoinFleetResponse response = (JoinFleetResponse) msg.obj;

                    // 同意
                    String msgs = mActivity.getResources().getString(R.string.msg_join_response_refuse);
                    if (response.isAgres()) {
                        msgs = mActivity.getResources().getString(R.string.msg_join_response_agree);
                    }

                    // The string resources carry the placeholders "xxx" and "ooo", replaced with
                    // the owner name and group name; an owner "Li" and group "Road" turn "xxx ...
                    // ooo" into "Li ... Road".
                    msgs = msgs.replace("xxx", response.getOwnerName());
                    msgs = msgs.replace("ooo", response.getGroupName());

                    ToastTool.showLongBigToast(mActivity, msgs);

                    // The fragment enters the accepted group only when no session is open, so an
                    // approval that arrives mid-session shows the toast and nothing else.
                    if (talkclient == null && response.isAgres()) {
                        MyGroupListBean mb = new MyGroupListBean();
                        mb.setGroupId(response.getGroupId() + "");
                        mb.setGroupName(response.getGroupName());
                        mb.setOwnerId(""); // not us: the title bar offers "quit"

                        // enteredGroup must be set before obtainGroupIdServerIPRequest, which
                        // reads its group id at once.
                        enteredGroup = mb;
                        obtainGroupIdServerIPRequest();
                    }
                    break;
                case GROUPLORD_DISSOLVE:
                    // A dismiss event only matters while in a session, and only when its group id,
                    // turned into a string, equals the open group's id; dismissals of other groups
                    // are ignored.
                    if (talkclient != null) {
                        DismissGroup dissmiss = (DismissGroup) msg.obj;
                        if (enteredGroup.getGroupId().equals(dissmiss.getGroupId() + "")) {
                            ToastTool.showLongBigToast(mActivity, "该群已被群主解散，需退出群组!");
                            onLeftButton();
                        }
                    }
                    break;
                case MEMBER_CHANGE_UPATE:
                    talkRightMemberRequest();
                    break;
                case AUTO_JOINT_CREATEGROUP:
                    // Builds the group from the message: arg1 is the new group id and obj its
                    // name, and the owner is set to the current user so that after login the title
                    // bar offers dissolve instead of quit.
                    MyGroupListBean mglb = new MyGroupListBean();
                    mglb.setGroupId(msg.arg1 + "");
                    mglb.setOwnerId(LoginBean.userId + "");
                    mglb.setGroupName(msg.obj.toString());
                    enteredGroup = mglb;
                    obtainGroupIdServerIPRequest();
                    break;
                case APPLY_JOINT_GROUP:
                    // Only the id is filled in, because applyJoinGroupRequest reads nothing else
                    // from the bean.
                    NearbyListBean nlb = new NearbyListBean();
                    nlb.setId(msg.arg1 + "");
                    applyJoinGroupRequest(nlb);
                    break;
                case SHOW_TOASH:
                    ToastTool.showShortBigToast(mActivity, msg.obj.toString());
                    break;
                case TalkService.REQUREST_JOIN_GROUP:
                    mActivity.showRequestJoinDialog();
                    break;
                // Message 19 only re-centres the map on the user's own position through
                // updateMyLocation, which does nothing outside a session.
                case 19:
                    updateMyLocation();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.debug(TAG, ">>>>>>>>>>>onCreate()");
        // Application singleton, used here for the GPS fix, the GPS-sharing flag and registering
        // the TalkClient.
        application = CarPhoneApplication.getInstance();
        inflater = LayoutInflater.from(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.debug(TAG, ">>>>>>>>>>>onCreateView()");
        mView = inflater.inflate(R.layout.main_intercarphone, container, false);
        return mView;
    }

    /**
     * Publishes mHandler, then builds views, map and group list in that order: initBaidu needs
     * mMapView from initViewIds, and init needs the drawer and list that those two steps create.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.debug(TAG, ">>>>>>>>>>>onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
        CarPhoneApplication.interpnoneHandler = mHandler;
        initViewIds();
        initBaidu();
        addGroupLayout();
        init();
    }

    /**
     * Shows the user's position after a 1000 ms delay, wires the member drawer, then either loads
     * the user's groups or, if enteredGroup is already set on this instance, goes straight to the
     * talk layout.
     */
    @SuppressLint("ResourceAsColor")
    private void init() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // With no GPS fix yet the delayed step does nothing and the map keeps its default
                // position; any exception from the map calls is only logged.
                BDLocation location = CarPhoneApplication.getInstance().getGPS();
                if (location != null) {
                    try {
                        MyLocationData locData = new MyLocationData.Builder()
                                .direction(location.getDirection()).latitude(location.getLatitude())
                                .longitude(location.getLongitude()).build();
                        mBaiduMap.setMyLocationData(locData);
                        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_my_location);
                        // FOLLOWING mode makes the map track the user's own location marker, drawn
                        // with the icon_my_location image.
                        myLocationConfig = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true,
                                mCurrentMarker);
                        mBaiduMap.setMyLocationConfigeration(myLocationConfig);
                        LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                        mBaiduMap.animateMapStatus(u);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 1000);

        // The member drawer starts open, and the right-hand button toggles it in onClick.
        slidingDrawer.open();
        rightMemberList.setOnItemClickListener(new RightMemberListItemClickListener());// 右侧侧滑listview点击定位
        talkGroupMemberAdapter = new TalkGroupMemberAdapter(mActivity);// 右侧侧滑列表
        rightMemberList.setAdapter(talkGroupMemberAdapter);
        talkClapseBtn.setOnClickListener(this);

        // With no group chosen, the list of the user's groups is requested with the spinner shown.
        if (enteredGroup == null) {
            requestMyMemberList(true); // 我的群组请求
        } else {
            obtainGroupIdServerIPRequest(); // 获取服务器地址
        }
    }

    @Override
    public void onStart() {
        LogUtil.debug(TAG, ">>>>>>>>>>>onStart()");
        super.onStart();
    }

    /**
     * Stops a running recording before the fragment stops, through the same cancel-then-onFinish
     * pair as the record button, so the microphone and the button state are reset.
     */
    @Override
    public void onStop() {
        // 退出的时候判断，录音是否点中，如果点中就立即停止录音
        if (interphoneRecorder.getTag() != null && interphoneRecorder.getTag().equals("Start") && recorderTimer != null) {
            recorderTimer.cancel();
            recorderTimer.onFinish();
        }

        super.onStop();
    }

    /**
     * Logs out any open session and resets showType to 1 so a recreated view starts on the group
     * list; the map view is destroyed and the title bar's right text hidden before the superclass
     * runs.
     */
    @Override
    public void onDestroy() {
        LogUtil.debug(TAG, ">>>>>>>>>>>onDestroy()");
        if (talkclient != null) {
            talkclient.logout();
            talkclient = null;
            showType = 1;
        }
        // MapView has its own lifecycle, so onDestroy, onPause and onResume are each forwarded to
        // it.
        mMapView.onDestroy();
        mActivity.setTitleBarRightTextGone();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        LogUtil.debug(TAG, ">>>>>>>>>>>onPause()");
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtil.debug(TAG, ">>>>>>>>>>>onResume()");
        mMapView.onResume();
        super.onResume();
    }

    /**
     * 初始化
     */
    private void initViewIds() {
        // Looks up the talk-screen views inside interphoneLayout, not inside mView, because that
        // layout is only attached when a group is entered.
        mainLayout = (LinearLayout) mView.findViewById(R.id.inter_mainlayout);
        interphoneLayout = inflater.inflate(R.layout.intercarphone, null);

        shareLocationBtn = (ImageView) interphoneLayout.findViewById(R.id.shareLocationBtn);
        talkClapseBtn = (ImageButton) interphoneLayout.findViewById(R.id.intercarphone_right_clapse_btn);
        rightMemberList = (ListView) interphoneLayout.findViewById(R.id.mList);
        slidingDrawer = (SlidingDrawer) interphoneLayout.findViewById(R.id.intercarphone_drawer);
        interphoneRecorder = (Button) interphoneLayout.findViewById(R.id.inter_audio_recorder);
        interphoneUsername = (TextView) interphoneLayout.findViewById(R.id.inter_audio_name);
        mMapView = (MapView) interphoneLayout.findViewById(R.id.bmapView);

        interphoneRecorder.setOnClickListener(this);
        shareLocationBtn.setOnClickListener(this);
        // The username label shows the logged-in nickname once, at view creation.
        interphoneUsername.setText(LoginBean.nickName);

        initInterphoneButtonStatus();
    }

    private void initInterphoneButtonStatus() {
    }

    /**
     * Hides the map's zoom and scale controls and every direct ImageView child of the map view,
     * registers the three map listeners defined below, fixes zoom at level 17 and turns off the
     * compass, rotation and overlook gestures.
     */
    private void initBaidu() {
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        // The child count is read once before the loop; only visibility changes inside it, so the
        // count stays valid.
        final int count = mMapView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mMapView.getChildAt(i);
            if (child instanceof ImageView) {
                child.setVisibility(View.GONE);
            }
        }
        mBaiduMap.setOnMapClickListener(clickListener);
        mBaiduMap.setOnMarkerClickListener(markerClickListener);
        mBaiduMap.setOnMyLocationClickListener(myLocationClickListener);

        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL); // 设置地图模式
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17);
        mBaiduMap.setMapStatus(msu);

        UiSettings mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(false);// 移除指南针
        mUiSettings.setRotateGesturesEnabled(false);// 禁止地图旋转
        mUiSettings.setOverlookingGesturesEnabled(false);// 禁止俯视图
    }

    /**
     * 显示群组选择的窗口
     */
    private void addGroupLayout() {
        // Resets the title bar to the intercom title, hides its right text, and inflates a fresh
        // group-list layout into mainLayout, which drops the talk layout if it was showing.
        mActivity.updateBarTitle(mActivity.getString(R.string.interphone));
        mActivity.updateBarButton(20);
        mActivity.setTitleBarRightTextGone();
        // A new groupView is inflated on every call, so the list, tab and spinner fields below are
        // replaced and get their listeners again.
        groupView = inflater.inflate(R.layout.intercarphone_group_layout, null);

        LinearLayout.LayoutParams llp0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        mainLayout.removeAllViews();
        mainLayout.addView(groupView, llp0);

        myGroup_layout = (LinearLayout) groupView.findViewById(R.id.group_layout_listview_mygroup_layout);
        nearbyGroup_layout = (LinearLayout) groupView.findViewById(R.id.group_layout_listview_nearbygroup_layout);
        myGroup = (TextView) groupView.findViewById(R.id.group_layout_listview_mygroup);
        nearbyGroup = (TextView) groupView.findViewById(R.id.group_layout_listview_nearbygroup);
        groupList = (SwipeListView) groupView.findViewById(R.id.group_layout_listview);
        progressWait = groupView.findViewById(R.id.interphone_progress_wait);

        myGroup_layout.setOnClickListener(this);
        nearbyGroup_layout.setOnClickListener(this);
        myGroup.setOnClickListener(this);
        nearbyGroup.setOnClickListener(this);

        groupList.setOnItemClickListener(this);
        // Pull-to-refresh reloads whichever tab showType marks; with showType -1 neither branch
        // runs.
        groupList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                switch (showType) {
                    case 1:
                        requestMyMemberList(false);
                        break;
                    case 2:
                        requestNearbyList(false);
                        break;
                }
            }
        });
        // A new adapter is created and cleared with setData(null) each time; the list refills when
        // the next list response reaches onNetResponse.
        listAdapter = new GroupListAdatper(mActivity, groupList.getRightViewWidth());
        groupList.setAdapter(listAdapter);
        listAdapter.setIBtnCallBack(this);
        listAdapter.setData(null);


        // The "my groups" tab starts highlighted, which matches the default showType of 1.
        myGroup_layout.setBackgroundResource(R.drawable.interphone_left_bg_gray);
        nearbyGroup_layout.setBackgroundResource(R.drawable.interphone_right_bg_white);

    }

    /**
     * 请求我的群组接口
     *
     * @param isShowProgress
     */
    private void requestMyMemberList(boolean isShowProgress) {
        // Sends the "my groups" request with the access token; the reply comes back to
        // onNetResponse as a MyGroupListResponse or to onNetErrorResponse.
        MyMemberListReq myMemberListReq = new MyMemberListReq();
        myMemberListReq.setNetCallback(this);
        myMemberListReq.setAccessToken(LoginBean.accessToken);
        myMemberListReq.addRequest();

        // Only the first load hides the list behind the spinner; a pull-to-refresh call passes
        // false so the list stays visible while it reloads.
        if (isShowProgress) {
            progressWait.setVisibility(View.VISIBLE);
            groupList.setVisibility(View.GONE);
        }
    }

    /**
     * 请求附近群组接口
     *
     * @param isShowProgress
     */
    private void requestNearbyList(boolean isShowProgress) {
        // The nearby search needs the current fix, so without one nothing is sent, the spinner is
        // not shown and no callback follows.
        BDLocation location = application.getGPS();
        if (location != null) {
            NearbyListReq nearbyListReq = new NearbyListReq();
            nearbyListReq.setNetCallback(this);
            nearbyListReq.setLatitude(location.getLatitude());
            nearbyListReq.setLongitude(location.getLongitude());
            nearbyListReq.setMemberId(LoginBean.userId);
            nearbyListReq.addRequest();

            if (isShowProgress) {
                progressWait.setVisibility(View.VISIBLE);
                groupList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 按钮点击事件
     */
    @Override
    @SuppressLint("ResourceAsColor")
    public void onClick(View v) {
        // Routes clicks from the drawer toggle, the share-location button, the record button and
        // the two group tabs; each tab has two ids because both its layout and its text react to
        // clicks.
        switch (v.getId()) {
            case R.id.intercarphone_right_clapse_btn:// 右侧抽屉按钮
                if (slidingDrawer.isOpened()) {
                    slidingDrawer.animateClose();
                } else {
                    slidingDrawer.animateOpen();
                }
                break;
            case R.id.shareLocationBtn:
                setShareLocationStatus();
                break;
            case R.id.inter_audio_recorder:
                // The record button's guards run in order: fast double clicks are ignored, then a
                // missing TalkClient means login is not done yet, then the microphone switch
                // CarPhoneApplication.iTalk must be on.
                if (Utils.isFastDoubleClick()){
                    break;
                }

                // 判断登陆是否成功
                if (talkclient == null) {
                    ToastTool.showLongBigToast(mActivity, getString(R.string.toast_talkclient_logining));
                    break;
                }

                // 判断音频是否开启
                if (!CarPhoneApplication.iTalk) {
                    ToastTool.showLongBigToast(mActivity, getString(R.string.toast_open_microphone));
                    break;
                }
                // 如果已经按下，停止录音
                if (interphoneRecorder.getTag() != null && interphoneRecorder.getTag().equals("Start")
                        && recorderTimer != null) {
                    // A press while the tag is "Start" ends the recording early; onFinish runs by
                    // hand because cancel alone would not call it.
                    recorderTimer.cancel();
                    recorderTimer.onFinish();
                    break;
                }
                // 开启录音回调
                if (talkclient != null) {
                    // Starts capture, then locks the button until the first tick, shows the
                    // pressed background with a flicker, and counts down from 10 s in 1 s steps
                    // with "10" shown first.
                    talkclient.startRecordMic();
                    // 按住闪烁图标
                    interphoneRecorder.setClickable(false);
                    interphoneRecorder.setBackgroundResource(R.drawable.interphone_record_press);
                    CarPhoneUtils.startFlick(interphoneRecorder, 0.5f);
                    recorderTimer = new TimeCount(10000L, 1000L);
                    interphoneRecorder.setText("10");
                    interphoneRecorder.setTag("Start");
                    recorderTimer.start();
                }
                break;

            case R.id.group_layout_listview_mygroup_layout:
            case R.id.group_layout_listview_mygroup:
                // Switching to "my groups" highlights that tab, sets showType before the request
                // so the matching response is accepted, and reloads with the spinner.
                myGroup_layout.setBackgroundResource(R.drawable.interphone_left_bg_gray);
                nearbyGroup_layout.setBackgroundResource(R.drawable.interphone_right_bg_white);
                showType = 1;
                requestMyMemberList(true);
                break;

            case R.id.group_layout_listview_nearbygroup_layout:
            case R.id.group_layout_listview_nearbygroup:
                // Same as the other tab, for the nearby list; showType 2 makes onNetResponse
                // accept only NearbyListResponse.
                nearbyGroup_layout.setBackgroundResource(R.drawable.interphone_right_bg_gray);
                myGroup_layout.setBackgroundResource(R.drawable.interphone_left_bg_white);
                showType = 2;
                requestNearbyList(true);
                break;
        }
    }

    /**
     * 设置共享定位按钮的状态
     */
    private void setShareLocationStatus() {
        // Toggles the app-wide share flag, then stores it in the "intercarPhoneLocalInfo"
        // preferences under "location" and in TalkSettings through both put and putBoolean, then
        // updates the icon.
        SharedPreferences local = mActivity.getSharedPreferences("intercarPhoneLocalInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editLocation = local.edit();
        // The flag is flipped before anything is stored, so every store below writes the new
        // value.
        CarPhoneApplication.iLocationOpen = !CarPhoneApplication.iLocationOpen;
        editLocation.putBoolean("location", CarPhoneApplication.iLocationOpen);
        try {
            TalkSettings.getInstance().put(TalkSettings.ETalkSettings.SHARE_GPS, CarPhoneApplication.iLocationOpen);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        editLocation.commit();
        try {
            TalkSettings.getInstance().putBoolean(TalkSettings.ETalkSettings.SHARE_GPS, CarPhoneApplication.iLocationOpen);
        } catch (Exception e) {
            e.printStackTrace();// 保存设置里面的信息
        }
        // The "no" icon marks sharing as off and the plain icon marks it as on, matching
        // showShareLocationBtn.
        if (!CarPhoneApplication.iLocationOpen) {
            shareLocationBtn.setBackgroundResource(R.drawable.selector_btn_share_location_no);
        } else {
            shareLocationBtn.setBackgroundResource(R.drawable.selector_btn_share_location);
        }

        initInterphoneButtonStatus();
    }

    /**
     * 监听条目点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // A row tap on "my groups" enters that group; on "nearby" it sends a join request, guarded
        // against double taps. Taps with showType -1 do nothing.
        switch (showType) {
            case 1:
                if (!myGroupList.isEmpty()) {
                    // The click position is treated as one past the list index, so a tap reported
                    // at position 1 opens myGroupList element 0.
                    enteredGroup = myGroupList.get(position - 1);
                    obtainGroupIdServerIPRequest(); //获取服务器地址
                }
                break;
            case 2:
                // 申请加入群组
                if (Utils.isFastDoubleClick()){
                    break;
                }
                if (!nearbyGroupList.isEmpty()) {
                    // Uses the same one-past-the-index rule as the "my groups" branch.
                    NearbyListBean nlb = nearbyGroupList.get(position - 1);
                    applyJoinGroupRequest(nlb);
                }
                break;
        }
    }

    /**
     * 列表页返回按钮执行操作
     */
    public void onLeftButton() {

        // 退出的时候判断，录音是否点中，如果点中就立即停止录音
        if (interphoneRecorder.getTag() != null && interphoneRecorder.getTag().equals("Start") && recorderTimer != null) {
            // Recording is stopped first so the microphone is released before the client logs out.
            recorderTimer.cancel();
            recorderTimer.onFinish();
        }

        if (talkclient != null) {
            talkclient.logout();
            // The talk handler is detached so that heartbeats arriving after logout do not reach
            // this fragment.
            talkclient.setTalkHandler(null);
        }

        // Clears the session state: the group, the client and the followed member, where "-1"
        // means no member is followed on the map.
        enteredGroup = null;
        talkclient = null;
        CarPhoneApplication.memberGpsTerminalSN = "-1";
        // Rebuilds the group list and then simulates a tap on the "my groups" tab, which sets
        // showType to 1 and reloads with the spinner.
        addGroupLayout();
        onClick(myGroup);

    }

    /**
     * 群组页面右侧点击事件,创建群组
     */
    public void onRightButton() {
        // With showType 1 the dialog creates a group; with 2 it searches for groups; with -1 (in a
        // session) it does nothing.
        switch (showType) {
            case 1:
                /** 弹出输入群组名和群组密码的弹窗开始创建群 **/
                CreateAndQueryGroupDialog gcqDialog = new CreateAndQueryGroupDialog(mActivity, 1);
                gcqDialog.show();
                break;
            case 2:
                /** 自动搜索附近的群并加入或者手动搜索群并加入 */
                CreateAndQueryGroupDialog nearbyDialog = new CreateAndQueryGroupDialog(mActivity, 2);
                nearbyDialog.show();
                break;

        }
    }

    /**
     * 聊天界面右侧文字点击事件，退出或解散群组
     */
    public void onRightTextClick() {
        // Asks for confirmation before leaving the open group: the owner is offered dissolve,
        // anyone else quit, with ownership decided by comparing getOwnerId with the user id as a
        // string.
        if (Utils.isFastDoubleClick()){
            return;
        }
        if (talkclient != null && enteredGroup != null) {
            Alerts alert = new Alerts() {
                @Override
                public void result(boolean agree) {
                    if (agree) {
                        WaitTool.showDialog(mActivity, "");
                        // The wait dialog shown here is dismissed in onNetResponse when the quit
                        // or dissolve response arrives, or in onNetErrorResponse if the request
                        // fails.
                        if (enteredGroup.getOwnerId().equals(LoginBean.userId + "")) {
                            dissolveGroupRequest(enteredGroup);
                        } else {
                            quitGroupRequest(enteredGroup);
                        }
                    }
                }
            };
            AlertDialogs dialog = AlertDialogs.getDialog(mActivity);

            String showInfo = "";
            if (enteredGroup.getOwnerId().equals(LoginBean.userId + "")) {
                showInfo = mActivity.getString(R.string.msg_dissolve_group_affirm);
            } else {
                showInfo = mActivity.getString(R.string.msg_exit_group_affirm);
            }

            dialog.setAlert(alert).setTitle(mActivity.getString(R.string.title_notify))
                    .setButtonText(mActivity.getString(R.string.name_btn_continue), mActivity.getString(R.string.name_btn_cance))
                    .setMessage(showInfo).show();
        }
    }

    /**
     * 群组页面条目分类点击事件
     */
    @Override
    public void btnCallBack(int position, int showType) {
        // Handles the swipe-revealed button in a list row; its position is used as a list index
        // without the one-position offset of onItemClick.
        switch (showType) {
            case GroupListAdatper.MYMEMBER:
                if (!myGroupList.isEmpty()) {
                    // Own groups are dissolved and other groups are quit, using the same owner
                    // check as onRightTextClick.
                    MyGroupListBean mg = myGroupList.get(position);
                    if (mg.getOwnerId().equals(LoginBean.userId + "")) {
                        dissolveGroupRequest(mg);
                    } else {
                        quitGroupRequest(mg);
                    }
                }
                break;
            case GroupListAdatper.NEARBY:
                if (!nearbyGroupList.isEmpty()) {
                    NearbyListBean nbb = nearbyGroupList.get(position);
                    applyJoinGroupRequest(nbb);
                }
                break;
        }
    }

    /**
     * 请求退出群组接口
     *
     * @param mg
     */
    private void quitGroupRequest(MyGroupListBean mg) {
        // Sends the quit request with the group id, token and this device's terminal SN; the
        // result comes back as a QuitGroupResponse.
        QuitGroupReq quitReq = new QuitGroupReq();
        quitReq.setNetCallback(this);
        quitReq.setGroupId(mg.getGroupId());
        quitReq.setToken(LoginBean.accessToken);
        quitReq.setTerminalSN(LoginBean.terminalSN);
        quitReq.addRequest();
    }

    /**
     * 请求解散群组接口
     */
    private void dissolveGroupRequest(MyGroupListBean mg) {
        // Sends the dissolve request with only the group id and token; the result comes back as a
        // DissolveGroupResponse.
        DissolveGroupReq dissolveReq = new DissolveGroupReq();
        dissolveReq.setNetCallback(this);
        dissolveReq.setGroupId(mg.getGroupId());
        dissolveReq.setToken(LoginBean.accessToken);
        dissolveReq.addRequest();
    }

    /**
     * 请求获取群组服务器IP接口
     */
    private void obtainGroupIdServerIPRequest() {
        // This needs enteredGroup to be set. The talk layout is shown straight away,
        // before the server IP comes back.
        ObtainGroupIdForIPReq obtainIpReq = new ObtainGroupIdForIPReq();
        // Sends the request for the group's voice server, then switches mainLayout to the talk
        // layout and shows a wait dialog that stays up until login ends or fails.
        obtainIpReq.setNetCallback(this);
        obtainIpReq.setGroupId(enteredGroup.getGroupId());
        obtainIpReq.addRequest();

        mainLayout.removeAllViews();
        mainLayout.addView(interphoneLayout);
        // Changes the title bar's button mode for the talk screen; onNetResponse continues with
        // createTalkClient once the IP arrives.
        mActivity.updateBarButton(21);
        WaitTool.showDialog(mActivity, "正在登录群组...");
    }

    /**
     * 请求申请加入群组接口
     *
     * @param nbb
     */
    private void applyJoinGroupRequest(NearbyListBean nbb) {
        // Sends a join application for the group id with this terminal's SN and the token, marked
        // as a "text" message; the result is shown as a toast in onNetResponse.
        ApplyJoinGroupReq applyJoinGroupReq = new ApplyJoinGroupReq();
        applyJoinGroupReq.setNetCallback(this);
        applyJoinGroupReq.setGroupId(nbb.getId());
        applyJoinGroupReq.setTerminalSN(LoginBean.terminalSN);
        applyJoinGroupReq.setToken(LoginBean.accessToken);
        applyJoinGroupReq.setValidMessageType("text");
        applyJoinGroupReq.addRequest();
    }

    /**
     * 创建TalkClient
     *
     * @param serverIP
     */
    private void createTalkClient(String serverIP) {
        // Builds the client for the returned server IP and the chosen group, registers it with the
        // application, attaches talkHandler for member events, then logs in on an AsyncTask.
        talkclient = new TalkClient(mActivity, serverIP, enteredGroup);

        application.setGroupTalkClient(talkclient); // 虚拟对讲机
        talkclient.setTalkHandler(talkHandler); // 成员事件分发
        LoginTalkClientTask loginTalkClientTask = new LoginTalkClientTask();
        loginTalkClientTask.execute("");
    }

    /**
     * 根据共享定位状态设置按钮背景
     *
     * @param  isOpenGps
     */
    public void showShareLocationBtn(boolean isOpenGps) {
        // The "no" icon is shown and focus is requested when sharing is off; otherwise the normal
        // icon is shown.
        if (!isOpenGps) {
            shareLocationBtn.setBackgroundResource(R.drawable.selector_btn_share_location_no);
            shareLocationBtn.requestFocus();
        } else {
            shareLocationBtn.setBackgroundResource(R.drawable.selector_btn_share_location);
        }
    }

    /**
     * 重新开启共享位置
     */
    private void reOpenlocation() {
        // Forces sharing on in TalkSettings, the app flag and the "location" preference, all
        // within one try so that an exception skips the remaining steps.
        try {
            TalkSettings.getInstance().put(TalkSettings.ETalkSettings.SHARE_GPS, true);
            TalkSettings.getInstance().putBoolean(TalkSettings.ETalkSettings.SHARE_GPS, true);
            CarPhoneApplication.iLocationOpen = true;
            SharedPreferences share = mActivity.getSharedPreferences("intercarPhoneLocalInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = share.edit();
            edit.putBoolean("location", true);
            edit.commit();
            shareLocationBtn.setBackgroundResource(R.drawable.selector_btn_share_location_no);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新成员位置
     *
     * @param infos
     */
    private void freshMemberLocatiol(List<MarkerInfo> infos) {
        // Redraws all member markers: clears the map, stops if markers are hidden, shows the open
        // info window again, centres on the followed member if one is present, and resets the
        // follow target when that member is absent.
        BitmapDescriptor mIconMaker;
        try {
            clearBaiduMap();
            // Because the map is cleared first, setting isHidenMemberMarker leaves the map empty
            // of member markers.
            if (isHidenMemberMarker) {
                return;
            }

            // mBaiduMap.clear removes the info window too, so it is drawn again from
            // showMarkerInfo when a marker was last selected.
            if (isShowInfoWindow) {
                showMarkerInfoWindow(showMarkerInfo);
            }

            memberOverlayOptions = null;
            boolean isFound = false;

            // When another member is followed, the user's own marker switches to NORMAL mode so
            // the camera stops tracking the user and can be moved to that member below.
            if (!CarPhoneApplication.memberGpsTerminalSN.equals("-1")
                    && !LoginBean.terminalSN.equals(CarPhoneApplication.memberGpsTerminalSN)
            ) {
                animateToMyLocation(MyLocationConfiguration.LocationMode.NORMAL);// 设置当前位置到地图中间
            }

            for (MarkerInfo info : infos) {
                LatLng latLng = new LatLng(info.getLatitude(), info.getLongitude());
                double direction = info.getDirection();
                // A NaN heading would break the marker rotation, so it becomes 0 and the marker
                // points north.
                if (Double.isNaN(direction)) {
                    direction = 0.0;
                }
                mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.icon_other_location);
                // The anchor (0.5, 0.5) centres the icon on the position so it rotates about its
                // middle.
                memberOverlayOptions = new MarkerOptions().position(latLng).icon(mIconMaker).anchor(0.5f, 0.5f)
                        .rotate((float) direction);
                Marker marker = (Marker) mBaiduMap.addOverlay(memberOverlayOptions);
                Bundle bundle = new Bundle();
                // The MarkerInfo is stored on the marker under "info", which markerClickListener
                // reads back to build the info window.
                bundle.putSerializable("info", info);
                marker.setExtraInfo(bundle);

                // The map moves to the followed member's marker with no animation; because this
                // runs on every redraw, the camera keeps following that member.
                if (info.getTerminalSN().equals(CarPhoneApplication.memberGpsTerminalSN)) {
                    isFound = true;
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
                    mBaiduMap.setMapStatus(u);
                }
            }

            // If the followed member sent no shareable position this round, following stops and
            // updateMyLocation can recentre on the user again.
            if (!isFound) {
                CarPhoneApplication.memberGpsTerminalSN = "-1";
            }
        } catch (Exception e) {
        }
    }

    /**
     * 清空地图上面的覆盖物
     */
    private void clearBaiduMap() {
        // Used by the redraw and by the heartbeat handler; any exception from the map is ignored.
        try {
            mBaiduMap.clear();
        } catch (Exception e) {
        }
    }

    /**
     * 更新我的位置
     */
    private void updateMyLocation() {
        // Acts only in a session with a map view, and only when no member is followed or the
        // followed terminal is the user's own; following someone else suppresses recentring on the
        // user.
        if (talkclient != null && mMapView != null) {
            if (CarPhoneApplication.memberGpsTerminalSN.equals("-1") || CarPhoneApplication.memberGpsTerminalSN.equals(LoginBean.terminalSN)) {
                animateToMyLocation(MyLocationConfiguration.LocationMode.FOLLOWING);// 移动到我的位置
            }
        }
    }

    /**
     * 设置地图的显示
     */
    private void animateToMyLocation(MyLocationConfiguration.LocationMode locationMode) {
        // Turns on the my-location layer and sets the user's point and heading with the given
        // mode; a null fix throws inside the try and is only logged.
        BDLocation location = application.getGPS();
        try {
            mBaiduMap.setMyLocationEnabled(true);
            MyLocationData locData = new MyLocationData.Builder().direction(location.getDirection())
                    .latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            BitmapDescriptor mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.icon_my_location);
            // FOLLOWING keeps the camera on the user, while NORMAL, used by freshMemberLocatiol,
            // shows the marker without moving the camera.
            MyLocationConfiguration config = new MyLocationConfiguration(locationMode, true, mIconMaker);
            mBaiduMap.setMyLocationConfigeration(config);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 登录群成功后刷新群成员接口
     */
    private void talkRightMemberRequest() {
        // Fetches the member list of the open group; the reply replaces talkGroupMemberList in
        // onNetResponse. It runs after login, after join responses, and on MEMBER_CHANGE_UPATE.
        TalkMemberListReq talkMemberListReq = new TalkMemberListReq();
        talkMemberListReq.setNetCallback(this);
        talkMemberListReq.setGroupId(enteredGroup.getGroupId());
        talkMemberListReq.setToken(LoginBean.accessToken);
        talkMemberListReq.addRequest();
    }

    /**
     * 显示自定义窗口
     */
    private void showMarkerInfoWindow(MarkerInfo info) {
        // Renders the name as a Button, turns it into a bitmap shown 35 px above the point, and
        // hides the window when it is tapped.
        Button location = new Button(mActivity.getApplication());
        location.setBackgroundResource(R.drawable.popwindow_bg);
        location.setPadding(5, 5, 5, 15);
        location.setText(info.getNickName());
        LatLng pt = new LatLng(info.getLatitude(), info.getLongitude());
        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(location), pt, -35,
                new InfoWindow.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick() {
                        mBaiduMap.hideInfoWindow();
                    }
                });
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * 网络请求回调
     */
    @Override
    public void onNetResponse(BaseResponse baseRes) {
        // Responses that arrive after the activity starts finishing, or that are null, are dropped
        // before any view is touched.
        if (mActivity.isFinishing() || baseRes == null) {
            return;
        }
        // Each response type is matched with instanceof and handled on its own branch; a type not
        // listed here is ignored.
        if (baseRes instanceof MyGroupListResponse) {
            // The list response is applied only if the "my groups" tab is still active, so a reply
            // that lands after the user switched tabs or entered a group is discarded.
            switch (showType) {
                case 1:
                    MyGroupListResponse myMemberListResponse = (MyGroupListResponse) baseRes;
                    myGroupList = myMemberListResponse.getList();
                    listAdapter.setMemberListData(myGroupList, GroupListAdatper.MYMEMBER);
                    // Scrolls to the top, ends any pull-to-refresh, and swaps the spinner back for
                    // the list.
                    groupList.setSelection(0);
                    groupList.stopRefresh();
                    groupList.setVisibility(View.VISIBLE);
                    progressWait.setVisibility(View.GONE);
                    // An empty or null list gives a hint toast posted through mHandler, while the
                    // adapter still receives the empty result.
                    if (myGroupList == null || myGroupList.isEmpty()) {
                        Message msg2 = new Message();
                        msg2.what = SHOW_TOASH;
                        msg2.obj = "当前没有群组，你可以创建我的群!";
                        mHandler.sendMessage(msg2);
                    }
                    break;
            }
        } else if (baseRes instanceof NearbyListResponse) {
            // Same flow as the "my groups" branch, gated on showType 2.
            switch (showType) {
                case 2:
                    NearbyListResponse nearbyListResponse = (NearbyListResponse) baseRes;
                    nearbyGroupList = nearbyListResponse.getList();
                    listAdapter.setNearbyListData(nearbyGroupList, GroupListAdatper.NEARBY);
                    groupList.setSelection(0);
                    groupList.stopRefresh();
                    groupList.setVisibility(View.VISIBLE);
                    progressWait.setVisibility(View.GONE);
                    if (nearbyGroupList == null || nearbyGroupList.isEmpty()) {
                        Message msg2 = new Message();
                        msg2.what = SHOW_TOASH;
                        msg2.obj = "当前没有附近的群!";
                        mHandler.sendMessage(msg2);
                    }
                    break;
            }
        } else if (baseRes instanceof ObtainGroupIdForIPResponse) {
            // An empty IP cannot be connected to, so the session is dropped and the list shown
            // again; a non-empty IP goes on to createTalkClient.
            ObtainGroupIdForIPResponse ogir = (ObtainGroupIdForIPResponse) baseRes;
            String serverIP = ogir.getServerIP();
            if (TextUtils.isEmpty(serverIP)) {
                ToastTool.showLongBigToast(mActivity, "群组获取服务IP失败，请重试!");
                // As after a failed login, the group list is shown again.
                onLeftButton();
                WaitTool.dismissDialog();
            } else {
                // 创建talkclient
                createTalkClient(serverIP);
            }
        } else if (baseRes instanceof TalkMemberListResponse) {
            // Replaces the whole member list; later heartbeat updates edit this new list in place.
            TalkMemberListResponse tmlr = (TalkMemberListResponse) baseRes;
            talkGroupMemberList = tmlr.getList();
            talkGroupMemberAdapter.setMemberData(talkGroupMemberList);
        } else if (baseRes instanceof ApplyJoinGroupResponse) {
            ApplyJoinGroupResponse ajgr = (ApplyJoinGroupResponse) baseRes;
            // A successful application only means the request was sent; joining waits for the
            // owner's answer through GROUPLORD_AGREE_JOIN.
            if (ajgr.isBoolResult()) {
                ToastTool.showLongBigToast(mActivity, mActivity.getResources().getString(R.string.apply_add_group_success));
            } else {
                ToastTool.showLongBigToast(mActivity, mActivity.getResources().getString(R.string.apply_add_group_fail));
            }
        } else if (baseRes instanceof QuitGroupResponse) {
            // After a successful quit, a null client means the request came from a list row, so
            // the list reloads; otherwise the session is closed through onLeftButton.
            QuitGroupResponse qgr = (QuitGroupResponse) baseRes;
            if (qgr.isBoolResult()) {
                ToastTool.showLongBigToast(mActivity, mActivity.getResources().getString(R.string.quit_group_success));
                // Both branches end on the "my groups" list with showType 1, because onLeftButton
                // also taps that tab.
                if (talkclient == null) {
                    onClick(myGroup);
                } else {
                    onLeftButton();
                }
            } else {
                ToastTool.showLongBigToast(mActivity, mActivity.getResources().getString(R.string.quit_group_fail));
            }
            // The dialog is dismissed whatever the result, closing the one opened by
            // onRightTextClick.
            WaitTool.dismissDialog();
        } else if (baseRes instanceof DissolveGroupResponse) {
            // Handled exactly like the quit branch, with the dissolve messages.
            DissolveGroupResponse dgr = (DissolveGroupResponse) baseRes;
            if (dgr.isBoolResult()) {
                ToastTool.showLongBigToast(mActivity, mActivity.getResources().getString(R.string.dissolve_group_success));
                if (talkclient == null) {
                    onClick(myGroup);
                } else {
                    onLeftButton();
                }
            } else {
                ToastTool.showLongBigToast(mActivity, mActivity.getResources().getString(R.string.dissolve_group_fail));
            }
            WaitTool.dismissDialog();
        }
    }

    /**
     * The failed request is not known here, so every loading indicator is reset: the wait dialog,
     * the spinner and the refresh header.
     */
    @Override
    public void onNetErrorResponse(VolleyError error) {
        ToastTool.showShortBigToast(mActivity, "网络请求失败!");
        WaitTool.dismissDialog();
        progressWait.setVisibility(View.GONE);
        groupList.stopRefresh();
        groupList.setVisibility(View.VISIBLE);
    }

    /**
     * 登录talkclient异步任务
     *
     */
    class LoginTalkClientTask extends AsyncTask<String, Integer, String> {

        /**
         * Logs the client in off the main thread; the steps before and after login run on the main
         * thread and update the title, wait dialog and session UI.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The title shows the group as name(id), for example "Road(42)".
            mActivity.updateBarTitle(enteredGroup.getGroupName() + "(" + enteredGroup.getGroupId() + ")");
            // ENTER_TALKCLIENT shows the "logging in" wait dialog and switches the title bar
            // buttons, both through mHandler.
            mHandler.sendEmptyMessage(ENTER_TALKCLIENT);
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Any login exception is caught and returned as null, which onPostExecute treats as
            // failure.
            String s = null;
            try {
                talkclient.login();
                s = "ok";
            } catch (Exception e) {
                e.printStackTrace();
                s = null;
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            // The member list is requested only after a successful login; a failure posts a toast
            // and leaves the session the same way as a quit.
            if (result != null) {
                talkRightMemberRequest();// 登录成功后请求右侧的群成员
            } else {
                Message msg2 = new Message();
                msg2.what = SHOW_TOASH;
                msg2.obj = "登录群组异常，请重试!";
                mHandler.sendMessage(msg2);
                onLeftButton();
                // 已退回群组列表，群信息已清空
                WaitTool.dismissDialog();
                return;
            }
            // The owner gets a "dissolve" label on the title bar's right text and others get
            // "quit"; tapping it calls onRightTextClick.
            if (enteredGroup.getOwnerId().equals(LoginBean.userId + "")) {
                mActivity.setTitleBarRightText(mActivity.getString(R.string.name_btn_dissolve));
            } else {
                mActivity.setTitleBarRightText(mActivity.getString(R.string.name_btn_quit));
            }
            // The map is resumed here because its view was not attached while the group list was
            // showing.
            mMapView.onResume();
            // showType -1 marks the talk screen, so list refreshes, row taps and late list
            // responses are ignored until onLeftButton resets it.
            showType = -1;
            showShareLocationBtn(CarPhoneApplication.iLocationOpen);
            WaitTool.dismissDialog();
        }
    }

    /**
     * 对讲右侧组成员信息
     */
    private class RightMemberListItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Picking an online member in the drawer makes that member's terminal the follow target,
         * so the next marker redraw centres on them; offline members are ignored.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (Utils.isFastDoubleClick()){
                return;
            }
            try {
                // The position indexes the adapter's sorted data, which is the order the drawer
                // displays; any exception, such as an out-of-range position, is swallowed.
                TalkGroupMember obj = talkGroupMemberAdapter.getSortData().get(position);
                if (obj.isOnline()) {
                    CarPhoneApplication.memberGpsTerminalSN = obj.getTerminalSN();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 录音按钮的计时器
     */
    class TimeCount extends CountDownTimer {
        /**
         * Drives the recording limit and the countdown label on the button; the record button
         * creates it with 10 000 ms and a 1 000 ms tick.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        // 计时完毕时触发
        public void onFinish() {
            // Stops capture and restores the button: clickable, normal background, tag "End" so
            // the next press starts a new recording, empty label, no flicker.
            if (talkclient != null) {
                talkclient.stopRecordMic();
                interphoneRecorder.setClickable(true);
                interphoneRecorder.setBackgroundResource(R.drawable.selector_btn_audio_recorder);
                interphoneRecorder.setTag("End");
                interphoneRecorder.setText("");
                // 停止闪烁动画
                CarPhoneUtils.stopFlick(interphoneRecorder);
            }
        }

        @Override
        // 计时过程显示
        public void onTick(long millisUntilFinished) {
            // Remaining whole seconds: 9 500 ms left shows "9".
            int cc = (int) (millisUntilFinished / 1000);
            // The button is locked when recording starts and unlocked at the first tick with 9 or
            // fewer whole seconds left, so a second press can end the recording early.
            if (cc <= 9) {
                interphoneRecorder.setClickable(true);
            }
            interphoneRecorder.setText(cc + "");
        }
    }

    /*
     * 点击地图时关闭信息窗口并刷新成员位置
     */
    BaiduMap.OnMapClickListener clickListener = new BaiduMap.OnMapClickListener() {

        // Returning false leaves point-of-interest taps to the map's own handling.
        @Override
        public boolean onMapPoiClick(MapPoi poi) {
            return false;
        }

        @Override
        public void onMapClick(LatLng point) {
            // A tap on empty map closes the info window; the redraw clears the map and, with the
            // flag now false, does not show the window again.
            isShowInfoWindow = false;
            freshMemberLocatiol(onGpsTempList);
        }
    };

    BaiduMap.OnMyLocationClickListener myLocationClickListener = new BaiduMap.OnMyLocationClickListener() {
        @Override
        public boolean onMyLocationClick() {
            // Builds a MarkerInfo for the user from the current fix and keeps it as the selected
            // marker so redraws show its window again; it reads the fix without a null check.
            BDLocation location = application.getGPS();
            MarkerInfo mi = new MarkerInfo();
            mi.setNickName(LoginBean.nickName);
            mi.setLatitude(location.getLatitude());
            mi.setLongitude(location.getLongitude());
            // Returning true marks the tap as consumed by this listener.
            showMarkerInfo = mi;
            showMarkerInfoWindow(showMarkerInfo);
            isShowInfoWindow = true;
            return true;
        }
    };

    BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Reads back the MarkerInfo that freshMemberLocatiol stored under "info" and opens its
            // window, which stays open through redraws until the map is tapped.
            showMarkerInfo = ((MarkerInfo) marker.getExtraInfo().get("info"));
            showMarkerInfoWindow(showMarkerInfo);
            isShowInfoWindow = true;
            return true;
        }
    };

    /**
     * Set by the marker and my-location click handlers and cleared by a map tap;
     * freshMemberLocatiol reads it to show the window again after clearing.
     */
    protected boolean isShowInfoWindow;
    protected MarkerInfo showMarkerInfo;
    /**
     * Starts false and is not changed by any code in this class; while it is true,
     * freshMemberLocatiol draws no member markers.
     */
    private boolean isHidenMemberMarker = false;
    /**
     * Marker list shared by the heartbeat handler, which fills it, and the map-click listener,
     * which redraws from it.
     */
    protected ArrayList<MarkerInfo> onGpsTempList = new ArrayList<MarkerInfo>();

    /* TalkHandler */
    protected List<Heartbeat> onlineMemberData;

    /**
     * Receives session events from the TalkClient: onGPS redraws member positions, onResponseJoin
     * refreshes the member list, and onUpdateGpsAndAudioState brings online, audio and GPS flags
     * in the drawer up to date.
     */
    private ITalkHandler talkHandler = new ITalkHandler() {

        @Override
        public void onGPS(Map<String, Heartbeat> heartbeatList) {
            // An empty heartbeat map means no one is reporting, which the else branch handles by
            // dropping any member follow.
            if (!heartbeatList.isEmpty()) {

                if (onlineMemberData == null) {
                    onlineMemberData = new ArrayList<Heartbeat>();
                }

                if (onGpsTempList == null) {
                    onGpsTempList = new ArrayList<MarkerInfo>();
                }

                // Whether markers were shown before must be recorded before the list is cleared,
                // so the map can be wiped when the last sharing member disappears.
                boolean hadMarkers = !onGpsTempList.isEmpty();//查询有没有数据

                // Both lists are rebuilt from scratch on each call, and onlineMemberData receives
                // every heartbeat, including the user's own.
                onlineMemberData.clear();
                onGpsTempList.clear();

                Set<String> keyset = heartbeatList.keySet();
                for (String set : keyset) {
                    Heartbeat hb = heartbeatList.get(set);
                    onlineMemberData.add(hb);
                    // Markers are made only for other terminals that share GPS; the user's own
                    // position comes from the my-location layer.
                    if (!hb.getTerminalSN().equals(LoginBean.terminalSN) && hb.isShareGps()) {//非自己并且是在共享状态
                        MarkerInfo mi = new MarkerInfo();
                        mi.setNickName(hb.getNick());
                        mi.setTerminalSN(hb.getTerminalSN());
                        mi.setLatitude(hb.getLatitude());
                        mi.setLongitude(hb.getLongitude());
                        mi.setImgId(R.drawable.icon_other_location);
                        mi.setDirection(hb.getDirection());
                        onGpsTempList.add(mi);
                    }
                }

                // 之前有成员标记而现在没有时清空地图
                if (onGpsTempList.isEmpty() && hadMarkers) {
                    // Clears the map only when it had member markers and now has none.
                    clearBaiduMap();
                }

                // Markers are drawn only when someone else shares and this device's sharing is on;
                // otherwise following stops and the existing markers stay on the map.
                if (!onGpsTempList.isEmpty() && application.isShareGps()) {
                    freshMemberLocatiol(onGpsTempList);
                } else {
                    CarPhoneApplication.memberGpsTerminalSN = "-1";
                }
            } else {
                // With no heartbeats, the map is cleared only when following another member, since
                // that is the case in which member markers were on it.
                if (!CarPhoneApplication.memberGpsTerminalSN.equals("-1")
                        && !CarPhoneApplication.memberGpsTerminalSN.equals(LoginBean.terminalSN)) {
                    clearBaiduMap();//清除之前的地图
                }
                CarPhoneApplication.memberGpsTerminalSN = "-1";
            }

        }

        @Override
        public void onResponseJoin(JoinFleetResponse message) {
            // A join reply only refreshes the member list; the toast and auto-entry for join
            // answers are handled through GROUPLORD_AGREE_JOIN in mHandler.
            talkRightMemberRequest();
        }

        @Override
        public void onUpdateGpsAndAudioState(Map<String, Heartbeat> listMap) {

            // Works on the current list object, so the flags change in place; reassigning
            // talkGroupMemberList afterwards keeps the same list.
            List<TalkGroupMember> member = talkGroupMemberList;

            // Nothing is done until a member list has loaded, because new members are only added
            // alongside an existing one.
            if (!member.isEmpty()) {
                // An empty heartbeat map marks every member offline, and the drawer is always
                // redrawn.
                if (listMap.isEmpty()) {
                    for (TalkGroupMember tgg : member) {
                        tgg.setOnline(false);
                    }
                    talkGroupMemberList = member;
                    mHandler.sendEmptyMessage(UPDATE_GPS_AUDIO_STATE);
                } else {

                    // change records whether any flag changed, so the drawer is redrawn only when
                    // needed; a newly seen terminal always forces a redraw.
                    boolean change = false;

                    // This key set is a view of listMap, so removing a matched key also removes
                    // that heartbeat from the map, and the keys left after the loop are terminals
                    // with no list entry.
                    Set<String> setmap = listMap.keySet();
                    for (int i = 0; i < member.size(); i++) {
                        boolean isFound = false;
                        for (String set : setmap) {
                            Heartbeat temp = listMap.get(set);
                            // A member matches a heartbeat only when both the member id and the
                            // terminal SN agree, so one member on two terminals shows up as two
                            // entries.
                            if (member.get(i).getId() == temp.getMemberId()
                                    && member.get(i).getTerminalSN().equals(temp.getTerminalSN())) {
                                isFound = true;
                                if (temp.isShareAudio() != member.get(i).isShareAudio()) {
                                    member.get(i).setShareAudio(temp.isShareAudio());
                                    change = true;
                                }
                                if (temp.isShareGps() != member.get(i).isShareGPS()) {
                                    member.get(i).setShareGPS(temp.isShareGps());
                                    change = true;
                                }
                                // The loop breaks right after the removal, so the iteration never
                                // continues over the changed set.
                                setmap.remove(set);
                                break;
                            }
                        }
                        // Online state follows the match: a matched member turns online and an
                        // unmatched member turns offline, each counting as a change only when it
                        // differs.
                        if (isFound) {
                            if (!member.get(i).isOnline()) {
                                member.get(i).setOnline(true);
                                change = true;
                            }
                        } else if (member.get(i).isOnline()) {
                            member.get(i).setOnline(false);
                            change = true;
                        }
                    }
                    // Leftover heartbeats become new online members appended to the list.
                    if (!setmap.isEmpty()) {
                        for (String ss : setmap) {
                            Heartbeat temp = listMap.get(ss);
                            String nickNo = temp.getNick();
                            String carTernimalName = "";
                            // The nickname is read as "name-terminal": "Li-Car1" gives name "Li"
                            // and terminal "Car1"; "Li" gives name "Li" and an empty terminal;
                            // "Li-Car-1" splits into 3 parts and gives name "Li" and an empty
                            // terminal.
                            String[] nick2 = nickNo.split("-");
                            if (nick2.length == 2) {
                                carTernimalName = nick2[1];
                            }

                            // The new entry copies id, terminal SN and share flags from the
                            // heartbeat and is marked online, so the next update matches it like
                            // any other member.
                            TalkGroupMember gm = new TalkGroupMember();
                            gm.setId(temp.getMemberId());
                            gm.setName(nick2[0]);
                            gm.setTerminalName(carTernimalName);
                            gm.setOnline(true);
                            gm.setTerminalSN(temp.getTerminalSN());
                            gm.setShareAudio(temp.isShareAudio());
                            gm.setShareGPS(temp.isShareGps());
                            member.add(gm);
                        }
                        talkGroupMemberList = member;
                        mHandler.sendEmptyMessage(UPDATE_GPS_AUDIO_STATE);// 更新右侧
                    } else {
                        // With no new terminals, the drawer is redrawn only if a flag changed.
                        talkGroupMemberList = member;
                        if (change) {
                            mHandler.sendEmptyMessage(UPDATE_GPS_AUDIO_STATE);
                        }
                    }
                }
            }
        }
    };

}
