/*
 * Decodes frames received from the DVD unit and turns each into a call on the registered listener.
 * A frame is used only when a listener is set, its length is 7 to 9 bytes and byte 3 is 3. Byte 4
 * selects the message, and the bytes from 5 on carry its data, read as unsigned.
 */
package com.velredor.android.driver.dvd;

public class DefaultDVDProtoclAnalyzer implements IDVDProtocolAnalyzer {

	private static DefaultDVDProtoclAnalyzer instance = null;

	private DefaultDVDProtoclAnalyzer() {
	}

	public static DefaultDVDProtoclAnalyzer getInstance() {
		if (instance == null) {
			synchronized (DefaultDVDProtoclAnalyzer.class) {
				if (instance == null) {
					instance = new DefaultDVDProtoclAnalyzer();
				}
			}
		}
		return instance;
	}

	@Override
	public void push(byte[] buf) {
		if (listener == null || buf.length < 7 || buf.length > 9 || buf[3] != 3) {
			return;
		}
		// Any exception, including one thrown by a listener callback, is printed and swallowed, so
		// the caller of push is not interrupted.
		try {
			switch (buf[4]) {
			case 0x51:
				if (buf[5] == 0x01) {
					listener.onDiskIn();
				} else if (buf[5] == 0x02) {
					listener.onDiskRemoved();
				}
				break;
			case 0x52:
				switch (buf[5]) {
				case 0:
					listener.onDisableTouch();
					break;
				case 1:
					listener.onEnableTouch();
					break;
				case 2:
					listener.onInvalidCoordinate();
					break;
				default:
					break;
				}
				break;
			case 0x55:
				if (buf.length == 9) {
					// Hours, minutes and seconds become a count of seconds: bytes 1, 2, 3 give
					// 3600 + 120 + 3 = 3723.
					int h = 3600 * (buf[5] < 0 ? buf[5] + 256 : buf[5]);
					int m = 60 * (buf[6] < 0 ? buf[6] + 256 : buf[6]);
					int s = buf[7] < 0 ? buf[7] + 256 : buf[7];
					int time = h + m + s;
					listener.onCurrentTime(time);
				}
				break;
			case 0x54:
				if (buf.length == 8) {
					int high = buf[5] < 0 ? buf[5] + 256 : buf[5];
					int low = buf[6] < 0 ? buf[6] + 256 : buf[6];
					// Two bytes form a big-endian unsigned value, so 0x01 and 0x2C give 300.
					listener.onCDTotalTime((high << 8) + low);
				}
				break;
			case 0x56:
				if (buf.length == 8) {
					int high = buf[5] < 0 ? buf[5] + 256 : buf[5];
					int low = buf[6] < 0 ? buf[6] + 256 : buf[6];
					listener.onTotalMedia((high << 8) + low);
				}
				break;
			case 0x57:
				if (buf.length == 8) {
					int high = buf[5] < 0 ? buf[5] + 256 : buf[5];
					int low = buf[6] < 0 ? buf[6] + 256 : buf[6];
					listener.onCurrentMedia((high << 8) + low);
				}
				break;
			case 0x58:
				// Unlike the count messages, this one needs no specific length beyond the range
				// checked above.
				int rate = buf[5] < 0 ? buf[5] + 256 : buf[5];
				listener.onPlaybackRate(rate);
				break;
			case 0x59:
				EDiskType type = EDiskType.parse(buf[5]);
				if (type != null) {
					listener.onDiskType(type);
				}
				break;
			case 0x5A:
				EPlayStatus status = EPlayStatus.parse(buf[5]);
				if (status != null) {
					listener.onPlayStatus(status);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setEventListener(IDVDEventListener listener) {
		this.listener = listener;
	}

	private IDVDEventListener listener = null;
}
