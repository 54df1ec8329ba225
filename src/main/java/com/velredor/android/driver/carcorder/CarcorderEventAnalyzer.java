/*
 * Keeps a carcorder event listener set by package code and accepts raw buffers through push, which
 * returns at once when no listener is set.
 */
package com.velredor.android.driver.carcorder;

public class CarcorderEventAnalyzer {
	private ICarcorderEventListener carcorderEventListener;

	protected CarcorderEventAnalyzer() {

	}

	protected void setCarcorderEventListener(ICarcorderEventListener carcorderEventListener) {
		this.carcorderEventListener = carcorderEventListener;
	}

	protected void push(final byte[] buffer) {
		if (carcorderEventListener == null) {
			return;
		}
		int type = buffer[4];
	}
}
