/*
 * Receives the events the protocol analyzer decodes, on the thread that calls push; onCurrentTime
 * gets seconds, and the count and total-time callbacks get unsigned 16-bit values.
 */
package com.velredor.android.driver.dvd;

public interface IDVDEventListener {

	void onPlaybackRate(int rate);

	void onInvalidCoordinate();

	void onEnableTouch();

	void onDisableTouch();

	void onCurrentMedia(int media);

	void onTotalMedia(int total);

	void onCDTotalTime(int total);

	void onCurrentTime(int time);

	void onDiskType(EDiskType type);

	void onPlayStatus(EPlayStatus status);

	void onDiskIn();

	void onDiskRemoved();
}
