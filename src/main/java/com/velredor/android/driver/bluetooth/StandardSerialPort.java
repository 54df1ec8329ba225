/*
 * Declares a serial port whose open, close, read and write calls are native methods from the
 * StandardSerialPort library, which is loaded when the class initializes.
 */
package com.velredor.android.driver.bluetooth;

public class StandardSerialPort {

	static {
		try {
			System.loadLibrary("StandardSerialPort");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public native int open(String serialPort, int baudRate, int dataBits,
			int stopBits, int parity, int cruntrol, int nflags);

	public native int close();

	public native int read(byte[] buff, int maxlen);

	public native int write(byte[] buf);

	public native int writeLength(byte[] buff, int len);
}
