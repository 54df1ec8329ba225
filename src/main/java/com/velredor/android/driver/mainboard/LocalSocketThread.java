/*
 * Relays bytes from one connected local socket to the Mainboard singleton. Each read of up to 100
 * bytes is copied into an exact-length array and passed to writeCarcoder for a CARCORDER socket,
 * or to writeMcu for any other type. At end of stream, or on any exception, the socket is removed
 * from Mainboard.
 */
package com.velredor.android.driver.mainboard;

import android.net.LocalSocket;

import com.velredor.android.driver.LogTool;

import java.io.InputStream;

public class LocalSocketThread extends Thread {
	private LocalSocket localSocket = null;
	private ELocalSocketType socketType = null;
	private Mainboard mainboard = null;

	public LocalSocketThread(LocalSocket localSocket, ELocalSocketType socketType) {
		this.localSocket = localSocket;
		this.socketType = socketType;
		this.mainboard = Mainboard.getInstance();
	}

	@Override
	public void run() {
		try {
			InputStream is = localSocket.getInputStream();
			while (true) {
				byte[] buffer = new byte[100];
				int len = is.read(buffer, 0, buffer.length);
				if (len == -1) {
					return;
				}
				byte[] tmp = new byte[len];
				for (int i = 0; i < len; i++) {
					tmp[i] = buffer[i];
				}
				if (socketType == ELocalSocketType.CARCORDER) {
					mainboard.writeCarcoder(tmp);
				} else {
					mainboard.writeMcu(tmp);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mainboard.removeLocalSocket(socketType, localSocket);
			LogTool.d("drop invalid socket:" + localSocket);
		}

	}
}
