/*
 * Opens a device node for reading and writing as two separate streams, created in the constructor
 * and handed out unchanged by the getters.
 */
package com.velredor.android.driver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 串口：打开设备节点。波特率等线路设置属于设备本身（驱动侧），这里只读写节点
 */
public class LibSerialPort {
	private FileInputStream mFileInputStream;
	private FileOutputStream mFileOutputStream;

	public LibSerialPort(File device, int baudrate, int flags) throws IOException {
		// If either open fails, an IOException is thrown out of the constructor.
		mFileInputStream = new FileInputStream(device);
		mFileOutputStream = new FileOutputStream(device);
	}

	public FileInputStream getmFileInputStream() {
		return mFileInputStream;
	}

	public FileOutputStream getmFileOutputStream() {
		return mFileOutputStream;
	}
}
