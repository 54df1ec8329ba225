/*
 * Receives two-point touch coordinates on down, move and up, plus a notice for each touch frame.
 */
package com.velredor.android.driver.button;

public interface IMultiTouchListener {

	/**
	 * 按下
	 */
	void onDown(int x1, int y1, int x2, int y2);

	/**
	 * 抬起
	 */
	void onUp(int x1, int y1, int x2, int y2);

	void onMove(int x1, int y1, int x2, int y2);

	void onTouchScreen();
}
