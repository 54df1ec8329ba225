/*
 * Drives a radio module through a local socket client. Tune and scan calls encode a frequency into
 * a static byte frame and send it with writeMcu. Incoming frames arrive through push, which turns
 * them into listener callbacks. The currentRadioType value set by the last tune or scan call
 * decides whether a decoded frequency is reported as FM (hundredths divided by 100) or as AM. Each
 * scan starts a watcher thread that shares scanSemaphore with push and reports onScanFinish once
 * progress frames stop arriving.
 */
package com.velredor.android.driver.radio;

import android.net.LocalSocketAddress;

import com.velredor.android.driver.AbstractLocalSocketClient;
import com.velredor.android.driver.Config;
import com.velredor.android.driver.LogTool;
import com.velredor.android.driver.Utils;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Radio
 * 
 * <p>
 * <b>发送的消息类型</b><br/>
 * {@link #playFm(float)} <br/>
 * {@link #playAm(int)} <br/>
 * {@link #scan()} <br/>
 * {@link #scan(float, float)} <br/>
 * <p>
 * <b>收到消息的回调</b><br/>
 * {@link #setScanRadioListernner(IScanRadioListernner)}
 * 
 */
public class Radio extends AbstractLocalSocketClient {

	/**
	 * Created lazily by getInstance; there is one instance per process.
	 */
	private static Radio instance = null;

	/**
	 * Required by scan, scan(float, float) and stopScan, which refuse to send without it; push
	 * null-checks it before each callback.
	 */
	private IScanRadioListernner scanRadioListernner = null;

	/**
	 * Read by push to choose between the FM and AM callbacks, so frames are decoded by whichever
	 * band was last requested.
	 */
	private ERadioType currentRadioType = ERadioType.FM;

	/**
	 * Starts with no permits; push releases one per progress frame and the scan watcher consumes
	 * them, so permits released while no watcher runs are used up first by the next scan.
	 */
	private Semaphore scanSemaphore = null;

	private Radio() throws Exception {
		super(new LocalSocketAddress("radioLocalServerSocket"));
		scanSemaphore = new Semaphore(0);
	}

	/**
	 * 获取Radio实例
	 * 
	 * @return Radio
	 * @throws Exception
	 */
	public static Radio getInstance() throws Exception {
		// The outer check skips locking once created; the inner check stops two first callers from
		// both constructing.
		if (instance == null) {
			synchronized (Radio.class) {
				if (instance == null) {
					instance = new Radio();
				}
			}
		}
		return instance;
	}

	/**
	 * Static and rewritten in place by playFm and playAm, so bytes 5 to 8 keep the previous call's
	 * values until overwritten.
	 */
	private static byte[] PLAY_RADIO_PROTOCOL = { (byte) 0xAA, (byte) 0x55, (byte) 0x05, (byte) 0x01, (byte) 0x0B,
			(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };

	/**
	 * 播放FM
	 * 
	 * @param freq
	 *            频点
	 * @return 是否发送消息
	 * @throws Exception
	 */
	public boolean playFm(float freq) throws Exception {
		boolean result = false;
		if (freq < 87.5 || freq > 108.00f) {
			return false;
		} else {
			// For example, 98.5 becomes 9850 (0x267A), sent as byte 6 = 0x26 and byte 7 = 0x7A.
			int intFreq = (int) (freq * 100);
			// Byte 5 carries the band flag: 0x00 here, 0x01 in playAm.
			PLAY_RADIO_PROTOCOL[5] = (byte) 0x00;
			PLAY_RADIO_PROTOCOL[6] = (byte) (intFreq >> 8);
			PLAY_RADIO_PROTOCOL[7] = (byte) (intFreq);
			// The checksum is the sum of bytes 3 to 7 truncated to 8 bits.
			PLAY_RADIO_PROTOCOL[8] = (byte) (PLAY_RADIO_PROTOCOL[3] + PLAY_RADIO_PROTOCOL[4] + PLAY_RADIO_PROTOCOL[5]
					+ PLAY_RADIO_PROTOCOL[6] + PLAY_RADIO_PROTOCOL[7]);
			writeMcu(PLAY_RADIO_PROTOCOL);
			// Set only after the frame is written, so a failing write leaves the band unchanged.
			currentRadioType = ERadioType.FM;
			result = true;
		}
		return result;
	}

	/**
	 * 播放AM
	 * 
	 * @param freq
	 *            频点
	 * @return 是否发送消息
	 * @throws Exception
	 */
	public boolean playAm(int freq) throws Exception {
		boolean result = true;
		// Outside 530 to 1600 nothing is sent, and the band is left unchanged.
		if (freq < 530 || freq > 1600) {
			result = false;
		} else {
			PLAY_RADIO_PROTOCOL[5] = (byte) 0x01;
			PLAY_RADIO_PROTOCOL[6] = (byte) (freq >> 8);
			PLAY_RADIO_PROTOCOL[7] = (byte) (freq);
			PLAY_RADIO_PROTOCOL[8] = (byte) (PLAY_RADIO_PROTOCOL[3] + PLAY_RADIO_PROTOCOL[4] + PLAY_RADIO_PROTOCOL[5]
					+ PLAY_RADIO_PROTOCOL[6] + PLAY_RADIO_PROTOCOL[7]);
			writeMcu(PLAY_RADIO_PROTOCOL);
			currentRadioType = ERadioType.AM;
		}
		return result;
	}

	private static byte[] SCAN_RADIO_PROTOCOL = {};

	/**
	 * 自动扫描FM电台
	 * 
	 * @return 是否发送消息
	 * @throws Exception
	 */
	public boolean scan() throws Exception {
		boolean result = false;
		if (scanRadioListernner == null) {
			result = false;
			LogTool.d("scanRadioLisenner must be set");
		} else {
			writeMcu(SCAN_RADIO_PROTOCOL);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Each progress frame refills a permit within 1200 ms and keeps the loop
					// going; the first 1200 ms gap fires onScanFinish and ends the thread. An
					// interrupt only logs and waits again.
					while (true) {
						try {
							if (scanSemaphore.tryAcquire(1, 1200, TimeUnit.MILLISECONDS)) {
								continue;
							} else if (scanRadioListernner != null) {
								scanRadioListernner.onScanFinish();
							}
							return;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
			currentRadioType = ERadioType.FM;
			result = true;
		}
		return result;
	}

	private static byte[] SCAN_RADIO_PROTOCOL_STOP = {};

	/**
	 * 关闭自动扫描FM电台
	 * 
	 * @return 是否发送消息
	 * @throws Exception
	 */
	public boolean stopScan() throws Exception {
		boolean result = false;
		if (scanRadioListernner == null) {
			result = false;
			LogTool.d("scanRadioLisenner must be set");
		} else {
			writeMcu(SCAN_RADIO_PROTOCOL_STOP);
			result = true;
		}
		return result;
	}

	private static byte[] SCAN_RADIO_BETWEEN = { (byte) 0xAA, (byte) 0x55, (byte) 0x07, (byte) 0x01, (byte) 0x0D,
			(byte) 0x02, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };

	/**
	 * 扫描可用FM电台
	 * <p>
	 * 此指令是在 freq_01~freq_02之间扫描可搜索的频点<br>
	 * 
	 * @param freq01
	 *            频点01
	 * @param freq02
	 *            频点02
	 * @return 是否发送消息
	 * @throws Exception
	 */
	public boolean scan(float freq01, float freq02) throws Exception {
		boolean result = false;
		if (scanRadioListernner == null) {
			result = false;
			LogTool.d("scanRadioLisenner must be set");
		} else if (freq01 < 87.5 || freq02 > 108.00f) {
			result = false;
		} else if (freq01 > freq02) {
			result = false;
		} else {
			Integer intFreq01 = (int) (freq01 * 100);
			Integer intFreq02 = (int) (freq02 * 100);
			// freq01 goes into bytes 6 and 7 and freq02 into bytes 8 and 9, high byte first,
			// before Utils.calcCheckSum runs on the frame.
			SCAN_RADIO_BETWEEN[6] = (byte) (intFreq01 >> 8);
			SCAN_RADIO_BETWEEN[7] = intFreq01.byteValue();
			SCAN_RADIO_BETWEEN[8] = (byte) (intFreq02 >> 8);
			SCAN_RADIO_BETWEEN[9] = intFreq02.byteValue();
			Utils.calcCheckSum(SCAN_RADIO_BETWEEN);
			writeMcu(SCAN_RADIO_BETWEEN);
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						try {
							if (scanSemaphore.tryAcquire(1, 1200, TimeUnit.MILLISECONDS)) {
								continue;
							} else if (scanRadioListernner != null) {
								scanRadioListernner.onScanFinish();
							}
							return;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
			currentRadioType = ERadioType.FM;
			result = true;
		}
		return result;
	}

	@Override
	protected void push(byte[] buffer) {
		// Frames of any length other than 8 or 9 bytes are dropped.
		if (buffer.length == 9 || buffer.length == 8) {

			// 扫描到的电台：频点与信号强度
			if (buffer[3] == 0x01 && buffer[4] == 0x0D) {
				// The high byte is shifted as a signed value, while the low byte is made unsigned
				// by adding 256 when negative; for example, 0x26 and 0x7A give 9850, reported as
				// 98.5 in FM.
				int freq = buffer[6] << 8;

				freq += buffer[7] < 0 ? buffer[7] + 256 : buffer[7];
				int signal_strength = buffer[5] < 0 ? buffer[5] + 256 : buffer[5];
				float f;
				switch (currentRadioType) {
				case FM:
					f = freq / 100f;
					if (scanRadioListernner != null) {
						scanRadioListernner.onFM(f, signal_strength);
					}
					break;
				case AM:
					if (scanRadioListernner != null) {
						scanRadioListernner.onAM(freq, signal_strength);
					}
					break;
				default:
					break;
				}
			}
			// 扫描进度：当前扫描的频点
			else if (buffer[3] == 0x01 && buffer[4] == 0x0B) {
				// Released before decoding so the scan watcher sees progress even when no listener
				// is set.
				scanSemaphore.release(1);

				// Progress frames carry the frequency in bytes 5 and 6 rather than 6 and 7.
				int freq = buffer[5] << 8;
				freq += buffer[6] < 0 ? buffer[6] + 256 : buffer[6];
				int signal_strength = buffer[5] < 0 ? buffer[5] + 256 : buffer[5];
				float f;
				switch (currentRadioType) {
				case FM:
					f = freq / 100f;
					if (scanRadioListernner != null) {
						scanRadioListernner.onFMProcess(f);
					}
					break;
				case AM:
					if (scanRadioListernner != null) {
						scanRadioListernner.onAMProcess(freq);
					}
					break;
				default:
					break;
				}
			}
		}
	}

	public IScanRadioListernner getScanRadioListernner() {
		return scanRadioListernner;
	}

	public void setScanRadioListernner(IScanRadioListernner scanRadioListernner) {
		this.scanRadioListernner = scanRadioListernner;
	}

	public void powerOn() throws Exception {
		writeMcu(new byte[] {});
	}

	public void powerOff() throws Exception {
		writeMcu(new byte[] {});
	}

	/**
	 * 通过shell指令调节频率
	 * 
	 * @param freq
	 *            频率
	 * @return 应该都为返回false
	 */
	public boolean adjustFreq(float freq) {
		// Every path returns false; only a rearview-mirror device runs the shell command, on a
		// background thread with the frequency in hundredths.
		if (freq < 76.00f || freq > 108.00f) {
			return false;
		} else if (Config.getInstance().getDeviceType() != Config.EDeviceType.REARVIEW_MIRROR) {

		} else {
			final int fr = (int) (freq * 100);
			new Thread() {
				public void run() {
					String linuxStr = "/system/bin/change_freq " + fr;
					try {
						Utils.bash(linuxStr);
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
		return false;
	}
}
