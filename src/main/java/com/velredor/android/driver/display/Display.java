/*
 * Controls screen brightness, auto-brightness and touch-coordinate forwarding as a lazily created
 * singleton, choosing its path from Config's device type. On rearview-mirror devices it writes the
 * backlight sysfs file or Android system settings. Otherwise it sends 0xAA 0x55 frames to the MCU
 * over "displayLocalServerSocket". Incoming frames reach push directly, or through pushAdapter
 * only on mirror devices, and become wake-up or backlight-mode callbacks. setScreenSize must come
 * before sendCoordinate.
 */
package com.velredor.android.driver.display;

import android.content.Context;
import android.net.LocalSocketAddress;
import android.provider.Settings;

import com.velredor.android.driver.AbstractLocalSocketClient;
import com.velredor.android.driver.Config;
import com.velredor.android.driver.Utils;

public class Display extends AbstractLocalSocketClient {
	private static Display instance = null;
	private final static String BRIGHTNESS = "/sys/class/leds/lcd-backlight/brightness";
	public static int DEFAULT_LIGHT = -1;
	private IDisplayEventListener displayListener = null;
	/**
	 * Static frame patched per call: byte 5 holds the brightness and byte 6 the sum of bytes 3 to
	 * 5.
	 */
	private static byte[] SET_BRIGHTNESS_PROTOCOL = new byte[] { (byte) 0xAA,
			(byte) 0x55, 0x03, 0x01, 0x02, 0x00, 0x00 };
	private int screenX = -1;
	private int screenY = -1;
	private int targetX = 255;
	private int targetY = 255;

	/**
	 * Embeds the same 0x0A 0x88 '(' '(' sequence Carcorder uses for coordinates; bytes 9 and 10
	 * receive scaled x and y.
	 */
	private final static byte[] REARVIEW_MIRROR_CORD = new byte[] {
			(byte) 0xAA, (byte) 0x55, 0x09, 0x01, 0x26, 0x0A, (byte) 0x88, '(',
			'(', 0, 0, 0, 0 };

	private Display() throws Exception {
		super(new LocalSocketAddress("displayLocalServerSocket"));
	}

	/**
	 * 设置屏幕尺寸，必须在调用sendCoordinate前执行
	 */
	public void setScreenSize(int screenX, int screenY) {
		this.screenX = screenX;
		this.screenY = screenY;
	}

	public void setDisplayListener(IDisplayEventListener displayListener) {
		this.displayListener = displayListener;
	}

	public static Display getInstance() throws Exception {
		if (instance == null) {
			synchronized (Display.class) {
				if (instance == null) {
					instance = new Display();
				}
			}
		}
		return instance;
	}

	/**
	 * 设置屏幕亮度
	 * 
	 * @param value
	 *            后视镜：[0,255]；其他：[0,64]
	 * @return boolean 是否成功
	 * @throws Exception
	 */
	public boolean setBrightness(int value) throws Exception {
		if (Config.getInstance().getDeviceType() == Config.EDeviceType.REARVIEW_MIRROR) {
			// Mirror devices take 0 to 255, written as decimal text; out-of-range values fall
			// through to false.
			if (value >= 0 && value <= 255) {
				return Utils.echoFile(value + "", BRIGHTNESS);
			}
		} else {
			if (value >= 0 && value <= 64) {
				SET_BRIGHTNESS_PROTOCOL[5] = (byte) value;
				// For value 32 the checksum byte is 0x01 + 0x02 + 0x20 = 0x23.
				SET_BRIGHTNESS_PROTOCOL[6] = (byte) (SET_BRIGHTNESS_PROTOCOL[3]
						+ SET_BRIGHTNESS_PROTOCOL[4] + SET_BRIGHTNESS_PROTOCOL[5]);
				writeMcu(SET_BRIGHTNESS_PROTOCOL);
				return true;
			}
		}
		return false;

	}

