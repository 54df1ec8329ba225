/*
 * Drives a dashcam unit as a lazily created singleton that talks to the local socket
 * "carcorderLocalServerSocket" through the AbstractLocalSocketClient base. Outgoing commands are
 * fixed frames starting 0x0A 0x88 followed by a repeated command byte. They are patched in place
 * with the clock, the date or scaled touch coordinates and sent with writeMcu, and most of them
 * act only when Config reports a rearview-mirror device. Replies come back through push, which
 * releases the shared linkCheck semaphore on a link-check answer and reports link and
 * recording-mode events to the listener.
 */
package com.velredor.android.driver.carcorder;

import android.net.LocalSocketAddress;
import android.util.Log;

import com.velredor.android.driver.AbstractLocalSocketClient;
import com.velredor.android.driver.Config;
import com.velredor.android.driver.Utils;

import java.util.Calendar;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * 行车记录仪
 * 
 */
public class Carcorder extends AbstractLocalSocketClient {

	/**
	 * Built on first use by getInstance under a class lock; the constructor's exception propagates
	 * to the caller.
	 */
	private static Carcorder instance = null;
	private final static String GPIO_DVR = "/sys/bus/platform/drivers/torbevan_gpio_control/gpio_dvr";

	public final static byte TYPE_24 = 24;
	public final static byte TYPE_12 = 12;
	/**
	 * Bytes 4, 5 and 6 are overwritten on each setSystemTime call with hour, minute and format, so
	 * this array is shared state between calls.
	 */
	private final byte[] TIME_PROTOCOL = new byte[] { (byte) 0x0A, (byte) 0x88,
			0x29, 0x29, 0, 0, 0, 0 };
	private final byte[] DATE_PROTOCOL = new byte[] { (byte) 0x0A, (byte) 0x88,
			0x30, 0x30, 0, 0, 0, 0, 0 };
	private final byte[] CLOSE_SP_PROTOCOl = new byte[] { (byte) 0x0A,
			(byte) 0x88, 0x31, 0x31, 0 };

	private final byte[] LINK_CHECK_PROTOCOL = new byte[] { (byte) 0x0A,
			(byte) 0x88, 0x32, 0x32, 0 };
	private final byte[] CAR_COORDINATE_PROTOCOL = new byte[] { (byte) 0x0A,
			(byte) 0x88, '(', '(', 0, 0, 0 };
	private final int targetX = 255;
	private final int targetY = 255;
	private int screenX = 800;
	private int screenY = 480;
	private ICarcorderEventListener carcorderEventListener;

	/**
	 * Gets its permit from push when a 0x33 reply arrives; linkCheck and linkCheckAsync wait on
	 * it.
	 */
	private Semaphore linkCheck = new Semaphore(0);

	public void setScreenSize(int x, int y) {
		this.screenX = x;
		this.screenY = y;
	}

	public void setCarcorderEventListener(
			ICarcorderEventListener carcorderEventListener) {
		this.carcorderEventListener = carcorderEventListener;
	}

	public static Carcorder getInstance() throws Exception {
		if (instance == null) {
			synchronized (Carcorder.class) {
				if (instance == null) {
					instance = new Carcorder();
				}
			}
		}
		return instance;
	}

	public Carcorder() throws Exception {
		super(new LocalSocketAddress("carcorderLocalServerSocket"));
	}

	public boolean openCarcorder() {
		if (Config.getInstance().getDeviceType() == Config.EDeviceType.REARVIEW_MIRROR) {
			// Writes "1" to the GPIO sysfs file; on other device types nothing is written and
			// false is returned.
			return Utils.echoFile("1", GPIO_DVR);
		}
		return false;
	}

	public boolean closeCarcorder() {
		if (Config.getInstance().getDeviceType() == Config.EDeviceType.REARVIEW_MIRROR) {
			return Utils.echoFile("0", GPIO_DVR);
		}
		return false;
	}

	/**
	 * 设置时间
	 * 
	 * @param type
	 *            TYPE_24/TYPE_12
	 * @throws Exception
	 */
	public void setSystemTime(byte type) throws Exception {
		if (Config.getInstance().getDeviceType() == Config.EDeviceType.REARVIEW_MIRROR) {
			// Any value other than 12 or 24 falls back to 24-hour format.
			if (type != TYPE_12 && type != TYPE_24) {
				type = TYPE_24;
			}
			Calendar cal = Calendar.getInstance();
			// At 15:07, 12-hour format sends hour 3 and 24-hour format sends hour 15.
			int hour = type == TYPE_12 ? cal.get(Calendar.HOUR)
					: cal.get(Calendar.HOUR_OF_DAY);
			int min = cal.get(Calendar.MINUTE);
			TIME_PROTOCOL[4] = (byte) hour;
			TIME_PROTOCOL[5] = (byte) min;
			TIME_PROTOCOL[6] = type;
			writeMcu(TIME_PROTOCOL);
		}
	}

