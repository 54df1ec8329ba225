/*
 * Decodes two-point touch frames into listener callbacks. Down and move frames carry four
 * coordinates, which are stored in fields, and an up frame reports the last stored ones. On a
 * rearview mirror device, x and y are swapped before reporting.
 */
package com.velredor.android.driver.button;

import android.util.Log;

import com.velredor.android.driver.Config;

public class MultiTouchEventAnalyzer {

	public static final byte TYPE_DOWN = 0x01;
	public static final byte TYPE_MOVE = 0x02;
	public static final byte TYPE_UP = 0x03;
	public static final byte TYPE_COMMON = 0x04;

	private IMultiTouchListener multiTouchListener;

	private int x1;
	private int y1;
	private int x2;
	private int y2;
	/**
	 * The device type is read only once, when the listener is set.
	 */
	private boolean isRVW = false;

	public void setMultiTouchListener(IMultiTouchListener multiTouchListener) {
		this.multiTouchListener = multiTouchListener;
		isRVW =Config.getInstance().getDeviceType() ==Config.EDeviceType.REARVIEW_MIRROR;
	}

	public void push(byte[] buffer) {
		if (multiTouchListener != null) {
			// Fires for every frame, including types the switch ignores, such as TYPE_COMMON.
			multiTouchListener.onTouchScreen();
			// The type byte sits second from the end. Frames from Button are at least 13 bytes
			// long, so indices 3 to 10 exist.
			byte type = buffer[buffer.length - 2];
			switch (type) {
			case TYPE_DOWN:
				int[] a = new int[8];
				for (int i = 3; i < a.length + 3; i++) {
					if (buffer[i] < 0) {
						a[i - 3] = buffer[i] + 256;
					} else {
						a[i - 3] = buffer[i];
					}
				}
				// Each coordinate is two unsigned bytes, low byte first, so 0x20 followed by 0x03
				// gives 32 + 3 * 256 = 800.
				x1 = a[0] + a[1] * 256;
				y1 = a[2] + a[3] * 256;
				x2 = a[4] + a[5] * 256;
				y2 = a[6] + a[7] * 256;
				if (isRVW) {
					multiTouchListener.onDown(y1, x1, y2, x2);
				} else {
					multiTouchListener.onDown(x1, y1, x2, y2);
				}
				Log.d("pushEvent:", " ----onDown----");
				break;
			case TYPE_MOVE:
				int[] b = new int[8];
				for (int i = 3; i < b.length + 3; i++) {
					if (buffer[i] < 0) {
						b[i - 3] = buffer[i] + 256;
					} else {
						b[i - 3] = buffer[i];
					}
				}
				x1 = b[0] + b[1] * 256;
				y1 = b[2] + b[3] * 256;
				x2 = b[4] + b[5] * 256;
				y2 = b[6] + b[7] * 256;
				if (isRVW) {
					multiTouchListener.onMove(y1, x1, y2, x2);
				} else {
					multiTouchListener.onMove(x1, y1, x2, y2);
				}
				break;
			case TYPE_UP:
				if (isRVW) {
					multiTouchListener.onUp(y1, x1, y2, x2);
				} else {
					multiTouchListener.onUp(x1, y1, x2, y2);
				}
				Log.d("pushEvent:", "");
				break;
			}
		}
	}
}
