/*
 * Receives button clicks, long-press start and end, and volume steps carrying a value from 0 to
 * 255.
 */
package com.velredor.android.driver.button;

public interface IButtonListenner {

	void onButtonClick(EButtonType buttonType);

	void onButtonLongClickStart(EButtonType buttonType);

	void onButtonLongClickEnd(EButtonType buttonType);

	public void onIncVolume(int volume);

	public void onDecVolume(int volume);

}
