/*
 * Callback for each video source decoded from an incoming reply.
 */
package com.velredor.android.driver.video;

public interface IVideoEventListener {
	void onCurrentVideoSource(EVideoSource videoSource);
}
