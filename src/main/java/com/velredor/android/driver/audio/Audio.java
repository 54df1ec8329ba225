/*
 * Controls audio routing, volume, tone and speaker balance on two kinds of device, chosen on each
 * call from Config's device type. On a rearview mirror it writes values to sysfs GPIO files or
 * uses Android's AudioManager. On other devices it sends byte frames to the MCU through writeMcu,
 * filling parameter and checksum bytes into static arrays that every call rewrites. The current
 * source is cached in mAudioSource, which setAudioSource sets on the mirror and push sets when the
 * MCU reports it; getCurrentAudioSource waits on a semaphore for that report.
 */
package com.velredor.android.driver.audio;

import android.content.Context;
import android.media.AudioManager;
import android.net.LocalSocketAddress;

import com.velredor.android.driver.AbstractLocalSocketClient;
import com.velredor.android.driver.Config;
import com.velredor.android.driver.Config.EDeviceType;
import com.velredor.android.driver.LogTool;
import com.velredor.android.driver.Utils;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * 音频
 */
public class Audio extends AbstractLocalSocketClient {

	/**
	 * Lazily created singleton; see getInstance.
	 */
	private static Audio instance = null;

	/**
	 * 麦克风
	 */
	public static enum EMicSource {
		/**
		 * 蓝牙
		 */
		BLUETOOTH((byte) 0x00),
		/**
		 * 安卓
		 */
		ANDROID((byte) 0x01);

		private byte code;

		private EMicSource(byte code) {
			this.code = code;
		}

	}

	/**
	 * 音频源
	 */
	public static enum EAudioSource {
		/**
		 * 安卓
		 */
		ANDROID((byte) 0x01),
		/**
		 * 蓝光
		 */
		DVD((byte) 0x02),
		/**
		 * 收音
		 */
		RADIO((byte) 0x03),
		/**
		 * 电视
		 */
		TV((byte) 0x04),
		/**
		 * AUX
		 */
		AUX((byte) 0x05),
		/**
		 * 蓝牙
		 */
		BLUETOOTH((byte) 0x06);

		/**
		 * Wire value of the source; parse maps a received byte back to a constant.
		 */
		private byte code;

		private EAudioSource(byte code) {
			this.code = code;
		}

		/**
		 * Any code outside 0x01–0x06 falls back to ANDROID, so a reported 0x07 reads as ANDROID.
		 */
		public static EAudioSource parse(byte code) {
			switch (code) {
			case 0x01:
				return ANDROID;
			case 0x02:
				return DVD;
			case 0x03:
				return RADIO;
			case 0x04:
				return TV;
			case 0x05:
				return AUX;
			case 0x06:
				return BLUETOOTH;

			default:
				return ANDROID;
			}
		}
	}

	/**
	 * 喇叭位置
	 */
	public static enum ESpeakerPosition {
		/**
		 * 左前
		 */
		FRONT_LEFT,
		/**
		 * 右前
		 */
		FRONT_RIGHT,
		/**
		 * 左后
		 */
		BACK_LEFT,
		/**
		 * 右后
		 */
		BACK_RIGHT;

	}

	/**
	 * 音频参数类型
	 */
	public static enum EAudioParam {
		/**
		 * 低音-8~8
		 */
		BASS,
		/**
		 * 中音-8~8
		 */
		ALTO,
		/**
		 * 高音-8~8
		 */
		HIGH_PICH;
	}

	/**
	 * Sysfs file for mic routing on the mirror: setMicSource writes "0" for Bluetooth and "1" for
	 * Android.
	 */
	private static final String GPIO_MIC = "/sys/bus/platform/drivers/torbevan_gpio_control/gpio_mic";

	/**
	 * Sysfs file for sound on the mirror: "0" and "1" select the Android and Bluetooth sources,
	 * "3" opens sound output and "2" closes it.
	 */
	private static final String GPIO_SOUND = "/sys/bus/platform/drivers/torbevan_gpio_control/gpio_sound";

	/**
	 * mic-蓝牙协议
	 */
	private final static byte[] MIC_TO_BLUETOOTH_PROTOCOL = { (byte) 0xAA, 0x55, 0x03, 0x01, 0x20, 0x00, 0x21 };

	/**
	 * mic-安卓协议
	 */
	private final static byte[] MIC_TO_ANDROID_PROTOCOL = {};

	/**
	 * 音频-安卓协议
	 */
	private final static byte[] AUDIO_TO_ANDROID_PROTOCOL = {};

	/**
	 * 音频-蓝光协议
	 */
	private final static byte[] AUDIO_TO_DVD_PROTOCOL = {};

