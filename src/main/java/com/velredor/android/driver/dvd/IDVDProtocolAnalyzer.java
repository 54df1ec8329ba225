/*
 * Decodes raw frames pushed to it and reports them to one listener.
 */
package com.velredor.android.driver.dvd;

public interface IDVDProtocolAnalyzer {
	void push(byte[] buf);

	void setEventListener(IDVDEventListener listener);
}
