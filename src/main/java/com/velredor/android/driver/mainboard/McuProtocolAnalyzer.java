/*
 * Turns incoming bytes into frames laid out as AA 55, a length byte, bytes 3 and 4 that select a
 * handler, payload and a final check byte, then hands each frame to a Mainboard push method. On
 * the auto-control model, push feeds a byte-by-byte parser whose state lives in fields, so a frame
 * may be split across calls. On the rear-view-mirror model, push wraps the raw bytes as a
 * Bluetooth frame instead. pushCarcoder, pushEvent and pushCheckEvent build frames of the same
 * shape from other inputs. They reuse the eventTouch, eventButton and eventCheck arrays between
 * calls.
 */
package com.velredor.android.driver.mainboard;

import android.os.Build;
import android.util.Log;

import com.velredor.android.driver.Config;
import com.velredor.android.driver.LogTool;
import com.velredor.android.driver.Utils;
import com.velredor.android.driver.button.MultiTouchEventAnalyzer;

import java.io.ByteArrayOutputStream;

public class McuProtocolAnalyzer {
	/**
	 * volatile lets the unlocked first null check in getInstance see a fully constructed instance.
	 */
	private static volatile McuProtocolAnalyzer instance = null;
	private String errString;

	public static McuProtocolAnalyzer getInstance() {
		if (instance == null) {
			synchronized (McuProtocolAnalyzer.class) {
				if (instance == null) {
					instance = new McuProtocolAnalyzer();
				}
			}
		}
		return instance;
	}

	private McuProtocolAnalyzer() {
	}

	/**
	 * Parser state kept between analyze calls: protocolBuffer holds the bytes of the frame in
	 * progress, currentProtocolLength counts them and selects the switch case, and protocolLength
	 * is the expected total once the length byte is read.
	 */
	ByteArrayOutputStream protocolBuffer = new ByteArrayOutputStream();
	int protocolLength = 0;
	int currentProtocolLength = 0;

