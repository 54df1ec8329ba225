/*
 * Callbacks a version check uses to change playback and start the update.
 */
package com.torbevan.utilsproject.interfaces;

/**
 * 版本更新回调
 */
public interface IVersionUpdate {
	/** "pause" before the update dialog, "replay" when the update is put off */
	public void changePlayState(String state);

	public void updateVersion();
}
