/*
 * Contract for an analyzer that is given a detector and event handlers, takes raw bytes through
 * push, and can be reset.
 */
package com.velredor.android.driver.bluetooth;

import java.util.List;

public interface IBluetoothProtocolAnalyzer {

	
	public void setStableDetector(IDetector detector);
	
	public void setEventHandlers(List<IBluetoothEventHandler> handlers);

	public void reset();

	public void push(byte[] data);
}
