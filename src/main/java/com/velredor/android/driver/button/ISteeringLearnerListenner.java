/*
 * Learning prompts: choose a button to learn, or press the steering button.
 */
package com.velredor.android.driver.button;

public interface ISteeringLearnerListenner {

	void onWaitSetButton();

	void onWaitPressSteeringButton();
}