	/**
	 * 音频-收音协议
	 */
	private final static byte[] AUDIO_TO_RADIO_PROTOCOL = {};

	/**
	 * 音频-电视协议
	 */
	private final static byte[] AUDIO_TO_TV_PROTOCOL = {};

	/**
	 * 音频-AUX协议
	 */
	private final static byte[] AUDIO_TO_AUX_PROTOCOL = {};

	/**
	 * 音频-蓝牙协议
	 */
	private final static byte[] AUDIO_TO_BLUETOOTH_PROTOCOL = {};

	/**
	 * 音量调节协议
	 */
	private static byte[] SET_VOLUME_PROTOCOL = new byte[] { (byte) 0xAA, 0x55, 0x03, 0x01, 0x09, 0x00, 0x00 };

	/**
	 * 调音协议
	 */
	private static byte[] ADJUST_AUDIO_PROTOCOL = new byte[] { (byte) 0xAA, 0x55, 0x04, 0x01, 0x07, 0x00, 0x00, 0x00 };

	/**
	 * 音效协议
	 */
	private static byte[] SET_AUDIO_EFFECT_PROTOCOL = new byte[] { (byte) 0xAA, 0x55, 0x04, 0x01, 0x07, 0x00, 0x00,
			0x00 };

	/**
	 * 喇叭调节协议
	 */
	private static byte[] ADJUST_SPEAKER_PROTOCOL = new byte[] { (byte) 0xAA, 0x55, 0x04, 0x01, 0x08, 0x00, 0x00, 0x00 };

	/**
	 * 打开按键音协议
	 */
	private static byte[] ENABLE_KEY_TONE_PROTOCOL = new byte[] { (byte) 0xAA, 0x55, 0x03, 0x01, 0x0A, 0x00, 0x0B };

	/**
	 * 关闭按键音协议
	 */
	private static byte[] DISABLE_KEY_TONE_PROTOCOL = {};

	private IAudioEventListener audioEventListener = null;

	public void setAudioEventListener(IAudioEventListener audioEventListener) {
		this.audioEventListener = audioEventListener;
	}

	/**
	 * Released by push when the MCU reports the source; getCurrentAudioSource replaces it with a
	 * fresh zero-permit instance before each query, so earlier releases are not counted.
	 */
	private Semaphore semaphore = new Semaphore(0);

	/**
	 * Null until first loaded from saved storage, set by setAudioSource on the mirror, or reported
	 * by push.
	 */
	private EAudioSource mAudioSource = null;

	private Audio() throws Exception {
		// Connects through the base class to the local socket named audioLocalServerSocket.
		super(new LocalSocketAddress("audioLocalServerSocket"));
	}

	public static Audio getInstance() throws Exception {
		// The outer check skips the lock once the instance exists; the inner check stops two
		// threads that both passed the first check from each constructing one.
		if (instance == null)
			synchronized (Audio.class) {
				if (instance == null) {
					instance = new Audio();
				}
			}
		return instance;
	}

