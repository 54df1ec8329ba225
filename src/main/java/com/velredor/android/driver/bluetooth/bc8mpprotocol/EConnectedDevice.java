/*
 * Two-value flag that tells a local side from a remote side.
 */
package com.velredor.android.driver.bluetooth.bc8mpprotocol;

public enum EConnectedDevice {
	LOCAL, REMOTE
}
