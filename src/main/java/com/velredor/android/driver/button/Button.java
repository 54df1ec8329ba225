/*
 * Reads button and touch frames from a local socket and turns them into listener callbacks. push
 * sends frames of 13 or more bytes to the shared MultiTouchEventAnalyzer and decodes shorter ones
 * as volume, track or key frames. Key presses go through state shared with a background thread.
 * push records the key and releases a semaphore on press, and the thread then waits 700 ms for the
 * matching release. If no release comes, the thread reports a long press, which push ends on the
 * next key frame. Callbacks other than long-press start run on newly started threads.
 */
package com.velredor.android.driver.button;

import android.content.Context;
import android.net.LocalSocketAddress;
import android.util.Log;

import com.velredor.android.driver.AbstractLocalSocketClient;
import com.velredor.android.driver.Config;
import com.velredor.android.driver.LogTool;
import com.velredor.android.driver.display.Display;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class Button extends AbstractLocalSocketClient {

	private static volatile Button instance;

	/**
	 * Created together with the singleton, so setMultiTouchListener, reachable only through the
	 * instance, finds it set.
	 */
	private static MultiTouchEventAnalyzer multiAnalyzer;

	public static Button getInstance() throws Exception {
		if (null == instance) {
			synchronized (Button.class) {
				if (null == instance) {
					multiAnalyzer = new MultiTouchEventAnalyzer();
					instance = new Button();
				}
			}
		}
		return instance;
	}

	public void setMultiTouchListener(IMultiTouchListener multiTouchListener) {
		multiAnalyzer.setMultiTouchListener(multiTouchListener);
	}

	private IButtonListenner buttonListenner = null;

	private Button() throws Exception {
		super(new LocalSocketAddress("buttonLocalServerSocket"));

		// keyDownSemaphore通常无法acquire，在这里先将许可用尽
		keyDownSemaphore = new Semaphore(0);
		// Starts with no permits, so tryAcquire succeeds only when push signals a release after
		// the press.
		keyUpSemaphore = new Semaphore(0);

		new Thread(new Runnable() {

			@Override
			public void run() {
				while (true) {
					try {
						// Blocks until push records a press. For example, a press at 0 ms and a
						// release at 300 ms supply a permit in time, so only a click fires, while
						// holding past 700 ms flags a long press.
						keyDownSemaphore.acquire(1);
						if (!keyUpSemaphore.tryAcquire(1, 700, TimeUnit.MILLISECONDS)) {// 没有获取到值，说明在规定时间内没有另外一次点击，判定为长按
							if (buttonListenner != null) {
								// Set before the callback, so the next key frame in push ends the
								// long press instead of being read as a new press.
								isLongPressStarted = true;
								buttonListenner.onButtonLongClickStart(EButtonType.parse(currentKeyCode));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, "longClickThread").start();
	}

	/**
	 * Field initializers run before the constructor body, so these nulls are replaced by the
	 * semaphores created there.
	 */
	private Semaphore keyDownSemaphore = null;
	private Semaphore keyUpSemaphore = null;

	/**
	 * Set by the long-click thread when the 700 ms wait expires, and cleared by push when the long
	 * press ends.
	 */
	private boolean isLongPressStarted = false;
	/**
	 * Key held since its press frame, or null when no press is pending; the long-click thread
	 * reads it to name the button.
	 */
	private Byte currentKeyCode = null;

	@Override
	protected void push(final byte[] buffer) {
		// Touch frames are at least 13 bytes long; shorter frames are handled only while a button
		// listener is set.
		if (null != buffer && buffer.length >= 13) {
			multiAnalyzer.push(buffer);
		} else if (buttonListenner != null) {
			try {
				// For frames with 0x41 at index 4, index 5 picks volume or track, index 6 picks
				// the direction, and index 7 gives the volume value.
				if (buffer[4] == 0x41) {
					int i;
					// Index 7 is read unsigned, so byte -56 becomes 200 and the range is 0 to 255.
					if (buffer[7] >= 0) {
						i = buffer[7];
					} else {
						i = buffer[7] + 256;
					}
					switch (buffer[5]) {
					case 0x01:
						if (buffer[6] == 0x01) {
							// 0x01 in index 6 means decrease and anything else means increase;
							// each callback runs on its own thread so push returns at once.
							new Thread(new Runnable() {

								@Override
								public void run() {
									buttonListenner.onDecVolume(i);
								}
							}).start();
						} else {
							new Thread(new Runnable() {

								@Override
								public void run() {
									buttonListenner.onIncVolume(i);
								}
							}).start();
						}

						break;
					case 0x02:
						// Track frames become single clicks only; this path has no long-press
						// handling.
						if (buffer[6] == 0x01) {
							new ButtonClickThread(buttonListenner, EButtonType.PLAY_PREV).start();
						} else {
							new ButtonClickThread(buttonListenner, EButtonType.PLAY_NEXT).start();
						}
						break;
					}
				} else {
					// While a long press is active, the next key frame of any kind ends it.
					if (isLongPressStarted) {
						if (currentKeyCode != null) {
							if (buttonListenner != null) {
								isLongPressStarted = false;
								// Copied before clearing, because the callback thread runs after
								// currentKeyCode has been reset.
								final Byte keyCode = currentKeyCode;
								currentKeyCode = null;// 重置状态
								new Thread(new Runnable() {

									@Override
									public void run() {
										if (buttonListenner != null) {
											buttonListenner.onButtonLongClickEnd(EButtonType.parse(keyCode));
										}
									}
								}).start();
							}
						} else {
							// 此情况为误操作，重置状态
							currentKeyCode = null;
							isLongPressStarted = false;
						}
					} else {
						if (buffer[6] == 0x00) {// 按键按下
							// A second press before any release drops the pending key instead of
							// recording the new one.
							if (currentKeyCode != null) {
								// 误操作，重置状态
								currentKeyCode = null;
							} else {
								currentKeyCode = buffer[5];
								// Wakes the long-click thread, which then starts its 700 ms wait
								// for the release.
								keyDownSemaphore.release(1);
							}
						} else if (buffer[6] == 0x01) {// 按键抬起
							if (currentKeyCode != null && currentKeyCode == buffer[5]) {
								// 仅当释放了同一个按键，才视为一次点击
								keyUpSemaphore.release(1);
								// The permit released above stops the waiting thread from flagging
								// a long press. The click thread copies the key, so clearing it
								// next does not change the reported button.
								new ButtonClickThread(buttonListenner, currentKeyCode).start();
								currentKeyCode = null;
							} else {
								// Releasing a different key, or releasing with nothing pending,
								// clears the state and fires no click.
								currentKeyCode = null;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * On a rearview mirror the power click is handled locally; other device types send an empty
	 * frame through writeMcu.
	 */
	public void notifyPowerClick() throws Exception {
		if (Config.getInstance().getDeviceType() == Config.EDeviceType.REARVIEW_MIRROR) {
			handleDvrPowerClick();
		} else {
			writeMcu(new byte[] {});
		}
	}

	private final byte[] mDVRDisplay = new byte[] { (byte) 0xaa, 0x55, 0x03, 0x01, 0x20, 0x00, 0x00 };

	/**
	 * Toggles the screen. A nonzero brightness is set to 0, and at brightness 0 the fixed
	 * mDVRDisplay frame is pushed to the Display adapter. Nothing happens when Config holds no
	 * Context.
	 */
	private void handleDvrPowerClick() throws Exception {
		Context context = Config.getInstance().getContext();
		if (context != null) {
			int bright = Display.getBrightness();
			if (bright != 0) {
				Display.getInstance().setBrightness(0);
				Log.d("ttt", "setBrightness 0");
			} else {
				Display.getInstance().pushAdapter(mDVRDisplay);
				Log.d("ttt", "onWakeScreen...");
			}
		}
	}

	/**
	 * Does nothing on a rearview mirror; other device types send an empty frame through writeMcu.
	 */
	public void notifyPowerLongClick() throws Exception {
		if (Config.getInstance().getDeviceType() != Config.EDeviceType.REARVIEW_MIRROR) {
			writeMcu(new byte[] {});
		}
	}

	/**
	 * Uses the same device check as notifyPowerLongClick.
	 */
	public void notifyOtherButtonClick() throws Exception {
		if (Config.getInstance().getDeviceType() != Config.EDeviceType.REARVIEW_MIRROR) {
			writeMcu(new byte[] {});
		}
	}

	public IButtonListenner getButtonListenner() {
		return buttonListenner;
	}

	public void setButtonListenner(IButtonListenner buttonListenner) {
		this.buttonListenner = buttonListenner;
	}

	/**
	 * Runs one onButtonClick on its own thread. It takes either a ready button type or a raw key
	 * code, which run converts with EButtonType.parse.
	 */
	private class ButtonClickThread extends Thread {

		private Byte key = null;
		private EButtonType buttonType;
		/**
		 * Captured at construction, so a later setButtonListenner call does not affect a thread
		 * that already exists.
		 */
		private IButtonListenner buttonListenner = null;

		public ButtonClickThread(IButtonListenner buttonListenner, EButtonType buttonType) {
			this.buttonListenner = buttonListenner;
			this.buttonType = buttonType;
		}

		public ButtonClickThread(IButtonListenner buttonListenner, Byte key) {
			this.buttonListenner = buttonListenner;
			this.key = key;
		}

		@Override
		public void run() {
			// When the thread is built from a type, key is null, so this log reports NULL rather
			// than that type.
			LogTool.d(String.format("pushEvent: <button type = %s>", EButtonType.parse(key)));
			if (buttonListenner != null) {
				if (buttonType == null && key != null) {
					buttonType = EButtonType.parse(key);
				}
				buttonListenner.onButtonClick(buttonType);
			}
		}

	}

}
