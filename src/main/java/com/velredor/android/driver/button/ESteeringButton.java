/*
 * Steering buttons that SteeringLearner.setButton maps to learning command codes.
 */
package com.velredor.android.driver.button;

public enum ESteeringButton {
	NEXT, PREV, VOL_ADD, VOL_DEC, MUTE, SWITCH_AUDIO, BLUETOOTN_ANSWER_PHONE, BLUETOOTH_HANGUP_PHONE
}
