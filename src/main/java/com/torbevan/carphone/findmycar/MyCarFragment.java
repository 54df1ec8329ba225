/*
 * Shows the user's car terminals as markers on a Baidu map and as rows in a side list, kept
 * current by messages from a UDP client that onResume starts with this fragment as its callback.
 * clientHandlerCallBack turns each decoded message into a MarkerInfo stored in myCarTerminalMap
 * under its terminal serial number, queues new serial numbers in myTempCarInfos and posts a code
 * to carHandler. carHandler refreshes the adapter and calls freshMemberLocatiol, which merges the
 * queue into myCarInfos and redraws a marker for each listed terminal. mycarTraceGpsTerminalSN
 * names the terminal the map keeps centred on, and isShowInfoWindow with showMarkerInfo keep a
 * tapped marker's label shown across redraws.
 */
package com.torbevan.carphone.findmycar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.velredor.clud.codec.common.DecodeDataContainer;
import com.velredor.clud.domain.autoSecure.CarGPSInfo;
import com.velredor.clud.domain.autoSecure.CarTraceRespInfo;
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.torbevan.carphone.CarPhoneApplication;
import com.torbevan.carphone.ICallBack.IClienHanderCallBack;
import com.torbevan.carphone.R;
import com.torbevan.carphone.adapter.MyTerminalAdapter;
import com.torbevan.carphone.bean.MarkerInfo;
import com.torbevan.carphone.fragments.GeneralFragment;
import com.torbevan.carphone.session.MycarMinaUDPClient;
import com.torbevan.utilsproject.Utils;
import com.torbevan.utilsproject.utils.ToastTool;
import com.torbevan.utilsproject.utils.WaitTool;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 我的车辆
 */
public class MyCarFragment extends GeneralFragment implements IClienHanderCallBack, AdapterView.OnItemClickListener, BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener {

	/**
	 * Message code whose obj is the toast text; it sits apart from the codes 0x00 to 0x05 that
	 * carHandler also handles.
	 */
	protected static final int SHOW_TOAST = 0x09;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private View mView;
	private static final String TAG = "MyCarFragment";
	/** Vector<String>较高的安全性 */
	private Vector<String> myCarInfos = new Vector<String>();
	/**
	 * Serial numbers added by the callback but not yet drawn; freshMemberLocatiol moves them into
	 * myCarInfos, whose order sets both the drawing order and the zIndex of each marker.
	 */
	private Vector<String> myTempCarInfos = new Vector<String>();
	private static final long serialVersionUID = 1L;
	private String traceTerminalSN = "";
	/** ConcurrentHashMap较高的安全性 */
	private ConcurrentHashMap<String, MarkerInfo> myCarTerminalMap = new ConcurrentHashMap<String, MarkerInfo>();
	/**
	 * Set once the loading dialog is requested, so that the first server message alone sends the
	 * dismiss code.
	 */
	protected boolean isShowDialog = false;

