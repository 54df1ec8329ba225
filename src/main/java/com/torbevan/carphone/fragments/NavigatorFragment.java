/*
 * Hosts a map screen where the user picks a destination and sends it as a navigation command. A
 * destination can come from a double tap on the Baidu map, an address search, a recent place in
 * the swipe list, or the saved home and company addresses. The chosen place is held in
 * doubleClickPlace, and bottomButton's label and tag act as a mode: the save label with a HOME or
 * COMPANY tag stores the place in that slot, otherwise a press sends the place. Places persist in
 * BufferStore lists keyed by the login user name, with HOME and COMPANY suffixes for the two
 * slots. Geocoder results and send replies arrive through callbacks, and toasts are posted through
 * navHandler.
 */
package com.torbevan.carphone.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.velredor.clud.codec.protocol.autoSecure.CommonResultResp;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.torbevan.carphone.CarPhoneApplication;
import com.torbevan.carphone.ICallBack.IBtnCallBack;
import com.torbevan.carphone.ICallBack.IClienHanderCallBack;
import com.torbevan.carphone.R;
import com.torbevan.carphone.adapter.NavigatorAdapter;
import com.torbevan.carphone.bean.LoginBean;
import com.torbevan.carphone.bean.PlaceInfo;
import com.torbevan.carphone.session.NavigatorEventClient;
import com.torbevan.carphone.widget.BufferStore;
import com.torbevan.carphone.widget.LogUtil;
import com.torbevan.carphone.widget.SwipeListView;
import com.torbevan.utilsproject.Utils;
import com.torbevan.utilsproject.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as click, long-click, list item, adapter button and session-result listener, so
 * one instance dispatches all of these by view id or show type.
 */
public class NavigatorFragment extends GeneralFragment implements View.OnClickListener, IBtnCallBack, View.OnLongClickListener, AdapterView.OnItemClickListener, IClienHanderCallBack {

	private static final long serialVersionUID = 1L;
	protected static final String TAG = "NavigatorFragment";
	/**
	 * Suffixes appended to LoginBean.loginUserName to key the home and company stores; the same
	 * strings are used as bottomButton tags naming the slot to save into.
	 */
	public static final String HOME = "_home";
	public static final String COMPANY = "_company";
	private List<PlaceInfo> placePreferenceData = new ArrayList<PlaceInfo>();
	/**
	 * The home and company lists are used as single-element lists: saving clears and adds one
	 * place, and reading looks only at entry 0.
	 */
	private List<PlaceInfo> homePreferenceData = new ArrayList<PlaceInfo>();
	private List<PlaceInfo> companyPreferenceData = new ArrayList<PlaceInfo>();
	private View includeView;
	private View mView;
	private Button bottomButton;
	private ImageView addrHome;
	private ImageView addrCompany;
	private ImageView addrMaps;
	private EditText searchEdit;
	private ImageView findImg;
	private SwipeListView swipeMenuListview;
	private NavigatorAdapter navigatorAdapter;
	/**
	 * Message code that navHandler turns into a short toast of msg.obj.
	 */
	private static final int SHOW_TOAST = 7;
	/**
	 * Bound to the looper of the thread that constructs the fragment, so worker-thread and
	 * callback code can post toasts here to show them on that thread.
	 */
	private Handler navHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_TOAST:
				ToastTool.showShortBigToast(mActivity, "" + msg.obj.toString());
				break;