	/**
	 * Consumes at most len bytes from start, and stops early at the end of the array. Example: AA
	 * 55 03 01 0F 00 C5 gives length byte 3, so protocolLength is 7, and the frame is dispatched
	 * on its seventh byte.
	 */
	private void analyze(byte[] buffer, int start, int len) {
		int n = 0;
		for (int i = start; i < buffer.length; i++) {
			if (n >= len) {
				break;
			}
			n++;
			try {
				byte bt = buffer[i];
				switch (currentProtocolLength) {
				case 0: {
					// Bytes before a header are logged and dropped one at a time, so the parser
					// resynchronises on the next 0xAA.
					if (bt == (byte) 0xAA) {
						protocolBuffer.write(new byte[] { bt });
						currentProtocolLength++;
					} else {
						errString = "require 0xAA but " + Integer.toHexString(bt) + "\n";
						LogTool.e(errString);
						continue;
					}

				}
					break;
				case 1: {
					if (bt == (byte) 0x55) {
						protocolBuffer.write(new byte[] { bt });
						currentProtocolLength++;
					} else {
						errString = "require 0x55 but " + Integer.toHexString(bt) + "\n";
						LogTool.e(errString);
						protocolBuffer.reset();
						// the reader looks for 0xAA again; a wrong byte that is 0xAA starts the next frame
						if (bt == (byte) 0xAA)
							protocolBuffer.write(new byte[] { bt });
						else
							currentProtocolLength = 0;
					}
				}
					break;
				case 2: {
					// The length byte is read as unsigned: 0xFF is -1 as a Java byte, and adding
					// 256 gives 255, so the whole frame is 259 bytes.
					protocolLength = bt;
					if (protocolLength < 0) {
						protocolLength += 256;
					}
					protocolLength += 4;// 长度不包含前4个字节
					protocolBuffer.write(new byte[] { bt });
					currentProtocolLength++;
				}
					break;
				default: {
					if (currentProtocolLength < protocolLength) {
						protocolBuffer.write(new byte[] { bt });
						currentProtocolLength++;
						// The finally clears all three state fields even if a handler throws, so a
						// failing handler cannot leave the parser mid-frame.
						if (currentProtocolLength == protocolLength) {
							try {
								newProtocol(protocolBuffer.toByteArray());
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								protocolBuffer.reset();
								currentProtocolLength = 0;
								protocolLength = 0;
							}
						}
					} else if (currentProtocolLength > protocolLength) {
						errString = "shit:" + Integer.toHexString(bt) + "\n";
						LogTool.e(errString);
					}
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Locks the class object, so pushes from several threads cannot interleave bytes in the shared
	 * parser state.
	 */
	public void push(byte[] buffer, int offset, int len) {
		synchronized (McuProtocolAnalyzer.class) {
			if (Config.MODEL_AUTO_CONTROL.equals(Build.MODEL)) {
				LogTool.d("mainboard_mcu recv:<[" + Utils.byteArrayToHexString(buffer, offset, len) + "]>");
				analyze(buffer, offset, len);
			} else if (Config.MODEL_REARVIEW_MIRROR.equals(Build.MODEL)) {
				if (len > 0) {
					// Builds a Bluetooth frame: AA 55, length 2+len, 01 0F, the payload, then a
					// byte-truncated sum of everything from index 2. Example with payload 10 20
					// 30: length 5, check 5+1+15+16+32+48 = 117 (0x75).
					byte[] bdBuffer = new byte[6 + len];
					bdBuffer[0] = (byte) 0xAA;
					bdBuffer[1] = (byte) 0x55;
					bdBuffer[2] = (byte) (2 + len);// length
					bdBuffer[3] = (byte) 0x01;
					bdBuffer[4] = (byte) 0x0F;

					byte check = (byte) (bdBuffer[2] + bdBuffer[3] + bdBuffer[4]);// check
					int n = 0;
					for (int i = offset; i < buffer.length; i++) {
						if (n >= len) {
							break;
						}
						bdBuffer[5 + n] = buffer[i];
						n++;
						check += buffer[i];

					}

					bdBuffer[5 + len] = check;

					Mainboard.getInstance().pushBluetooth(bdBuffer);

				}
			} else {
				LogTool.e("unknown device");
			}
		}
	}

	/**
	 * Accepts only a 5-byte payload and builds 9 bytes: AA 55 05, the payload, and a last slot
	 * left zero. The array goes through Utils.calcCheckSum before it reaches pushCarcorder.
	 */
	public void pushCarcoder(byte[] buffer, int offset, int len) {
		Log.d("carcoder_recv", Utils.byteArrayToHexString(buffer, offset, len));
		if (len == 5) {
			byte[] bdBuffer = new byte[4 + len];
			bdBuffer[0] = (byte) 0xAA;
			bdBuffer[1] = (byte) 0x55;
			bdBuffer[2] = (byte) len;// length

			System.arraycopy(buffer, offset, bdBuffer, 3, len);
			Mainboard.getInstance().pushCarcorder(Utils.calcCheckSum(bdBuffer));
		} else {
			LogTool.e("invalid protocol, drop");
		}
	}

	/**
	 * Scratch copy of the 8-byte record pushEvent extracts; it is shared across calls.
	 */
	final private byte[] tmp = new byte[8];

	/**
	 * 处理一个完整报文
	 * 
	 * @param buffer
	 */
	private void newProtocol(byte[] buffer) {
		errString = "_mcu newProtocol:[" + Utils.byteArrayToHexString(buffer) + "]";
		LogTool.d(errString);
		// Rejecting frames under 6 bytes guarantees indexes 3 and 4 exist for every test below.
		if (buffer == null || buffer.length < 6) {
			LogTool.e("invalid mcu buffer, drop");
			return;
		}
		// 蓝牙的协议回调
		if (buffer[3] == 1 && buffer[4] == 15) {
			Mainboard.getInstance().pushBluetooth(buffer);
		}
		// 收音机协议回调
		else if (buffer[3] == 1 && (buffer[4] == 0x0D || buffer[4] == 0x0B)) {
			Mainboard.getInstance().pushRadio(buffer);
		}

		else if (buffer[3] == 1 && buffer[4] == 4) {
			Mainboard.getInstance().pushReversing(buffer);
		} else if (buffer[3] == 2 && (buffer[4] == 64 || buffer[4] == 65)) {
			Mainboard.getInstance().pushButton(buffer);
		}

		else if (buffer[3] == 1 && buffer[4] == 12) {
			Mainboard.getInstance().pushSteering(buffer);
		}

		// DVD按钮协议指令
		else if (buffer[3] == 0x03) {
			Mainboard.getInstance().pushDVD(buffer);
		}

		// The else-if chain above reaches at most one of six handlers. From here on each test is
		// independent, so one frame can reach several. Example: byte 3 = 4 with byte 4 = 39 goes
		// to both pushVideo and pushCANBox.
		if (buffer[3] == 1
				&& (buffer[4] == 0x00 || buffer[4] == 0x10 || buffer[4] == 0x11 || buffer[4] == 0x17 || buffer[4] == 35)) {
			Mainboard.getInstance().pushMainboard(buffer);
		}

		// MCU升级协议回调
		if (buffer[3] == (byte) 0xEE) {
			McuUpdater.getInstance().push(buffer);
		}
		// 音频协议回调
		if (buffer[3] == 0x01 && buffer[4] == 22) {

			Mainboard.getInstance().pushAudio(buffer);
		}
		// The byte 4 == 39 test ignores byte 3, so it matches in any group.
		if ((buffer[3] == 0x01 && buffer[4] == 0x15) || buffer[4] == 39) {

			Mainboard.getInstance().pushVideo(buffer);
		}

		// 电压协议回调
		if (buffer[3] == 1 && buffer[4] == 20) {
			Mainboard.getInstance().pushBattery(buffer);
		}

		// 显示器协议
		if (buffer[3] == 0x01 && (buffer[4] == 33 || buffer[4] == 38)) {
			Mainboard.getInstance().pushDisplay(buffer);
		}
		// CANBOX协议指令
		if (buffer[3] == 4 || buffer[3] == 1 && buffer[4] == 37) {
			// && binds tighter than ||, so this matches byte 3 = 4 with any byte 4, or byte 3 = 1
			// with byte 4 = 37.
			Mainboard.getInstance().pushCANBox(buffer);
		}
	}

	/**
	 * 检查数据完整性
	 * 
	 * @param buf
	 * @return
	 */
	public boolean check(byte[] buf) {
		// The length byte must equal buf.length - 3. The check starts from that byte and folds in
		// each byte from index 3 up to the second-to-last as cs = b + 2*cs, truncated to 8 bits.
		// Example: AA 55 02 05 gives cs = 5 + 2 + 2 = 9, so the last byte must be 09.
		if (buf.length < 4) {
			LogTool.d("buffer too short");
			return false;
		}
		if (buf[2] != (byte) (buf.length - 3)) {
			return false;
		}
		byte cs = buf[2];
		for (int i = 3; i < buf.length - 1; i++) {
			cs = (byte) (buf[i] + cs + cs);
		}
		// 最后一个字节为校验和
		if (cs != buf[buf.length - 1]) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * point counts the touch slots filled since the last reset, capped at 2. hasDown records
	 * whether a DOWN frame was already sent for the current contact.
	 */
	private int point = 0;
	private boolean hasDown = false;

	private void handleEvent(byte[] buffer, int offset, int len) {
		String s = Utils.byteArrayToHexString(buffer, offset, len);
		LogTool.d(s);

		// Each point owns four bytes of eventTouch, at index 3 or 7. A 0x35 record fills the first
		// pair and a 0x36 record fills the second pair and advances point. Records after two
		// points are ignored.
		if (buffer[0] == 0x03 && buffer[1] == 0x00) {// touch
			if (buffer[2] == 0x35 && buffer[3] == 0x00) {
				if (point < 2) {
					eventTouch[3 + point * 4] = buffer[4];
					eventTouch[3 + point * 4 + 1] = buffer[5];
				}
			} else if (buffer[2] == 0x36 && buffer[3] == 0x00) {
				if (point < 2) {
					eventTouch[3 + point * 4 + 2] = buffer[4];
					eventTouch[3 + point * 4 + 3] = buffer[5];
					point++;
				}
			}

		} else if (buffer[0] == 0x01 && buffer[1] == 0x00 && buffer[2] == 0x4a && buffer[3] == 0x01) {
			point = 0;
			if (buffer[4] == 1) {
				hasDown = false;
			} else if (buffer[4] == 0) {// up
				if (hasDown) {
					hasDown = false;
					eventTouch[eventTouch.length - 2] = MultiTouchEventAnalyzer.TYPE_UP;
					Mainboard.getInstance().pushButton(Utils.calcCheckSum(eventTouch));
				}
			}
		} else if (buffer[0] == 0x01 && buffer[1] == 0x00 && buffer[2] != 0x4a) {// key
			handleVirtualButtonEvent(buffer, len);
		} else if (buffer[0] == 0x00 && buffer[1] == 0x00 && buffer[2] == 0x00 && buffer[3] == 0x00 && buffer[4] == 0x00
				&& buffer[5] == 0x00 && buffer[6] == 0x00 && buffer[7] == 0x00) {

			// An all-zero record closes a batch. Zero or one point sends COMMON. Two points send
			// DOWN the first time and MOVE afterwards. The result byte sits at index 11, just
			// before the check byte.
			if (point == 0) {// no other event, key up
				eventTouch[eventTouch.length - 2] = MultiTouchEventAnalyzer.TYPE_COMMON;
				Mainboard.getInstance().pushButton(Utils.calcCheckSum(eventTouch));
			} else if (point == 2) {// double touch
				if (hasDown) {
					eventTouch[eventTouch.length - 2] = MultiTouchEventAnalyzer.TYPE_MOVE;
				} else {// key down
					hasDown = true;
					eventTouch[eventTouch.length - 2] = MultiTouchEventAnalyzer.TYPE_DOWN;
				}
				Mainboard.getInstance().pushButton(Utils.calcCheckSum(eventTouch));
			} else {// touch event, just send key up
				eventTouch[eventTouch.length - 2] = MultiTouchEventAnalyzer.TYPE_COMMON;
				Mainboard.getInstance().pushButton(Utils.calcCheckSum(eventTouch));
			}
			point = 0;
		}

	}

	/**
	 * buffer[2] chooses the code written to eventButton[5], for example -16 (0xF0) gives 1. Value
	 * 0 in buffer[4] becomes result 1, value 1 becomes result 0, and any other value is only
	 * logged.
	 */
	private void handleVirtualButtonEvent(byte[] buffer, int len) {
		if (buffer[2] == -15) {// Mute
			eventButton[5] = 10;
			if (buffer[4] == 0) {
				eventButton[6] = 0x01;
				Mainboard.getInstance().pushButton(Utils.calcCheckSum(eventButton));
			} else if (buffer[4] == 1) {
				eventButton[6] = 0x00;
				Mainboard.getInstance().pushButton(Utils.calcCheckSum(eventButton));
			} else {
				LogTool.i(Utils.byteArrayToHexString(buffer, 0, len));
			}
		}
		if (buffer[2] == -14) {// F13
			eventButton[5] = 11;
			if (buffer[4] == 0) {
				eventButton[6] = 0x01;
				Mainboard.getInstance().pushButton(Utils.calcCheckSum(eventButton));
			} else if (buffer[4] == 1) {
				eventButton[6] = 0x00;
				Mainboard.getInstance().pushButton(Utils.calcCheckSum(eventButton));
			} else {
				LogTool.i(Utils.byteArrayToHexString(buffer, 0, len));
			}
		}
		if (buffer[2] == -16) {// HOME
			eventButton[5] = 1;
			if (buffer[4] == 0) {
				eventButton[6] = 0x01;
				Mainboard.getInstance().pushButton(Utils.calcCheckSum(eventButton));
			} else if (buffer[4] == 1) {
				eventButton[6] = 0x00;
				Mainboard.getInstance().pushButton(Utils.calcCheckSum(eventButton));
			} else {
				LogTool.i(Utils.byteArrayToHexString(buffer, 0, len));
			}
		}
		if (buffer[2] == -12) {// NavEsp

			eventButton[5] = 7;
			if (buffer[4] == 0) {
				eventButton[6] = 0x01;
				Mainboard.getInstance().pushButton(Utils.calcCheckSum(eventButton));
			} else if (buffer[4] == 1) {
				eventButton[6] = 0x00;
				Mainboard.getInstance().pushButton(Utils.calcCheckSum(eventButton));
			} else {
				LogTool.i(Utils.byteArrayToHexString(buffer, 0, len));
			}
		}
		if (buffer[2] == -13) {// radioEsp

			eventButton[5] = 6;
			if (buffer[4] == 0) {
				eventButton[6] = 0x01;
				Mainboard.getInstance().pushButton(Utils.calcCheckSum(eventButton));
			} else if (buffer[4] == 1) {
				eventButton[6] = 0x00;
				Mainboard.getInstance().pushButton(Utils.calcCheckSum(eventButton));
			} else {
				LogTool.i(Utils.byteArrayToHexString(buffer, 0, len));
			}
		}

	}

	/**
	 * Length byte 9 fits the 13-byte array under the +4 rule in analyze. eventButton (4, 8 bytes)
	 * and eventCheck (3, 7 bytes) follow the same rule.
	 */
	final private byte[] eventTouch = new byte[] { (byte) 0xAA, 0x55, 0x09, // header
			0x00, 0x00, 0x00, 0x00, // point0
			0x00, 0x00, 0x00, 0x00, // point1
			0x00, // result
			0x00 // check

	};
	/**
	 * Bytes 3 and 4 are 02 40, one of the pairs that newProtocol sends to pushButton.
	 */
	final private byte[] eventButton = new byte[] { (byte) 0xAA, 0x55, 0x04, 0x02, // btnInfo
			0x40, 0x00, // code
			0x00, // result
			0x00 // check
	};

	/**
	 * Copies the 8 bytes that start at the array's midpoint, so buffer must hold at least 16
	 * bytes. A 16-byte buffer yields bytes 8 to 15. offset and len are used only for logging. This
	 * method locks the instance, which is a different lock from the class object that push holds.
	 */
	public synchronized void pushEvent(byte[] buffer, int offset, int len) {
		int s = buffer.length / 2;
		System.arraycopy(buffer, s, tmp, 0, tmp.length);
		handleEvent(tmp, offset, len);
	}

	// 车机通信协议按键
	final private byte[] eventCheck = new byte[] { (byte) 0xAA, 0x55, 0x03, 0x01, 0x00, 0x00, 0x00 };

	/**
	 * Acts only when bytes 8 to 11 are 02 00 02 00, so buffer needs at least 13 bytes. Byte 12
	 * then chooses the output: 04 or 05 set eventCheck[5] to 1 or 2 for pushMainboard, 06 sends
	 * two button frames, and 01 or 03 send a reversing frame.
	 */
	public void pushCheckEvent(byte[] buffer, int offset, int len) {
		if (buffer[8] == 0x02 && buffer[9] == 0x00 && buffer[10] == 0x02 && buffer[11] == 0x00) {
			Log.d("tttt", "--" + Utils.byteArrayToHexString(buffer));
			if (buffer[12] == 0x04) {
				eventCheck[5] = 0x01;
				Mainboard.getInstance().pushMainboard(Utils.calcCheckSum(eventCheck));
			} else if (buffer[12] == 0x05) {
				eventCheck[5] = 0x02;
				Mainboard.getInstance().pushMainboard(Utils.calcCheckSum(eventCheck));
			}

			else if (buffer[12] == 0x06) {
				byte[] bt = new byte[] { (byte) 0xAA, 0x55, 0x04, 0x02, // btnInfo
						0x40, 0x01, // code
						0x00, // result
						0x00 // check
				};
				bt[5] = 0x01;
				// The same array is sent twice, first with result 0 and then with result 1.
				Mainboard.getInstance().pushButton(Utils.calcCheckSum(bt));
				bt[6] = 0x01;
				Mainboard.getInstance().pushButton(Utils.calcCheckSum(bt));
			} else if (buffer[12] == 0x01) {
				byte[] bt = new byte[7];
				bt[0] = (byte) 0xAA;
				bt[1] = (byte) 0x55;
				bt[2] = 0x03;
				bt[3] = 0x01;
				bt[4] = 0x04;

				// Bytes 3 and 4 are 01 04, the same pair newProtocol routes to pushReversing. Byte
				// 5 is 0 here and 1 in the 03 case.
				Mainboard.getInstance().pushReversing(Utils.calcCheckSum(bt));
			} else if (buffer[12] == 0x03) {
				byte[] bt = new byte[7];
				bt[0] = (byte) 0xAA;
				bt[1] = (byte) 0x55;
				bt[2] = 0x03;
				bt[3] = 0x01;
				bt[4] = 0x04;
				bt[5] = (byte) 0x01;
				Mainboard.getInstance().pushReversing(Utils.calcCheckSum(bt));
			}
		}
	}
}
