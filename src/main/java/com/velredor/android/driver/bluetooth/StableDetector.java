/*
 * Watches for the Bluetooth module going silent. When USE_DETECTOR is on, a daemon timer checks
 * how long it has been since the last info, sends a version read as a probe, and power-cycles the
 * module if the probe also goes unanswered. The timer thread and onInfoReceived share the
 * timestamp and probe flag under one lock.
 */
package com.velredor.android.driver.bluetooth;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 热拔插探测器，确保蓝牙的断电热拔插不会影响到功放
 * 
 */
public class StableDetector implements IDetector {

	private static final String TAG = "StableDetector";

	/**
	 * Static, so every instance and its timer thread share this one lock.
	 */
	private static final Object sLock = new Object();

	private static final int INTERVAL = 3 * 1000;
	/** 是否使用热拔插探测 */
	private boolean USE_DETECTOR = false;

	private long mLastUpdateTime = System.currentTimeMillis();
	private boolean mHasSendCheckCmd = false;
	private Timer timer = null;

	public StableDetector() {
		if (timer != null)
			timer.cancel();
		if (USE_DETECTOR) {
			timer = new Timer("BTimer", true);
			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					check();
				}
			};
			// The first check runs after 1 s, then every INTERVAL (3 s).
			timer.schedule(task, 1 * 1000, INTERVAL);
		}
	}

	@Override
	public boolean onNewCmdComing(byte[] cmd) {
		return false;
	}

	@Override
	public boolean onInfoReceived(String info) {
		Log.d(TAG, "received key: " + info);
		if (USE_DETECTOR) {
			synchronized (sLock) {
				mLastUpdateTime = System.currentTimeMillis();
				// A GVER reply to a pending probe clears the flag and returns true, so that reply
				// is held back from dispatch.
				if (mHasSendCheckCmd && "GVER".equals(info)) {
					mHasSendCheckCmd = false;
					return true;
				}
			}
		}
		return false;
	}

	private void check() {
		synchronized (sLock) {
			if ((System.currentTimeMillis() - mLastUpdateTime) >= INTERVAL) {
				// Example: the last info arrives at t=0, and the tick at t=3000 sends the probe.
				// If nothing arrives before the t=6000 tick, the module is restarted and the clock
				// reset.
				if (mHasSendCheckCmd) {
					restart();
					mHasSendCheckCmd = false;
					mLastUpdateTime = System.currentTimeMillis();
				} else {
					try {
						Bluetooth.getInstance().readVersionSync();
						mHasSendCheckCmd = true;
						Log.d(TAG, "bt send check protocol");
					} catch (Exception e) {
						Log.d(TAG, "err", e);
					}
				}
			} else {
				// Info arrived within the interval, so any pending probe counts as answered.
				mHasSendCheckCmd = false;
			}
		}
	}

	private void restart() {
		try {
			Bluetooth.getInstance().powerOff();
			// The pause gives the power-off time to settle before power-on; a failed power-off
			// still goes on to power-on.
			Thread.sleep(100);
		} catch (Exception e) {
		}
		try {
			Bluetooth.getInstance().powerOn();
		} catch (Exception e) {
		}
		Log.d(TAG, "bt restart");
	}

}