	/**
	 * 获取屏幕亮度
	 * 
	 * @return brightness
	 */
	public static int getBrightness() {
		if (Config.getInstance().getDeviceType() == Config.EDeviceType.REARVIEW_MIRROR) {
			int bright = -1;
			try {
				// Only the file's first line is parsed; any read or parse failure leaves -1, the
				// same result as non-mirror devices.
				bright = Integer.parseInt(Utils.catFile(BRIGHTNESS)
						.split("\n")[0]);
			} catch (Exception e) {
			}
			return bright;
		}
		return -1;
	}

	/**
	 * 启用自动调节亮度功能
	 * 
	 * @throws Exception
	 */
	@Deprecated
	public void useAutoBrightness() throws Exception {
	}

	/**
	 * 开启屏幕自动调节亮度
	 * 
	 * @throws Exception
	 */
	public void turnOnAutoAdjustBrightness() throws Exception {
		if(Config.getInstance().getDeviceType() == Config.EDeviceType.REARVIEW_MIRROR){
			Context context = Config.getInstance().getContext();
			if (context != null) {
				// Without a Context from Config nothing is changed and no error is raised.
				Settings.System.putInt(context.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			}
		}else{
			byte[] tmp = {};
			writeMcu(tmp);
		}
	}

	/**
	 * 关闭屏幕自动调节亮度
	 * 
	 * @throws Exception
	 */
	public void turnOffAutoAdjustBrightness() throws Exception {
		if (Config.getInstance().getDeviceType() == Config.EDeviceType.REARVIEW_MIRROR) {
			Context context = Config.getInstance().getContext();
			if (context != null) {
				Settings.System.putInt(
						context.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			}
		} else {
			byte[] tmp = { (byte) 0xAA, (byte) 0x55, 0x03, 0x01, 0x03, 0x00,
					0x07 };
			writeMcu(tmp);
		}

	}

	/**
	 * 获取屏幕自动调节状态
	 * 
	 * @throws Exception
	 */
	@Deprecated
	public void queryBackLightMode() throws Exception {
		if (Config.getInstance().getDeviceType() != Config.EDeviceType.REARVIEW_MIRROR) {
			byte[] tmp = {};
			writeMcu(tmp);
		}
	}

	/**
	 * 发送触摸坐标
	 * 
	 * @throws Exception
	 */
	public void sendCoordinate(int x, int y) throws Exception {
		if (screenX == -1 || screenY == -1) {
			throw new Exception(
					"must set screenX and screenY before call this method");
		}
		// With an 800-wide screen, x 400 becomes 255*400/800 = 127.
		x = targetX * x / screenX;
		y = targetY * y / screenY;

		REARVIEW_MIRROR_CORD[9] = (byte) x;
		REARVIEW_MIRROR_CORD[10] = (byte) y;
		writeMcu(Utils.calcCheckSum(REARVIEW_MIRROR_CORD));
	}

	public void pushAdapter(final byte[] buffer) {
		// Frames from other device types are ignored here.
		if (Config.EDeviceType.REARVIEW_MIRROR == Config.getInstance().getDeviceType()) {
			push(buffer);
		}
	}

	@Override
	protected void push(final byte[] tmp) {
		// Frames shorter than 6 bytes are dropped; the command sits at index 4 and its argument at
		// index 5.
		if (tmp.length < 6) {
			return;
		}
		byte command = tmp[4];
		switch (command) {
		case 0x20:
			if (displayListener != null) {
				// The wake-up callback runs on its own thread so push returns without waiting for
				// the listener.
				new Thread(new Runnable() {
					public void run() {
						displayListener.onWakeUpScreen();
					}
				}).start();
			}
			break;
		case 0x21:
			int type = tmp[5];
			// Values other than 0 or 1 yield null, which is still passed to the listener.
			EBackLightMode mode = EBackLightMode.parse(type);
			if (displayListener != null) {
				displayListener.onBackLightMode(mode);
			}
			break;
		}
	}
}
