/*
 * Receives reversing state from a local socket and forwards it to one listener. Each 7-byte frame
 * pushed by the base client is read at byte 5: 0x00 calls onStopReverse, 0x01 calls
 * onStartReverse, and any other value is ignored. switchTvp is separate from that path and writes
 * a fixed register string to a sysfs file.
 */
package com.velredor.android.driver.reversing;

import android.net.LocalSocketAddress;

import com.velredor.android.driver.AbstractLocalSocketClient;
import com.velredor.android.driver.Config;
import com.velredor.android.driver.Utils;

public class Reversing extends AbstractLocalSocketClient {

	private static Reversing instance;

	private IReversingListenner reversingListenner = null;

	private Reversing() throws Exception {
		super(new LocalSocketAddress("reversingLocalServerSocket"));
	}

	/**
	 * 获取Reversing实例
	 * 
	 * @return Reversing
	 * @throws Exception
	 */
	public static Reversing getInstance() throws Exception {
		// The outer check skips locking once created; the inner check stops two first callers from
		// both constructing.
		if (instance == null) {
			synchronized (Reversing.class) {
				if (instance == null) {
					instance = new Reversing();
				}
			}
		}
		return instance;
	}

	/**
	 * 当收到倒车消息
	 * 
	 * @param buffer
	 */
	@Override
	protected void push(byte[] buffer) {
		// Frames of any other length are dropped, and so are all frames while no listener is set.
		if (buffer.length == 7) {
			switch (buffer[5]) {
			case 0x00:
				if (reversingListenner != null) {
					reversingListenner.onStopReverse();
				}
				break;
			case 0x01:
				if (reversingListenner != null) {
					reversingListenner.onStartReverse();
				}
				break;
			}
		}
	}

	/**
	 * 切换TVP
	 */
	public boolean switchTvp() {
		// Other device types get false without touching the file; otherwise the result of
		// Utils.echoFile is returned.
		if (Config.getInstance().getDeviceType() == Config.EDeviceType.REARVIEW_MIRROR) {
			return Utils.echoFile("00 02", TVP5150);
		} else {
			return false;
		}
	}

	public IReversingListenner getReversingListenner() {
		return reversingListenner;
	}

	public void setReversingListenner(IReversingListenner reversingListenner) {
		this.reversingListenner = reversingListenner;
	}

	/**
	 * An instance field, assigned during construction, so it is set before switchTvp can run.
	 */
	private final String TVP5150 = "/sys/bus/platform/drivers/image_sensor/tvp5150_reg";
}