	/**
	 * 切换麦克风设置
	 * 
	 * @param micSource
	 * @throws Exception
	 */
	public void setMicSource(EMicSource micSource) throws Exception {
		if (micSource == null) {
			LogTool.d("micSource cannot be null");
			return;
		}

		// Mirror devices switch the mic by GPIO; all other device types send an MCU frame.
		EDeviceType deviceType = Config.getInstance().getDeviceType();
		if (EDeviceType.REARVIEW_MIRROR == deviceType) {
			switch (micSource) {
			case BLUETOOTH:
				Utils.echoFile("0", GPIO_MIC);
				break;
			case ANDROID:
				Utils.echoFile("1", GPIO_MIC);
				break;
			default:
				break;
			}
		} else {
			switch (micSource) {
			case BLUETOOTH:
				writeMcu(MIC_TO_BLUETOOTH_PROTOCOL);
				break;
			case ANDROID:
				writeMcu(MIC_TO_ANDROID_PROTOCOL);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 切换音频设置
	 * 
	 * @param audioSource
	 * @throws Exception
	 */
	public void setAudioSource(EAudioSource audioSource) throws Exception {
		if (audioSource == null) {
			LogTool.d("audioSource cannot be null");
			return;
		}
		EDeviceType deviceType = Config.getInstance().getDeviceType();
		if (EDeviceType.REARVIEW_MIRROR == deviceType) {
			switch (audioSource) {
			case ANDROID:
				/**
				 * 设置声音为AUDIO_TO_ANDROID
				 */
				if (Utils.echoFile("0", GPIO_SOUND)) {
					// The choice is saved and cached only when the GPIO write succeeds, so a
					// failed write leaves the previous source in effect.
					Utils.saveSource(Utils.AUDIO_SOURCE, "0");
					this.mAudioSource = audioSource;
				}
				break;
			case BLUETOOTH:
				/**
				 * 设置声音为AUDIO_TO_BLUETOOTH
				 */
				if (Utils.echoFile("1", GPIO_SOUND)) {
					Utils.saveSource(Utils.AUDIO_SOURCE, "1");
					this.mAudioSource = audioSource;
				}
				break;
			// Other sources have no GPIO route on the mirror and are ignored.
			default:
				break;
			}
		} else {
			/**
			 * 关机-切换-开机
			 */
			this.powerOff();
			// Pause after powerOff before the switch frame, with powerOn after it; mAudioSource is
			// not set on this path and is updated by push when the MCU reports the new source.
			Thread.sleep(100);
			switch (audioSource) {
			case ANDROID:
				writeMcu(AUDIO_TO_ANDROID_PROTOCOL);
				break;
			case DVD:
				writeMcu(AUDIO_TO_DVD_PROTOCOL);
				break;
			case RADIO:
				writeMcu(AUDIO_TO_RADIO_PROTOCOL);
				break;
			case TV:
				writeMcu(AUDIO_TO_TV_PROTOCOL);
				break;
			case AUX:
				writeMcu(AUDIO_TO_AUX_PROTOCOL);
				break;
			case BLUETOOTH:
				writeMcu(AUDIO_TO_BLUETOOTH_PROTOCOL);
				break;
			default:
				break;
			}
			this.powerOn();
		}
	}

	/**
	 * 音频开机
	 * 
	 * @throws Exception
	 */
	public void powerOn() throws Exception {
		EDeviceType deviceType = Config.getInstance().getDeviceType();
		// Mirror audio needs no power step, so only other device types send a frame.
		if (EDeviceType.REARVIEW_MIRROR == deviceType) {
			// 无需开机
			return;
		}

		writeMcu(new byte[] {});

	}

	/**
	 * 音频关机
	 * 
	 * @throws Exception
	 */
	public void powerOff() throws Exception {
		EDeviceType deviceType = Config.getInstance().getDeviceType();
		if (EDeviceType.REARVIEW_MIRROR == deviceType) {
			// 无需关机
			return;
		}
		writeMcu(new byte[] {});
	}

	/**
	 * 音量调节
	 * 
	 * @param volume
	 *            音量值 0~40
	 * @throws Exception
	 */
	public boolean setVolume(int volume) throws Exception {
		// The 0–40 range is enforced with an exception, unlike adjustAudio, which returns false.
		if (volume < 0 || volume > 40) {
			throw new Exception("volume must be 0~40");
		}
		EDeviceType deviceType = Config.getInstance().getDeviceType();
		if (deviceType == EDeviceType.REARVIEW_MIRROR) {
			Context context = Config.getInstance().getContext();
			if (context != null) {
				AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// 将0~40映射到系统音量范围并向上取整
				int v = (int) Math.ceil(volume * maxVolume / 40.0d);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, v, 0);
				return true;
			}
		} else {
			// Byte 5 carries the volume; byte 6 is the low byte of the sum of bytes 3–5, so volume
			// 20 gives 0x01+0x09+20 = 30.
			SET_VOLUME_PROTOCOL[5] = (byte) volume;
			SET_VOLUME_PROTOCOL[6] = (byte) (SET_VOLUME_PROTOCOL[3] + SET_VOLUME_PROTOCOL[4] + SET_VOLUME_PROTOCOL[5]);
			writeMcu(SET_VOLUME_PROTOCOL);
			return true;
		}

		// Reached only on a mirror with no Context, where no volume was set.
		return false;
	}

	/**
	 * 调音
	 * 
	 * @param audioParam
	 *            EAudioParam
	 * @param value
	 *            -8~8
	 * @return
	 * @throws Exception
	 */
	public boolean adjustAudio(EAudioParam audioParam, int value) throws Exception {
		if (value < -8 || value > 8) {
			return false;
		}
		// Byte 5 selects the band; a null audioParam throws NullPointerException at this switch.
		switch (audioParam) {
		case BASS:
			ADJUST_AUDIO_PROTOCOL[5] = 0x00;
			break;
		case ALTO:
			ADJUST_AUDIO_PROTOCOL[5] = 0x01;
			break;
		case HIGH_PICH:
			ADJUST_AUDIO_PROTOCOL[5] = 0x02;
			break;
		default:
			return false;
		}
		// Shifts -8..8 to 0..16 for the wire; ALTO at -3 gives byte 6 = 5 and checksum
		// 0x01+0x07+0x01+5 = 14.
		int v = value + 8;
		ADJUST_AUDIO_PROTOCOL[6] = (byte) v;
		ADJUST_AUDIO_PROTOCOL[7] = (byte) (ADJUST_AUDIO_PROTOCOL[3] + ADJUST_AUDIO_PROTOCOL[4]
				+ ADJUST_AUDIO_PROTOCOL[5] + ADJUST_AUDIO_PROTOCOL[6]);
		writeMcu(ADJUST_AUDIO_PROTOCOL);
		return true;
	}

	/**
	 * 音量分配
	 * 
	 * @param speakerPosition
	 *            ESpeakerPosition
	 * @param value
	 *            -8~8
	 * @return
	 * @throws Exception
	 */
	public boolean adjustSpeaker(ESpeakerPosition speakerPosition, int value) throws Exception {
		if (value < -8 || value > 8) {
			return false;
		}
		// Byte 5 selects the speaker, from 0 for front-left to 3 for back-right.
		switch (speakerPosition) {
		case FRONT_LEFT:
			ADJUST_SPEAKER_PROTOCOL[5] = 0x00;
			break;
		case FRONT_RIGHT:
			ADJUST_SPEAKER_PROTOCOL[5] = 0x01;
			break;
		case BACK_LEFT:
			ADJUST_SPEAKER_PROTOCOL[5] = 0x02;
			break;
		case BACK_RIGHT:
			ADJUST_SPEAKER_PROTOCOL[5] = 0x03;
			break;
		default:
			break;
		}
		// Same offset and checksum as adjustAudio; BACK_RIGHT at 8 gives byte 6 = 16 and checksum
		// 0x01+0x08+0x03+16 = 28.
		int v = value + 8;
		ADJUST_SPEAKER_PROTOCOL[6] = (byte) v;
		ADJUST_SPEAKER_PROTOCOL[7] = (byte) (ADJUST_SPEAKER_PROTOCOL[3] + ADJUST_SPEAKER_PROTOCOL[4]
				+ ADJUST_SPEAKER_PROTOCOL[5] + ADJUST_SPEAKER_PROTOCOL[6]);
		writeMcu(ADJUST_SPEAKER_PROTOCOL);
		return true;
	}

	/**
	 * 按键音-开
	 * 
	 * @throws Exception
	 */
	public void enableKeyTone() throws Exception {
		// Sent whatever the device type.
		writeMcu(ENABLE_KEY_TONE_PROTOCOL);
	}

	/**
	 * 按键音-关
	 * 
	 * @throws Exception
	 */
	public void disableKeyTone() throws Exception {
		writeMcu(DISABLE_KEY_TONE_PROTOCOL);
	}

	/**
	 * 设置音效
	 * 
	 * @param soundModel
	 *            ESoundEffectMode
	 * @param value
	 *            音效值
	 * @return
	 * @throws Exception
	 */
	public boolean setSoundEffect(ESoundEffectMode soundModel, int value) throws Exception {
		// Byte 5 takes the preset code: LOW, MIDDLE and HIGH are 0x00–0x02, then NORMAL through
		// AUTO are 0x03–0x08.
		switch (soundModel) {
		case HIGH:
			SET_AUDIO_EFFECT_PROTOCOL[5] = 0x02;
			break;
		case MIDDLE:
			SET_AUDIO_EFFECT_PROTOCOL[5] = 0x01;
			break;
		case LOW:
			SET_AUDIO_EFFECT_PROTOCOL[5] = 0x00;
			break;
		case NORMAL:
			SET_AUDIO_EFFECT_PROTOCOL[5] = 0x03;
			break;
		case POPULAR:
			SET_AUDIO_EFFECT_PROTOCOL[5] = 0x04;
			break;
		case CLASSICAL:
			SET_AUDIO_EFFECT_PROTOCOL[5] = 0x05;
			break;
		case ROCK:
			SET_AUDIO_EFFECT_PROTOCOL[5] = 0x06;
			break;
		case JAZZ:
			SET_AUDIO_EFFECT_PROTOCOL[5] = 0x07;
			break;
		case AUTO:
			SET_AUDIO_EFFECT_PROTOCOL[5] = 0x08;
			break;
		default:
			return false;
		}
		// The value is not range-checked and is cast to a byte, so 200 is sent as 0xC8.
		SET_AUDIO_EFFECT_PROTOCOL[6] = (byte) value;
		SET_AUDIO_EFFECT_PROTOCOL[7] = (byte) (SET_AUDIO_EFFECT_PROTOCOL[3] + SET_AUDIO_EFFECT_PROTOCOL[4]
				+ SET_AUDIO_EFFECT_PROTOCOL[5] + SET_AUDIO_EFFECT_PROTOCOL[6]);
		writeMcu(SET_AUDIO_EFFECT_PROTOCOL);
		return true;
	}

	/**
	 * 查询当前音频状态
	 */
	public void queryCurrentAudioSource() throws Exception {
		EDeviceType deviceType = Config.getInstance().getDeviceType();
		if (EDeviceType.REARVIEW_MIRROR == deviceType) {

			// On the mirror the source is read locally and reported to the listener at once; on
			// other devices the answer arrives later through push.
			getLocalAudioSource();

			if (audioEventListener != null) {
				audioEventListener.onCurrentAudioSource(mAudioSource);
			}
		} else {
			writeMcu(new byte[] {});
		}

	}

	/**
	 * Synchronized so only one caller at a time replaces and waits on the semaphore.
	 */
	public synchronized EAudioSource getCurrentAudioSource() throws Exception {
		EDeviceType deviceType = Config.getInstance().getDeviceType();
		if (EDeviceType.REARVIEW_MIRROR == deviceType) {
			return getLocalAudioSource();
		} else {
			this.semaphore = new Semaphore(0);
			queryCurrentAudioSource();
			// Waits up to one second for push to release a permit; on timeout ANDROID is returned
			// instead of the cached value.
			boolean result = this.semaphore.tryAcquire(1, 1000, TimeUnit.MILLISECONDS);
			return result ? mAudioSource : EAudioSource.ANDROID;
		}
	}

	/**
	 * 获取mAudioSource
	 * 
	 * @return
	 */
	private EAudioSource getLocalAudioSource() {
		// The saved value is read only on first use, after which the cached value wins; "0" maps
		// to ANDROID, "1" to BLUETOOTH, and anything else, including a missing value, to ANDROID.
		if (mAudioSource == null) {
			String temp = Utils.getSource(Utils.AUDIO_SOURCE);
			if ("0".equals(temp)) {
				mAudioSource = EAudioSource.ANDROID;
			} else if ("1".equals(temp)) {
				mAudioSource = EAudioSource.BLUETOOTH;
			} else {
				mAudioSource = EAudioSource.ANDROID;
			}
		}
		return mAudioSource;
	}

	/**
	 * 打开声音输出
	 */
	public boolean openSoundOutput() {
		// Only the mirror has a sound-output switch; other device types get false and nothing is
		// written.
		if (EDeviceType.REARVIEW_MIRROR == Config.getInstance().getDeviceType()) {
			return Utils.echoFile("3", GPIO_SOUND);
		}
		return false;
	}

	/**
	 * 关闭声音输出
	 */
	public boolean closeSoundOutput() {
		if (EDeviceType.REARVIEW_MIRROR == Config.getInstance().getDeviceType()) {
			return Utils.echoFile("2", GPIO_SOUND);
		}
		return false;
	}

	/**
	 * 设置输出声音源
	 * 
	 * @param audioSource
	 *            EAudioSource
	 */
	@Deprecated
	public void setOutputAudioSource(EAudioSource audioSource) {

		if (audioSource == null) {
			LogTool.d("audioSource cannot be null");
			return;
		}
		EDeviceType deviceType = Config.getInstance().getDeviceType();
		if (EDeviceType.REARVIEW_MIRROR == deviceType) {
			// On the mirror, ANDROID opens sound output as openSoundOutput does and RADIO closes
			// it; other sources and other device types do nothing.
			switch (audioSource) {
			case ANDROID:
				/**
				 * 打开声音输出
				 */
				Utils.echoFile("3", GPIO_SOUND);
				break;
			case RADIO:
				/**
				 * 关闭声音输出
				 */
				Utils.echoFile("2", GPIO_SOUND);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void push(byte[] data) {
		// Frames shorter than 7 bytes are ignored; byte 4 is the command, and 0x16 is the source
		// report, whose byte 5 holds the source code.
		if (data.length >= 7) {

			switch (data[4]) {
			case 0x16:
				byte audioType = data[5];
				this.mAudioSource = EAudioSource.parse(audioType);
				// The release wakes a waiting getCurrentAudioSource before the listener callback
				// runs.
				this.semaphore.release(1);
				if (this.audioEventListener != null) {
					this.audioEventListener.onCurrentAudioSource(mAudioSource);
				}
				break;
			default:
				break;
			}

		}
	}

}
