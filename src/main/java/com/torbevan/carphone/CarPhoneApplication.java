/*
 * Application singleton that keeps app-wide state in static fields and shared services. It builds
 * a device id from telephony and Android ids, loads the saved switches and login into LoginBean,
 * receives Baidu location fixes and forwards them to a talk client and a handler, and drives APK
 * downloads through DownloadManager. onCreate sets the instance, computes uuid, then runs init
 * before it creates the location client, which the welcome activity later starts. Downloads are
 * tracked by downloadId, where -1 means none. A ContentObserver on the downloads provider calls
 * queryDownloadStatus, which reports progress, completion or failure to the caller's Handler.
 */
package com.torbevan.carphone;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.velredor.clud.domain.talkServer.JoinFleetRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.torbevan.carphone.audio.AudioController;
import com.torbevan.carphone.bean.LoginBean;
import com.torbevan.carphone.download.CheckAndUpdateApk;
import com.torbevan.carphone.interphone.TalkClient;
import com.torbevan.carphone.widget.LogUtil;
import com.torbevan.carphone.widget.TalkSettings;
import com.torbevan.utilsproject.CrashHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CarPhoneApplication extends Application {

	/**
	 * Assigned in onCreate, so getInstance returns the running application from then on.
	 */
	private static CarPhoneApplication instance;

	/**
	 * A single listener object, so destoryLocation can unregister the same instance that onCreate
	 * registered.
	 */
	private MyLocationListener mMyLocationListener = new MyLocationListener();
	/**
	 * Receives the direction, latitude and longitude of each fix; null until setGroupTalkClient is
	 * called.
	 */
	private TalkClient groupTalkClient = null;
	private RequestQueue mRequestQueue;

	public LocationClient mLocationClient;

	/**
	 * Share-location and talk switches, which init loads from FLAG_SHARE_FILE_NAME with true as
	 * the default.
	 */
	public static boolean iLocationOpen;
	public static boolean iTalk;

	public static CarPhoneApplication getInstance() {
		if (null == instance)
			instance = new CarPhoneApplication();
		return instance;
	}

	public static boolean isLogined = false;

	public static final String FLAG_SHARE_FILE_NAME = "intercarPhoneLocalInfo";
	public static final String FLAG_SHARE_VALUE_LOCATION = "location";
	public static final String FLAG_SHARE_VALUE_TALK = "talk";

	public static final String CAR_SHAREPREFENCE = "torbevan_carphone";
	public static final String CAR_LOGIN_RECORD_SHAREPREFENCE = "torbevan_carphone_login_record";

	/**
	 * When set, it gets an empty message with what 19 on every non-null location fix.
	 */
	public static Handler interpnoneHandler;

	public BDLocation getGPS() {

		return bdGPSLocation;
	}

	public void setGroupTalkClient(TalkClient talkClient) {
		groupTalkClient = talkClient;
	}

	/**
	 * The queue is created lazily with the application context; the check is repeated inside the
	 * lock so two threads cannot both build a queue.
	 */
	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null)
			synchronized (CarPhoneApplication.class) {
				if (mRequestQueue == null)
					mRequestQueue = Volley.newRequestQueue(getApplicationContext());
			}
		return mRequestQueue;
	}

	@Override
	public void onCreate() {
		LogUtil.debug("InterCarPhoneFragment", "CarPhoneApplication onCreate");
		super.onCreate();
		// Set before anything else so that code reached from init and the listeners can get this
		// instance through getInstance.
		instance = this;

		// Computed before init so terminalSN is filled even when no login is saved; init
		// recomputes it only if uuid is still empty.
		obtainUUID();
		LoginBean.terminalSN = uuid;

		init();

		// The client is only created and registered here; CarPhoneWelcomActivity sets its options
		// and starts it.
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(mMyLocationListener);
		SDKInitializer.initialize(this);
		CrashHandler crashHandler = CrashHandler.getInstance();

		crashHandler.init(getApplicationContext());
	}

	@Override
	public void onTerminate() {
		destoryLocation();
		super.onTerminate();
	}

	/**
	 * Applies an option with GPS off before stopping and unregistering. Any exception is swallowed
	 * so termination continues.
	 */
	private void destoryLocation() {
		try {

			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(false);
			option.setNeedDeviceDirect(true);
			option.setCoorType("bd09ll");
			option.setProdName("torbevan");
			mLocationClient.setLocOption(option);
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(mMyLocationListener);
		} catch (Exception e) {

		}
	}

	/**
	 * Clears the download folder only while no download is tracked.
	 */
	private void deleteApk() {
		if (downloadId == -1) {
			File file = new File(dirPATH);
			if (file.exists()) {
				delete(file);
			}
		}
	}

	/**
	 * Children are removed first because File.delete cannot remove a non-empty directory. An empty
	 * or unlistable directory is deleted at once.
	 */
	private void delete(File dir) {
		// 递归删除一个文件夹下的所有文件包括目录

		if (dir.isFile()) {
			dir.delete();
		} else if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			if (files == null || files.length == 0) {
				dir.delete();
				return;
			}

			for (int i = 0; i < files.length; i++) {
				delete(files[i]);
			}
			dir.delete();
		}
	}

	/**
	 * Loads and applies the switches from FLAG_SHARE_FILE_NAME, then the saved login from
	 * CAR_SHAREPREFENCE. A missing or empty "login" value means logged out, and the other
	 * LoginBean fields are then left untouched.
	 */
	public void init() {
		SharedPreferences sp = getSharedPreferences(FLAG_SHARE_FILE_NAME,
				Context.MODE_PRIVATE);
		iLocationOpen = sp.getBoolean(FLAG_SHARE_VALUE_LOCATION, true);

		iTalk = sp.getBoolean(FLAG_SHARE_VALUE_TALK, true);
		initTalkSetting();
		sp = getSharedPreferences(CAR_SHAREPREFENCE, Context.MODE_PRIVATE);

		String login = sp.getString("login", "");
		if (TextUtils.isEmpty(login)) {
			isLogined = false;
		} else {
			isLogined = true;
			LoginBean.loginUserName = login;
			// The terminal name comes from the device maker, not from preferences.
			LoginBean.terminalName = Build.MANUFACTURER;
			LoginBean.accessToken = sp.getString("accessToken", "");
			LoginBean.nickName = sp.getString("nickName", "");
			// -1 marks a missing saved user id.
			LoginBean.userId = sp.getInt("userId", -1);
			if (TextUtils.isEmpty(uuid))
				obtainUUID();
			LoginBean.terminalSN = uuid;
			LoginBean.isRememberPwd = sp.getBoolean("isRememberPwd", false);
			LoginBean.rememberPwd = sp.getString("rememberPwd", "");

		}
	}

	/**
	 * setApplication must come before the puts. The talk switch is inverted into the mute flag,
	 * and failures are printed so startup goes on.
	 */
	private void initTalkSetting() {
		TalkSettings.getInstance().setApplication(this);
		try {

			TalkSettings.getInstance().putBoolean(TalkSettings.ETalkSettings.SHARE_GPS,
					iLocationOpen);
			TalkSettings.getInstance().putBoolean(TalkSettings.ETalkSettings.SHARE_AUDIO,
					iTalk);
			AudioController.getInstance().setMute(!iTalk);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			if (location == null) {
				return;
			}

			// Kept as the latest fix that getGPS returns; null fixes are dropped above, so the
			// previous fix stays.
			bdGPSLocation = location;
			if (groupTalkClient != null) {
				groupTalkClient.setDirection(location.getDirection());
				groupTalkClient.setLatitude(location.getLatitude());
				groupTalkClient.setLongitude(location.getLongitude());

			}

			if (interpnoneHandler != null) {
				// 定位更新消息
				interpnoneHandler.sendEmptyMessage(19);
			}
		}
	}

	/**
	 * 唯一标识ID
	 * */
	public static String uuid;
	public static int screenWidthPixels;
	public static int screenHeightPixels;
	public static CarPhoneUtils.PageFragmentEnum currentPage = CarPhoneUtils.PageFragmentEnum.MYCAR;

	private BDLocation bdGPSLocation;

	/**
	 * 获取UUID
	 * */
	private void obtainUUID() {
		final TelephonyManager tm = (TelephonyManager) getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Use the Tablet DeviceId, IMEI for GSM and the MEID or ESN for CDMA

		final String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null id into the text "null", so hashCode is never called
		// on null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ Settings.Secure.getString(
						getContentResolver(),
						Settings.Secure.ANDROID_ID);

		// The Android id hash fills the high 64 bits. The low 64 bits hold the device hash shifted
		// up 32 bits, joined with the serial hash; for example, device hash 0x12345678 and serial
		// hash 0x0000ABCD give 0x123456780000ABCD.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		uuid = deviceUuid.toString();

	}

	public static List<JoinFleetRequest> requestJoinList = new ArrayList<JoinFleetRequest>();

	/**
	 * Reads the share-location choice from FLAG_SHARE_FILE_NAME, where init() reads it too.
	 */
	public boolean isShareGps() {

		// Read fresh on each call, so it reflects writes made after init, unlike the static
		// iLocationOpen.
		SharedPreferences sp = getSharedPreferences(FLAG_SHARE_FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.getBoolean(FLAG_SHARE_VALUE_LOCATION, true);
	}

	public boolean networkAvailable() {
		ConnectivityManager mManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mManager.getActiveNetworkInfo();
		// Any active network entry counts; its connected state is not checked.
		if (info != null) {
			return true;
		}
		return false;
	}

	private DownloadManager downloadManager;
	/**
	 * -1 means no download is tracked. An enqueue sets it, and a cancel or a failure resets it.
	 */
	public long downloadId = -1;
	private DownloadChangeObserver downloadObserver;
	public static final Uri CONTENT_URI = Uri
			.parse("content://downloads/my_downloads");
	private String dirPATH = "torbevan/download";

	/**
	 * Resetting to -1 lets downloadFileByUrl enqueue again and lets deleteApk clear the folder.
	 */
	public void cancelDownloadById() {
		if (downloadId >= 0) {

			downloadManager.remove(downloadId);
			downloadId = -1;
		}

	}

	public void downloadFileByUrl(String url, Handler mHandler) {

		// Starts only when no positive id is tracked, so a second call during a download does
		// nothing.
		if (downloadId <= 0) {
			downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
			DownloadManager.Request down = new DownloadManager.Request(
					Uri.parse(url));
			// 设置允许使用的网络类型，这里是移动网络和wifi都可以
			down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
					| DownloadManager.Request.NETWORK_WIFI);
			down.setTitle(CheckAndUpdateApk.TOUCHUS_APK);
			down.setDescription("已下载");
			// 通知栏中显示，下载完成后仍然显示
			down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			// 不显示下载界面
			down.setVisibleInDownloadsUi(false);

			File file = new File(dirPATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			// The timestamp gives each download a distinct file name.
			down.setDestinationInExternalPublicDir(dirPATH, "TouChus_"
					+ System.currentTimeMillis() + ".apk");

			downloadId = downloadManager.enqueue(down);
			// The previous observer is dropped so that only one observer reports status.
			if (downloadObserver != null)
				getContentResolver().unregisterContentObserver(downloadObserver);
			downloadObserver = new DownloadChangeObserver(mHandler);
			// true also matches child URIs, such as each download's own row. onChange runs on the
			// given handler, which also receives the status messages.
			getContentResolver().registerContentObserver(CONTENT_URI, true,
					downloadObserver);
		}

	}

	/**
	 * Reads the tracked download's row and reports to handler: what 1 with the percent in arg1,
	 * what 2 with the local file URI in obj, or an empty what 4 after a failure.
	 */
	private void queryDownloadStatus(Handler handler) {
		if (downloadId >= 0) {
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(downloadId);
			Cursor c = downloadManager.query(query);
			if (c != null && c.moveToFirst()) {
				int status = c.getInt(c
						.getColumnIndex(DownloadManager.COLUMN_STATUS));
				int reasonIdx = c
						.getColumnIndex(DownloadManager.COLUMN_REASON);
				int titleIdx = c.getColumnIndex(DownloadManager.COLUMN_TITLE);
				int fileSizeIdx = c
						.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
				int bytesDLIdx = c
						.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
				String title = c.getString(titleIdx);
				int fileSize = c.getInt(fileSizeIdx);
				int bytesDL = c.getInt(bytesDLIdx);
				c.getInt(reasonIdx);

				StringBuilder sb = new StringBuilder();
				sb.append(title).append("\n");
				sb.append("Downloaded ").append(bytesDL).append(" / ")
						.append(fileSize);

				Log.d("tag", sb.toString());

				// Paused and pending have no break, so they fall through into the running case and
				// also send a progress message.
				switch (status) {
				case DownloadManager.STATUS_PAUSED: {
					Log.v("tag", "STATUS_PAUSED");
				}
				case DownloadManager.STATUS_PENDING:
					Log.v("tag", "STATUS_PENDING");

				case DownloadManager.STATUS_RUNNING:
					// 正在下载，发送进度
					Log.v("tag", "STATUS_RUNNING");
					// Percent comes from a float ratio, so 512 of 2048 bytes gives 0.25 * 100 =
					// 25.
					int progress = (int) ((float) bytesDL / (float) fileSize * 100);
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = progress;
					if (handler != null)
						handler.sendMessage(msg);
					break;
				case DownloadManager.STATUS_SUCCESSFUL: {

					// 完成

					int filenameUriIdx = c
							.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
					String fileUri = c.getString(filenameUriIdx);
					LogUtil.debug("tag", "下载完成   filenameuri" + fileUri);

					if (handler != null) {
						Message msg2 = new Message();
						msg2.what = 2;
						msg2.obj = fileUri;
						handler.sendMessage(msg2);
					}
					break;
				}
				case DownloadManager.STATUS_FAILED: {

					// 清除已下载的内容
					Log.v("tag", "STATUS_FAILED");
					// Removing the failed entry and resetting the id lets a later
					// downloadFileByUrl call start over.
					downloadManager.remove(downloadId);
					downloadId = -1;
					if (handler != null) {
						handler.sendEmptyMessage(4);

					}

					break;
				}

				}
			}
			c.close();
		}
	}

	/**
	 * Every change under the downloads provider triggers a fresh status query for the tracked id.
	 */
	class DownloadChangeObserver extends ContentObserver {

		private Handler handler;

		public DownloadChangeObserver(Handler handler) {
			super(handler);
			this.handler = handler;

		}

		/**
		 * 当所监听的Uri发生改变时，就会回调此方法
		 */
		@Override
		public void onChange(boolean selfChange) {

			queryDownloadStatus(handler);
		}
	}

	public static String memberGpsTerminalSN = "-1";
	public static String lastTime = "";
}
