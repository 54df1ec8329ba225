/*
 * Lazily built process-wide settings, chosen by Build.MODEL. One recognised model gets four
 * enabled socket names. The other reads a sysfs file to pick a touchscreen or button device type
 * and gets eleven names. Any other model gets an empty list, so isEnableSocket is false for every
 * name and no socket client connects. It also holds an optional Context, used for
 * SharedPreferences and to set Utils.PATH.
 */
package com.velredor.android.driver;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.LocalSocketAddress;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class Config {
	private Context context;

	/**
	 * Setting a non-null Context also points Utils.PATH at a directory under the app's files dir.
	 * Null leaves the path unchanged.
	 */
	public void setContext(Context context) {
		this.context = context;
		if (context != null) {
			Utils.PATH = context.getFilesDir().getPath() + "/torbevan/driver";
		}
	}

	public Context getContext() {
		return this.context;
	}

	@Deprecated
	public boolean setDelayTime(int delayTime) {
		boolean result = false;
		// Stores only values above 5, and only when a Context is set. Otherwise it returns false
		// and the stored value stays as it was.
		if (context != null && delayTime > 5) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			sp.edit().putInt("delay_time", delayTime).commit();
			result = true;
		}
		return result;
	}

	@Deprecated
	public int getDelayTime() {
		// Without a Context, or with nothing stored, the value is 15.
		if (context != null) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			return sp.getInt("delay_time", 15);
		}
		return 15;
	}

	public enum EDeviceType {
		UNKNOWN, REARVIEW_MIRROR, // 后视镜
		AUTO_CONTROL_WITH_BUTTON, // 按钮车机
		AUTO_CONTROL_WITH_TOUCHSCREEN;// 触屏车机
	}

	public static final String MODEL_REARVIEW_MIRROR = "ubd901";
	public static final String MODEL_AUTO_CONTROL = "st8988";

	private static final String DEVICE_TYPE_FILE = "/sys/bus/platform/drivers/mtk-tpd/tpd_type";
	private static volatile Config instance = null;

	private List<String> enableLocalSockets = null;

	private EDeviceType deviceType = EDeviceType.UNKNOWN;

	private Config() {
		enableLocalSockets = new ArrayList<String>();
		if (MODEL_REARVIEW_MIRROR.equals(Build.MODEL)) {
			deviceType = EDeviceType.REARVIEW_MIRROR;
			enableLocalSockets.add("bluetoothLocalServerSocket");
			enableLocalSockets.add("carcorderLocalServerSocket");
			enableLocalSockets.add("buttonLocalServerSocket");
			enableLocalSockets.add("reversingLocalServerSocket");
		} else if (MODEL_AUTO_CONTROL.equals(Build.MODEL)) {
			String cat = Utils.catFile(DEVICE_TYPE_FILE);
			// Only the exact strings "1\n" and "2\n" are matched. Any other content, including no
			// trailing newline, leaves UNKNOWN.
			if ("1\n".equals(cat))
				deviceType = EDeviceType.AUTO_CONTROL_WITH_TOUCHSCREEN;
			if ("2\n".equals(cat))
				deviceType = EDeviceType.AUTO_CONTROL_WITH_BUTTON;

			enableLocalSockets.add("audioLocalServerSocket");
			enableLocalSockets.add("bluetoothLocalServerSocket");
			enableLocalSockets.add("buttonLocalServerSocket");
			enableLocalSockets.add("displayLocalServerSocket");
			enableLocalSockets.add("dvdLocalServerSocket");
			enableLocalSockets.add("radioLocalServerSocket");
			enableLocalSockets.add("reversingLocalServerSocket");
			enableLocalSockets.add("videoLocalServerSocket");
			enableLocalSockets.add("steeringLocalServerSocket");
			enableLocalSockets.add("batteryLocalServerSocket");
			enableLocalSockets.add("canboxLocalServerSocket");
		}
	}

	/**
	 * Double-checked locking on the volatile field, so only one Config is built.
	 */
	public static Config getInstance() {
		if (instance == null)
			synchronized (Config.class) {
				if (instance == null)
					instance = new Config();
			}
		return instance;
	}

	/**
	 * 是否需要输出mtk的日志
	 */
	public boolean isLogMcu() {
		return false;
	}

	/**
	 * Returns the internal list itself, so changes made by callers affect isEnableSocket.
	 */
	public List<String> getEnableLocalSockets() {
		return this.enableLocalSockets;
	}

	public boolean isEnableSocket(String socketname) {
		return enableLocalSockets.contains(socketname);
	}

	public boolean isEnableSocket(LocalSocketAddress localSocketAddress) {
		if (localSocketAddress == null)
			return false;
		// Matching uses only the address name. The namespace is ignored.
		return enableLocalSockets.contains(localSocketAddress.getName());
	}

	public EDeviceType getDeviceType() {
		return this.deviceType;
	}
}