			default:
				break;
			}
		};
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.navigator, container, false);
		return mView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// Order matters: initBaidu reads mMapView found by initFindByIds, and init relies on the
		// views and map state set up by both.
		initFindByIds();
		initBaidu();
		init();
	}

	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void onDestroy() {
		// 回收
		mGeoCoder.destroy();
		// mGeoCoder is created in init; clearing the client callback stops later send results from
		// reaching this destroyed fragment.
		NavigatorEventClient.getInstance(mActivity.getApplicationContext()).setCallback(null);
		super.onDestroy();
	}

	public void init() {

		mActivity.updateBarButton(4);
		// One geocoder serves both address search and double-tap reverse lookup, through the
		// single geoCoderResultlistener.
		mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(geoCoderResultlistener);

		// The adapter gets the list's right-hand swipe width and reports delete and select taps
		// back through btnCallBack.
		navigatorAdapter = new NavigatorAdapter(mActivity, swipeMenuListview.getRightViewWidth());
		navigatorAdapter.setIBtnCallBack(this);
		swipeMenuListview.setAdapter(navigatorAdapter);
		swipeMenuListview.setOnItemClickListener(this);

		addrCompany.setOnClickListener(this);
		addrCompany.setOnLongClickListener(this);
		addrHome.setOnClickListener(this);
		addrHome.setOnLongClickListener(this);
		addrMaps.setOnClickListener(this);
		bottomButton.setOnClickListener(this);
		findImg.setOnClickListener(this);

		// 初始化数据
		placePreferenceData = new BufferStore<PlaceInfo>(LoginBean.loginUserName).read();
		navigatorAdapter.setData(placePreferenceData);
		// With no history the list is hidden with GONE, so it takes no space in the layout.
		if (placePreferenceData.isEmpty()) {
			swipeMenuListview.setVisibility(View.GONE);
		} else {
			swipeMenuListview.setVisibility(View.VISIBLE);
		}

		homePreferenceData = new BufferStore<PlaceInfo>(LoginBean.loginUserName + HOME).read();
		companyPreferenceData = new BufferStore<PlaceInfo>(LoginBean.loginUserName + COMPANY).read();

		// A non-null first entry means an address is saved; the MARK tag set here is what onClick
		// checks later to choose between navigating and entering save mode.
		if (!homePreferenceData.isEmpty() && homePreferenceData.get(0) != null) {
			addrHome.setBackgroundResource(R.drawable.navigation_home_location);
			addrHome.setTag(MARK);
		}

		if (!companyPreferenceData.isEmpty() && companyPreferenceData.get(0) != null) {
			addrCompany.setBackgroundResource(R.drawable.navigation_company_location);
			addrCompany.setTag(MARK);
		}
	}

	private void initFindByIds() {
		includeView = mView.findViewById(R.id.navigator_main);
		bottomButton = (Button) mView.findViewById(R.id.navigator_btn_bottom);
		mMapView = (MapView) mView.findViewById(R.id.navigator_bmapView);
		addrHome = (ImageView) mView.findViewById(R.id.navigator_img_home);
		addrCompany = (ImageView) mView.findViewById(R.id.navigator_img_company);
		addrMaps = (ImageView) mView.findViewById(R.id.navigator_img_maps);
		swipeMenuListview = (SwipeListView) mView.findViewById(R.id.navigator_swipemenulistview);
		searchEdit = (EditText) mView.findViewById(R.id.navigator_edit_content);
		findImg = (ImageView) mView.findViewById(R.id.navigator_img_find);

		swipeMenuListview.setPullRefreshEnable(false);
		// Tapping the panel background dismisses the keyboard; see the navigator_main case in
		// onClick.
		includeView.setOnClickListener(this);
	}

	private void initBaidu() {
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// 设置地图缩放级别
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(18.0f);
		mBaiduMap.setMapStatus(msu);

		mMapView.showZoomControls(false);
		// 去掉百度地图上的图标
		int count = mMapView.getChildCount();
		// Every direct ImageView child of the map view is hidden; children of other types stay
		// visible.
		for (int i = 0; i < count; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ImageView) {
				child.setVisibility(View.GONE);
			}
		}

		mUiSettings = mBaiduMap.getUiSettings();
		// Only zoom gestures remain; compass, rotation and tilt are switched off.
		mUiSettings.setCompassEnabled(false);
		mUiSettings.setRotateGesturesEnabled(false);
		mUiSettings.setOverlookingGesturesEnabled(false);

		// 设置地图双击事件监听
		mBaiduMap.setOnMapDoubleClickListener(doubleListener);

		// 设置定位图层配置信息，只有先允许定位图层后设置定位图层配置信息才会生效
		BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_my_location);
		myLocationConfig = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker);
		mBaiduMap.setMyLocationConfigeration(myLocationConfig);

		BDLocation location = CarPhoneApplication.getInstance().getGPS();
		// With no location fix yet, the map keeps its default centre at the zoom level set above.
		if (location != null) {
			LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		}

		// On a quick repeat tap, zoom gestures are turned off at ACTION_DOWN and restored at
		// ACTION_UP. This keeps the double tap from zooming the map while doubleListener handles
		// it.
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					LogUtil.debug(TAG, "\nonTouch  ACTION_DOWN");
					if (Utils.isFastDoubleClick()) {
						LogUtil.debug(TAG, "\nonTouch  isFastDoubleClick");
						mUiSettings.setZoomGesturesEnabled(false);
					}
					break;
				case MotionEvent.ACTION_UP:
					LogUtil.debug(TAG, "\nonTouch  ACTION_UP");
					if (!mUiSettings.isZoomGesturesEnabled()) {
						mUiSettings.setZoomGesturesEnabled(true);
					}
					break;

				default:
					break;
				}
			}
		});

	}

	/**
	 * Returns from the bare map view to the panel with the list and the shortcut icons.
	 */
	public void onClickLeftButton() {
		mActivity.updateBarButton(4);
		includeView.setVisibility(View.VISIBLE);
	}

	private static final String MARK = "Mark";
	private static final String SAVE = "Save";
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private UiSettings mUiSettings;
	private MyLocationConfiguration myLocationConfig;
	private PlaceInfo doubleClickPlace;

	@Override
	public void btnCallBack(int postion, int showType) {
		// showType 0 deletes the row at postion; showType 1 selects that row as the destination
		// and opens the map in navigate mode.
		switch (showType) {
		case 0:
			// Removing an out-of-range position throws; the catch logs it and the list is left
			// unchanged.
			try {
				placePreferenceData.remove(postion);
				navigatorAdapter.setData(placePreferenceData);
				if (placePreferenceData.isEmpty()) {
					swipeMenuListview.setVisibility(View.GONE);
				} else {
					swipeMenuListview.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1:
			bottomButton.setText(R.string.startnavigator);
			// Clearing the tag means a later bottom-button press sends the place rather than
			// saving it.
			bottomButton.setTag(null);
			doubleClickPlace = placePreferenceData.get(postion);
			updateMapStatus(doubleClickPlace);
			includeView.setVisibility(View.GONE);
			mActivity.updateBarButton(30);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Long-pressing home or company erases the stored address and drops MARK, so the next tap
		// enters save mode. Returning true consumes the event, so no click follows.
		switch (v.getId()) {
		case R.id.navigator_img_home:
			new BufferStore<PlaceInfo>(LoginBean.loginUserName + HOME).write(null, 1);
			addrHome.setBackgroundResource(R.drawable.navigation_home);
			addrHome.setTag(null);
			break;
		case R.id.navigator_img_company:
			new BufferStore<PlaceInfo>(LoginBean.loginUserName + COMPANY).write(null, 1);
			addrCompany.setBackgroundResource(R.drawable.navigation_company);
			addrCompany.setTag(null);
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		navigatorAdapter.setIndex(position - 1);
	}

	/**
	 * Records the tapped point, then starts a reverse lookup whose result arrives in
	 * onGetReverseGeoCodeResult.
	 */
	BaiduMap.OnMapDoubleClickListener doubleListener = new BaiduMap.OnMapDoubleClickListener() {

		@Override
		public void onMapDoubleClick(LatLng point) {
			LogUtil.debug(TAG, "\nonMapDoubleClick");
			myDoulbeClickPoint = point;
			mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
		}

	};

	OnGetGeoCoderResultListener geoCoderResultlistener = new OnGetGeoCoderResultListener() {

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			// A failed or empty search only shows a toast; the previous selection stays.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				ToastTool.showLongBigToast(mActivity, "没有检索到结果!");
			} else {
				PlaceInfo place = new PlaceInfo();
				place.setAddress(result.getAddress());
				place.setLatitude(result.getLocation().latitude);
				place.setLongitude(result.getLocation().longitude);
				// Search hits get needSave true, so the first navigate press adds them to the
				// history list.
				place.setNeedSave(true);
				doubleClickPlace = place;
				updateMapStatus(doubleClickPlace);
				includeView.setVisibility(View.GONE);
				mActivity.updateBarButton(30);
			}
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				// A lookup with no address text is ignored entirely: no toast, no marker, and
				// myDoulbeClickPoint keeps its value.
				if (TextUtils.isEmpty(result.getAddress())) {
					return;
				}
				Message msg = new Message();
				msg.what = SHOW_TOAST;
				msg.obj = "选取的地点是：" + result.getAddress();
				navHandler.sendMessage(msg);

				// The marker goes at the tapped point, while doubleClickPlace takes the geocoder's
				// location. For example, a tap at (31.2301, 121.4737) keeps its marker there even
				// if the resolved location differs slightly.
				if (myDoulbeClickPoint != null) {
					// 为了改变标记的状态
					doubleClickPlace = new PlaceInfo();
					doubleClickPlace.setAddress(result.getAddress());
					doubleClickPlace.setLatitude(result.getLocation().latitude);
					doubleClickPlace.setLongitude(result.getLocation().longitude);
					doubleClickPlace.setNeedSave(true);
					LatLng point = new LatLng(myDoulbeClickPoint.latitude, myDoulbeClickPoint.longitude);
					BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_other_location);
					OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
					clearBaiduOverlay();
					mBaiduMap.addOverlay(option);
					// Clearing the point means a later result without a fresh tap will not move
					// the marker.
					myDoulbeClickPoint = null;
				}
			}
		}
	};
	protected LatLng myDoulbeClickPoint;
	private GeoCoder mGeoCoder;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigator_btn_bottom:
			// Utils.isFastDoubleClick guards against a quick repeated press sending the command
			// twice.
			if (!Utils.isFastDoubleClick()) {
				// Nothing can be saved or sent until a place is chosen.
				if (doubleClickPlace == null) {
					Message msg = new Message();
					msg.what = SHOW_TOAST;
					msg.obj = "请双击选取地点!";
					navHandler.sendMessage(msg);
					return;
				}
				// Save mode is detected by comparing the button's label with the navigator_save
				// string, so the label set in onClick drives this branch.
				if (bottomButton.getText().equals(mActivity.getString(R.string.navigator_save))) {
					// 保存至首页 或 公司地址
					if (bottomButton.getTag() != null) {
						// 首页地址
						if (bottomButton.getTag().equals(HOME)) {
							// The slot keeps only the latest place. The break skips the navigation
							// send below, so saving never also navigates.
							homePreferenceData.clear();
							homePreferenceData.add(doubleClickPlace);
							new BufferStore<PlaceInfo>(LoginBean.loginUserName + HOME).write(homePreferenceData, 1);
							addrHome.setBackgroundResource(R.drawable.navigation_home_location);
							addrHome.setTag(MARK);
							// 清理
							bottomButton.setText(R.string.startnavigator);
							bottomButton.setTag(null);
							includeView.setVisibility(View.VISIBLE);
							break;
						}
						// 公司地址
						else if (bottomButton.getTag().equals(COMPANY)) {
							companyPreferenceData.clear();
							companyPreferenceData.add(doubleClickPlace);
							new BufferStore<PlaceInfo>(LoginBean.loginUserName + COMPANY).write(companyPreferenceData, 1);
							addrCompany.setBackgroundResource(R.drawable.navigation_company_location);
							addrCompany.setTag(MARK);
							// 清理
							bottomButton.setText(R.string.startnavigator);
							bottomButton.setTag(null);
							includeView.setVisibility(View.VISIBLE);
							break;
						}
					}
				} else {
					// needSave marks places not yet in history. Clearing it before adding keeps a
					// repeat press from listing the same place twice.
					if (doubleClickPlace.isNeedSave()) {
						doubleClickPlace.setNeedSave(false);
						placePreferenceData.add(doubleClickPlace);
						navigatorAdapter.setData(placePreferenceData);
						if (placePreferenceData.isEmpty()) {
							swipeMenuListview.setVisibility(View.GONE);
						} else {
							swipeMenuListview.setVisibility(View.VISIBLE);
						}
					}
				}
				
				includeView.setVisibility(View.VISIBLE);
				mActivity.updateBarButton(4);
				
				// Copying into finals makes the worker thread send the place chosen at press time,
				// even if doubleClickPlace changes meanwhile.
				final NavigatorFragment fragment = this;
				final PlaceInfo place = doubleClickPlace;
				// 发送导航命令
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The send runs on a new thread. Registering the fragment as callback lets
						// the later reply reach clientHandlerCallBack, and the send result toast
						// is routed through navHandler.
						NavigatorEventClient navigator = NavigatorEventClient.getInstance(mActivity.getApplicationContext());
						navigator.setCallback(fragment);
						boolean result = navigator.sendNavCmdRequest(place);
						Message msg = new Message();
						msg.what = SHOW_TOAST;
						if (result) {
							msg.obj = "导航命令已发送!";
						} else {
							msg.obj = "导航命令发送失败!";
						}
						navHandler.sendMessage(msg);
					}
				}).start();
			}
			break;

		case R.id.navigator_main:
			// Tapping the panel background hides the keyboard only when the search field has
			// focus.
			if (searchEdit.isFocused()) {
				InputMethodManager manager = (InputMethodManager) mActivity.getApplicationContext().getSystemService(
				        Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
				searchEdit.clearFocus();
			}
			break;
		case R.id.navigator_img_find:
			if (!Utils.isFastDoubleClick()) {
				String sear = searchEdit.getText().toString();
				if (TextUtils.isEmpty(sear)) {
					Message msg = new Message();
					msg.what = SHOW_TOAST;
					msg.obj = "请输入地名!";
					navHandler.sendMessage(msg);
				} else {
					// The search result arrives in onGetGeoCodeResult.
					mGeoCoder.geocode(new GeoCodeOption().city("").address(sear));
				}
			}
			break;

		case R.id.navigator_img_home:
			clearBaiduOverlay();
			// Without MARK the slot is empty: the selection is cleared and the save label is
			// shown, so a double-tapped or searched place can be stored. With MARK, the stored
			// place is shown and the button navigates to it.
			if (addrHome.getTag() == null || !addrHome.getTag().equals(MARK)) {
				doubleClickPlace = null;
				bottomButton.setText(mActivity.getString(R.string.navigator_save));
			} else {
				doubleClickPlace = homePreferenceData.get(0);
				// 状态改变
				updateMapStatus(doubleClickPlace);
				bottomButton.setText(mActivity.getString(R.string.startnavigator));
			}

			// The tag is set in both cases, but it selects the save slot only while the save label
			// is showing.
			bottomButton.setTag(HOME);
			includeView.setVisibility(View.GONE);
			mActivity.updateBarButton(30);
			break;

		case R.id.navigator_img_company:
			clearBaiduOverlay();
			if (addrCompany.getTag() == null || !addrCompany.getTag().equals(MARK)) {
				doubleClickPlace = null;
				bottomButton.setText(mActivity.getString(R.string.navigator_save));
			} else {
				doubleClickPlace = companyPreferenceData.get(0);
				// 状态改变
				updateMapStatus(doubleClickPlace);
				bottomButton.setText(mActivity.getString(R.string.startnavigator));
			}

			bottomButton.setTag(COMPANY);
			includeView.setVisibility(View.GONE);
			mActivity.updateBarButton(30);
			break;

		case R.id.navigator_img_maps:
			// 清理地图
			clearBaiduOverlay();
			// Plain map mode: there is no selection, and the button shows the navigate label.
			doubleClickPlace = null;
			includeView.setVisibility(View.GONE);
			bottomButton.setText(mActivity.getString(R.string.startnavigator));
			mActivity.updateBarButton(30);
			break;

		default:
			break;
		}

	}

	/**
	 * Exceptions from clearing the map are printed and ignored, so callers always go on to add
	 * their marker.
	 */
	private void clearBaiduOverlay() {
		try {
			mBaiduMap.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null place is ignored. Otherwise every overlay is cleared, a single marker is added at the
	 * place, and the map pans there.
	 */
	private void updateMapStatus(PlaceInfo place) {
		if (place != null) {
			clearBaiduOverlay();
			LatLng point = new LatLng(place.getLatitude(), place.getLongitude());
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_other_location);
			OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
			mBaiduMap.addOverlay(option);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
			mBaiduMap.animateMapStatus(u);
		}
	}

	/**
	 * 导航返回状态
	 */
	@Override
    public void clientHandlerCallBack(Object object) {
        // The fragment registers itself as NavigatorEventClient's callback before sending, so
        // replies arrive here. A null object shows nothing. Otherwise it is cast to
        // CommonResultResp, each known result code picks its own toast text, and any other code
        // shows a generic failure.
        if (object != null) {
        	CommonResultResp resp = (CommonResultResp)object;
        	LogUtil.debug(TAG, "clientHandlerCallBack resp.getResultCode()=" + resp.getResultCode());
        	Message msg = new Message();
        	msg.what = SHOW_TOAST;
        	switch (resp.getResultCode()) {
			case 0:
				msg.obj = "当前车机没有在线，导航信息已暂存服务器!";
				navHandler.sendMessage(msg);
				break;
			case -1:
				msg.obj = "你当前没有终端，导航失败!";
				navHandler.sendMessage(msg);
				break;
			case 1:
				msg.obj = "导航成功!";
				navHandler.sendMessage(msg);
				break;

			default:
				msg.obj = "导航失败!";
				navHandler.sendMessage(msg);
				break;
			}
        }
    }

}
