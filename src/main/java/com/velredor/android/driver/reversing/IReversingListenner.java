/*
 * Receives the start and stop of reversing reported by Reversing.
 */
package com.velredor.android.driver.reversing;

/**
 * 倒车监听
 *
 */
public interface IReversingListenner {
	public void onStartReverse();
	public void onStopReverse();
}