	/**
	 * 设置日期
	 * 
	 * @throws Exception
	 */
	public void setSystemDate() throws Exception {
		if (Config.getInstance().getDeviceType() == Config.EDeviceType.REARVIEW_MIRROR) {
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			// Calendar months are zero-based, so January becomes 1.
			int month = cal.get(Calendar.MONTH) + 1;
			int day = cal.get(Calendar.DATE);
			// DAY_OF_WEEK runs from 1 (Sunday) to 7, so the sent value runs from 0 (Sunday) to 6.
			int week = cal.get(Calendar.DAY_OF_WEEK) - 1;

			// The year goes out as its offset from 2000 in one byte; byte 8 stays 0.
			DATE_PROTOCOL[4] = (byte) (year - 2000);
			DATE_PROTOCOL[5] = (byte) month;
			DATE_PROTOCOL[6] = (byte) day;
			DATE_PROTOCOL[7] = (byte) week;
			writeMcu(DATE_PROTOCOL);
		}
	}

	/**
	 * 关闭串口
	 * 
	 * @throws Exception
	 */
	public void closeSerialPort() throws Exception {
		if (Config.getInstance().getDeviceType() == Config.EDeviceType.REARVIEW_MIRROR) {
			writeMcu(CLOSE_SP_PROTOCOl);
		}
	}

	/**
	 * 链路检测，同步方法
	 * 
	 * @throws Exception
	 */
	public boolean linkCheck() throws Exception {
		if (Config.getInstance().getDeviceType() == Config.EDeviceType.REARVIEW_MIRROR) {
			// A fresh zero-permit semaphore means only a reply to this request can satisfy the
			// wait below.
			linkCheck = new Semaphore(0);
			writeMcu(LINK_CHECK_PROTOCOL);
			// Blocks the caller up to one second; true only if push sees a 0x33 reply in that
			// time.
			if (linkCheck.tryAcquire(1, 1000, TimeUnit.MILLISECONDS)) {
				return true;
			} else {
				return false;
			}
		}
		return false;

	}

	/**
	 * 进行链路检测
	 */
	public void linkCheckAsync() throws Exception {
		if (Config.getInstance().getDeviceType() == Config.EDeviceType.REARVIEW_MIRROR) {
			linkCheck = new Semaphore(0);
			// The watcher only reports failure after two seconds without a reply; success is
			// reported by push itself when 0x33 arrives.
			new Thread(new Runnable() {
				public void run() {
					try {
						if (!linkCheck.tryAcquire(1, 2000,
								TimeUnit.MILLISECONDS)) {
							if (carcorderEventListener != null) {
								carcorderEventListener.onLinkCheckNormal(false);
							}
						}
					} catch (Exception e) {
					}
				};
			}).start();
			writeMcu(LINK_CHECK_PROTOCOL);
		}

	}

	/**
	 * 启动触摸坐标的传递
	 * 
	 * @throws Exception
	 */
	public void sendCoordinate(int x, int y) throws Exception {
		// Throws if either dimension was set to -1 through setScreenSize.
		if (screenX == -1 || screenY == -1) {
			throw new Exception(
					"must set screenX and screenY before call this method");
		}
		// Multiplying before dividing keeps precision: x 400 on an 800-wide screen gives
		// 400*255/800 = 127.
		x = x * targetX / screenX;
		y = y * targetY / screenY;
		CAR_COORDINATE_PROTOCOL[4] = (byte) x;
		CAR_COORDINATE_PROTOCOL[5] = (byte) y;
		writeMcu(Utils.calcCheckSum(CAR_COORDINATE_PROTOCOL));
	}

	/**
	 * 查询工作状态
	 */
	public void queryCardvrWorkingMode() throws Exception {
		// Command 0x37 asks for the working mode; the answer arrives in push as 0x38 or 0x39.
		byte[] tmp = new byte[] { (byte) 0x0A, (byte) 0x88, 0x37, 0x37, 0 };
		writeMcu(tmp);
	}

	@Override
	protected void push(byte[] tmp) {
		// Frames shorter than 9 bytes are dropped; the reply type is read from index 5.
		if (tmp.length < 9) {
			return;
		}
		int type = tmp[5];
		// Java bytes are signed, so adding 0x100 maps negatives into 0..255, e.g. -120 becomes
		// 136.
		if (type < 0) {
			type += 0x100;
		}
		switch (type) {
		case 0x33:
			// Wakes a waiting linkCheck or linkCheckAsync call, and the listener is told the link
			// is normal either way.
			linkCheck.release(1);
			if (carcorderEventListener != null) {
				carcorderEventListener.onLinkCheckNormal(true);
			}
			Log.d("tttt", "----------------normal");
			break;
		case 0x38:
			if (carcorderEventListener != null) {
				carcorderEventListener
						.onCardvrWorkingMode(ICarcorderEventListener.MODE_RECORDING);
			}
			Log.d("tttt", "----------------MODE_RECORDING");
			break;
		case 0x39:
			if (carcorderEventListener != null) {
				carcorderEventListener
						.onCardvrWorkingMode(ICarcorderEventListener.MODE_NON_RECORDING);
			}
			Log.d("tttt", "----------------MODE_NON_RECORDING");
			break;
		}
	}

}
