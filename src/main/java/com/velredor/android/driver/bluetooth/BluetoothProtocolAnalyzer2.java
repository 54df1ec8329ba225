/*
 * Reuses the base analyzer's parsing and events, adding only a single-handler setter.
 */
package com.velredor.android.driver.bluetooth;

import java.util.Collections;

/**
 * Bluetooth2's analyzer: the same KEY:VALUE\r lines, one event handler, no detector.
 */
public class BluetoothProtocolAnalyzer2 extends Bc8mpBluetoothProtocolAnalyzer {

	public void setEventHandler(IBluetoothEventHandler eventHandler) {
		// Replaces any list set before with an unmodifiable one-element list.
		setEventHandlers(Collections.singletonList(eventHandler));
	}
}
