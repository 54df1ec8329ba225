/*
 * Lists the two bands the radio code uses to decode reported frequencies.
 */
package com.velredor.android.driver.radio;

public enum ERadioType {
	FM, AM;
}
