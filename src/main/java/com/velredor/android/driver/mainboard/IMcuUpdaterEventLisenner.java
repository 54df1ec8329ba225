/*
 * Callbacks that report MCU update progress: new version, mode, frames, errors, completion.
 */
package com.velredor.android.driver.mainboard;

public interface IMcuUpdaterEventLisenner {
	void onNewVersion();
	void onEnterUpdateMode();
	void onFrameSize(int size);
	void onCurrentFrame(int page);
	void onError();
	void onFinish();
	void onUpdateFinished();
}