	private MyTerminalAdapter myTerminalAdapter;
	private ListView myTerminalList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Queues the loading dialog, which stays up until clientHandlerCallBack handles the first
		// message from the server.
		carHandler.sendEmptyMessage(0x00);
		isShowDialog = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.mycar, container, false);

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity.updateBarButton(1);
		// Views must be looked up first, because initBaidu reads mMapView.
		initFindByIds();
		initBaidu();
	}

	/**
	 * 初始化
	 */
	private void init() {

		// Runs on every onResume, so a new adapter replaces the old one each time; onResume fills
		// it from myCarTerminalMap right after.
		myTerminalAdapter = new MyTerminalAdapter(mActivity);

		myTerminalList.setAdapter(myTerminalAdapter);
		myTerminalList.setOnItemClickListener(this);

	}

	private void initFindByIds() {
		mMapView = (MapView) mView.findViewById(R.id.bmapView);
		myTerminalList = (ListView) mView.findViewById(R.id.my_right_terminal_list);
	}
	private void initBaidu()
	{
		mBaiduMap=mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
	    mMapView.showZoomControls(false);
		
	   
		// Hides every direct ImageView child of the map view, leaving only the map and the
		// overlays drawn on it.
		int count = mMapView.getChildCount(); 
		for (int i = 0; i < count; i++) { 
		  View child = mMapView.getChildAt(i); 
		  if (child instanceof ImageView) { 
		      child.setVisibility(View.GONE); 
		  } 
		}
		
		
		
		UiSettings mUiSettings=mBaiduMap.getUiSettings();
		//指南针
		mUiSettings.setCompassEnabled(false);
		//旋转
		mUiSettings.setRotateGesturesEnabled(false);
		//俯视手势
		mUiSettings.setOverlookingGesturesEnabled(false);
		
		 // Zooms to level 18 and then centres on the phone's last fix. Coordinates of zero or
		 // below count as no fix, and any exception leaves the default centre. isFirstGPS is reset
		 // so the first car report recentres the map once more.
		 MapStatusUpdate msu=MapStatusUpdateFactory.zoomTo(18.0f);
		 mBaiduMap.setMapStatus(msu);
		 isFirstGPS=true;
		 try{
			 BDLocation gps=CarPhoneApplication.getInstance().getGPS();
			 if(gps!=null&&gps.getLongitude()>0&&gps.getLatitude()>0){
				 LatLng latLng=new LatLng(gps.getLatitude(),gps.getLongitude());
				 MapStatusUpdate u=MapStatusUpdateFactory.newLatLng(latLng);
				mBaiduMap.setMapStatus(u);
			 }
		 }catch (Exception e) {
		}
		
		 mBaiduMap.setOnMarkerClickListener(this);
		 mBaiduMap.setOnMapClickListener(this);
	}

	
	@Override
	public void onStart() {
		super.onStart();
		
	}

	@Override
	public void onResume() {
		 mMapView.onResume();
		super.onResume();
		init();

		
		// The client is set up off the calling thread; its callback does no view work itself and
		// hands that work to carHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				MycarMinaUDPClient.getMinaUDPSender().init(mActivity, MyCarFragment.this);
			}
		}).start();

		
		mBaiduMap.setMyLocationEnabled(true);
		// Redraws the terminals already known, for example after returning from the background,
		// and refills the new adapter.
		freshMemberLocatiol(myCarInfos);
		myTerminalAdapter.setData(myCarTerminalMap);
		
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
		
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onDestroyView() {
		// Drops queued 0x04 redraws, which would otherwise reach freshMemberLocatiol after the
		// view is gone.
		carHandler.removeMessages(0x04);
		mView = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		MycarMinaUDPClient.getMinaUDPSender().disConnect();

		myCarTerminalMap.clear();
		myTempCarInfos.clear();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		super.onDestroy();
		
	}

	@Override
	public void clientHandlerCallBack(Object object) {
		// Only the first message of any type closes the dialog.
		if (isShowDialog) {
			carHandler.sendEmptyMessage(0x01);// 关闭
			isShowDialog = false;
		}

		if (object instanceof DecodeDataContainer) {
			DecodeDataContainer decodeObject = (DecodeDataContainer) object;
			Log.d(TAG, "wcarphone  clientHandlerCallBack----->>>decodeObject: " + decodeObject.toString());
			switch (decodeObject.getBizType()) {
			case BIZ_CAR_TRACE_CMD_RESP:
				CarTraceRespInfo traceInfo = (CarTraceRespInfo) decodeObject.getProtocolObject().getBizData();

				int respType = traceInfo.getRespType();
				// A response type of 0 means no terminal is bound. Clearing the map and the queue,
				// then posting 0x03, leaves every serial number in myCarInfos without an entry, so
				// the redraw clears the map and draws no marker. After 1.5 s the map recentres on
				// the phone.
				if (respType == 0) {
					Message msg = new Message();
					msg.what = SHOW_TOAST;
					msg.obj = "你没有任何车机终端,请到车机绑定!";
					carHandler.sendMessage(msg);
					myCarTerminalMap.clear();
					myTempCarInfos.clear();
					carHandler.sendEmptyMessage(0x03);

					
					carHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							try{
								 BDLocation gps=CarPhoneApplication.getInstance().getGPS();
								 if(gps!=null&&gps.getLongitude()>0&&gps.getLatitude()>0){
									 LatLng latLng=new LatLng(gps.getLatitude(),gps.getLongitude());
									 MapStatusUpdate u=MapStatusUpdateFactory.newLatLng(latLng);
									 mBaiduMap.setMapStatus(u);
								 }
							 }catch (Exception e) {
							}
						}
					}, 1500);
					
				}

				break;
			// Only a terminal already known is changed: it is stored again as offline, with the
			// position and details carried in the message.
			case BIZ_CAR_FORBIDDEN_TRACE:
				CarGPSInfo offlineGPSInfo = null;
				try {
					offlineGPSInfo = (CarGPSInfo) decodeObject.getProtocolObject().getBizData();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

				String offlineTerminalSN = offlineGPSInfo.getTerminalSN();
				if (myCarTerminalMap.get(offlineTerminalSN) != null) {
					MarkerInfo mark = new MarkerInfo();
					mark.setTerminalSN(offlineGPSInfo.getTerminalSN());
					mark.setLatitude(offlineGPSInfo.getLatitude());
					mark.setLongitude(offlineGPSInfo.getLongitude());
					mark.setCarLogo(offlineGPSInfo.getCarLogo());
					mark.setCarNO(offlineGPSInfo.getCarNO());
					mark.setDirection(offlineGPSInfo.getDirection());
					mark.setOnline(false);
					myCarTerminalMap.put(offlineTerminalSN, mark);

					carHandler.sendEmptyMessage(0x03);
				}

				break;
			// GPS reports and every other business type land here; a payload that is not
			// CarGPSInfo fails the cast and ends the callback.
			case BIZ_CAR_GPS_REPORT:
			default:
				CarGPSInfo gpsData = null;
				try {
					gpsData = (CarGPSInfo) decodeObject.getProtocolObject().getBizData();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

				String terminalSN = gpsData.getTerminalSN();
				// The first report after initBaidu centres the map on that car and makes it the
				// tracked terminal, but only if both coordinates are positive.
				if(isFirstGPS){
					isFirstGPS=false;
					if(gpsData!=null){
						 try{
							 if(gpsData.getLongitude()>0&&gpsData.getLatitude()>0){
								 mycarTraceGpsTerminalSN=terminalSN;
								 LatLng latLng=new LatLng(gpsData.getLatitude(),gpsData.getLongitude());
								 MapStatusUpdate u=MapStatusUpdateFactory.newLatLng(latLng);
								 mBaiduMap.setMapStatus(u);
							 }
						 }catch (Exception e) {
						}
					}
				}
				// An unknown serial number is added both to the map and to the queue, so the next
				// redraw draws its marker.
				if (myCarTerminalMap.get(terminalSN) == null) {
					// 新增
					MarkerInfo info = new MarkerInfo();
					info.setTerminalSN(gpsData.getTerminalSN());
					info.setLatitude(gpsData.getLatitude());
					info.setLongitude(gpsData.getLongitude());
					info.setCarLogo(gpsData.getCarLogo());
					info.setCarNO(gpsData.getCarNO());
					info.setDirection(gpsData.getDirection());
					info.setOnline(gpsData.isOnLine());
					myCarTerminalMap.put(terminalSN, info);

					myTempCarInfos.add(terminalSN);
					carHandler.sendEmptyMessage(0x03);
				}

				else {

					MarkerInfo mark = myCarTerminalMap.get(terminalSN);
					// 不更新
					if (!gpsData.isOnLine() && !mark.isOnline() && mark.getCarNO().equals(gpsData.getCarNO())
							&& mark.getCarLogo().equals(gpsData.getCarLogo())) {
						if (carHandler != null && !myCarInfos.isEmpty()) {
							carHandler.sendEmptyMessage(0x04);
						}
						
						return;
					}
					// 更新
					else {
						MarkerInfo markinfo = new MarkerInfo();
						markinfo.setTerminalSN(gpsData.getTerminalSN());
						markinfo.setLatitude(gpsData.getLatitude());
						markinfo.setLongitude(gpsData.getLongitude());
						markinfo.setCarLogo(gpsData.getCarLogo());
						markinfo.setCarNO(gpsData.getCarNO());
						markinfo.setDirection(gpsData.getDirection());
						markinfo.setOnline(gpsData.isOnLine());
						myCarTerminalMap.put(terminalSN, markinfo);
						carHandler.sendEmptyMessage(0x03);
					}
				}
				
				
				break;

			}
		}
	}

	private void freshMemberLocatiol(List<String> infos) {

		// 添加未显示记录
		if (!myTempCarInfos.isEmpty()) {
			// Held against the UDP thread adding to it, so no serial number is cleared unmerged.
			// One still drawn from before a "no terminal bound" answer is not added twice.
			synchronized (myTempCarInfos) {
				myTempCarInfos.removeAll(myCarInfos);
				myCarInfos.addAll(myTempCarInfos);
				myTempCarInfos.clear();
			}
		}

		// With an empty list the map is neither cleared nor redrawn.
		if (!infos.isEmpty()) {
			try {
				// Clearing removes every overlay, including a shown info window; the next step
				// restores that window from showMarkerInfo as it was saved at the tap.
				mBaiduMap.clear();
			} catch (Exception e) {
				
			}
			try {
			    if(isShowInfoWindow)
			    {
			    	showMarkerInfoWindow(showMarkerInfo);
			    }
				memberOverlayOptions=null;
				// 遍历集合
				Iterator<String> iterator = infos.iterator();
				int index =0;
				while (iterator.hasNext()) {
					String set = iterator.next();
					MarkerInfo info = myCarTerminalMap.get(set);
					// 坐标效验
					if (info == null || info.getLatitude() <= 0 || info.getLongitude() <= 0) {
						continue;
					}

					LatLng latLng = new LatLng(info.getLatitude(), info.getLongitude());
					double direction = info.getDirection();

					if (Double.isNaN(direction)) {
						direction = 0;
					}
					// Counts only the markers drawn, so three valid terminals get zIndex 1, 2 and
					// 3 in list order, and later ones draw on top.
					index++;
					BitmapDescriptor mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.location_marker);
					memberOverlayOptions = new MarkerOptions().position(latLng).icon(mIconMaker)
							.anchor(0.5f, 0.5f).zIndex(index);

					Marker marker = (Marker) mBaiduMap.addOverlay(memberOverlayOptions);
					Bundle bundle = new Bundle();
					// Stored under "info" so that onMarkerClick can read the terminal back from
					// the tapped marker.
					bundle.putSerializable("info", info);
					marker.setExtraInfo(bundle);
					
					// Every redraw recentres on the tracked terminal while it is online.
					if(info.isOnline()&&info.getTerminalSN().equals(mycarTraceGpsTerminalSN)&&info.getLatitude()>0&&info.getLongitude()>0){
						MapStatusUpdate u=MapStatusUpdateFactory.newLatLng(latLng);
						mBaiduMap.setMapStatus(u);
					}

				}
			} catch (Exception e) {

				// One failure ends the loop, so markers after the failing one are not drawn on
				// this pass.
				e.printStackTrace();
			}
		}
	}

	private Handler carHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x00: // loading
				WaitTool.showDialog(MyCarFragment.this.mActivity, "");
				break;
			case 0x01: // 关闭
				WaitTool.dismissDialog();
				break;
			// 0x03 falls through into 0x04, so a data change refreshes the list and then redraws
			// the markers, while 0x04 only redraws.
			case 0x03:
				
				myTerminalAdapter.setData(myCarTerminalMap);
			case 0x04:
				freshMemberLocatiol(myCarInfos);
				break;
			case 0x05:
				// msg.obj must be a LatLng, or the cast throws.
				MapStatusUpdate u=MapStatusUpdateFactory.newLatLng((LatLng)msg.obj);
				mBaiduMap.setMapStatus(u);
				break;	
			case SHOW_TOAST:
				ToastTool.showLongBigToast(mActivity, "" + msg.obj.toString());
				break;
			default:
				break;
			}
		}

	};
	private boolean isShowInfoWindow=false;
    private OverlayOptions memberOverlayOptions;
	private String mycarTraceGpsTerminalSN;
	private MarkerInfo showMarkerInfo;
	private boolean isFirstGPS=true;

	private InfoWindow mInfoWindow;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Repeated taps in quick succession are ignored.
		if(Utils.isFastDoubleClick())
			return;
		List<MarkerInfo> data = myTerminalAdapter.getData();
		String terminalSN = data.get(position).getTerminalSN();
		
		if (!TextUtils.isEmpty(terminalSN)) {
			// The picked row becomes the tracked terminal, so later redraws keep the map on it
			// while it is online.
			mycarTraceGpsTerminalSN=terminalSN;
			MarkerInfo info = myCarTerminalMap.get(terminalSN);
			if(info.getLatitude()>0&&info.getLongitude()>0){
				MapStatusUpdate u=MapStatusUpdateFactory.newLatLng(new LatLng(info.getLatitude(),info.getLongitude()));
				mBaiduMap.setMapStatus(u);
			}
			
		}
	}
	
	@Override
	public void onMapClick(LatLng point) {
		// Clearing the flag and redrawing removes the info window, because the redraw clears all
		// overlays; this happens only when myCarInfos is not empty.
		isShowInfoWindow=false;
		
		freshMemberLocatiol(myCarInfos);
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		// Returning false leaves map POI taps unhandled here.
		return false;
	}

	/**
	 * 百度地图图标点击事件
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Reads the MarkerInfo that freshMemberLocatiol attached, and keeps it so redraws can show
		// its window again; returning true marks the tap as handled.
		showMarkerInfo = (MarkerInfo) marker.getExtraInfo().get("info");	
		showMarkerInfoWindow(showMarkerInfo);
		isShowInfoWindow=true;
		return true;
	}

	/**
	 * 创建infowindow
	 */
	@SuppressLint("ResourceAsColor")
	private void showMarkerInfoWindow(MarkerInfo info){
		//创建InfoWindow展示的view
		Button location = new Button(mActivity.getApplication());
        location.setBackgroundResource(R.drawable.popwindow_bg);
        location.setPadding(5, 5, 5, 15);
	    // A terminal with no plate number gets a fixed placeholder label.
	    if(TextUtils.isEmpty(info.getCarNO())){
	    	location.setText("暂无牌照");
	    }else{
	    	 location.setText(info.getCarNO());
	    }
		LatLng pt =new LatLng( info.getLatitude(),info.getLongitude());
		// The label is drawn at the marker's coordinates shifted by -35 on the y axis, which
		// places it above the marker; tapping it hides the window.
		mInfoWindow = new InfoWindow( BitmapDescriptorFactory.fromView(location), pt, -35, new InfoWindow.OnInfoWindowClickListener() {
		    @Override
		    public void onInfoWindowClick() {
		            
		    		mBaiduMap.hideInfoWindow();
	    		
			}
		});
	mBaiduMap.showInfoWindow(mInfoWindow);
	}
}
