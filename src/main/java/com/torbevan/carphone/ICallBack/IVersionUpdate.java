/*
 * Callback given a version name string when an update is reported.
 */
package com.torbevan.carphone.ICallBack;

/**
 * 自动更新回调
 */
public interface IVersionUpdate {
	public void updateVersion(String versionName);
}
