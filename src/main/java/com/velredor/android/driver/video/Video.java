/*
 * Singleton client on a local socket that sets and reads the current video source.
 * setCameraVideoSource fills a shared static 7-byte frame and writes it. push decodes replies into
 * mVideoSource, releases the semaphore and notifies the listener. getCurrentVideoSource sends a
 * query, then waits up to one second for push to answer, and returns OFF if none comes. On a
 * rearview-mirror device type, neither setting nor getCurrentVideoSource sends anything.
 */
package com.velredor.android.driver.video;

import android.net.LocalSocketAddress;

import com.velredor.android.driver.AbstractLocalSocketClient;
import com.velredor.android.driver.Config;
import com.velredor.android.driver.LogTool;
import com.velredor.android.driver.Utils;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class Video extends AbstractLocalSocketClient {
	/** 实例 **/
	private static Video instance = null;
	/** 设置视频源协议 **/
	private static byte[] SET_VIDEO_PROTOCOL = new byte[] {
		(byte) 0xAA,
		(byte) 0x55,
		(byte) 0x03,
		(byte) 0x01,
		(byte) 0x06,
		(byte) 0x00,
		(byte) 0x00
	 };
	/** 视频源侦听 **/
	private IVideoEventListener videoEventListener = null;
	/**
	 * push releases one permit for each reply of type 0x15 or 0x27. getCurrentVideoSource replaces
	 * this semaphore before each query, so permits left by earlier unsolicited replies are not
	 * counted.
	 */
	private Semaphore semaphore = new Semaphore(0);
	/**
	 * Holds the last source either set locally or decoded in push; it stays null until one of
	 * those happens.
	 */
	private EVideoSource mVideoSource = null;
	/**
	 * 构造方法
	 * 
	 * @throws Exception
	 */
	private Video() throws Exception {
		super(new LocalSocketAddress("videoLocalServerSocket"));
	}
	/**
	 * 视频源侦听
	 * 
	 * @param videoEventListener
	 */
	public void setVideoEventListener(IVideoEventListener videoEventListener) {
		this.videoEventListener = videoEventListener;
	}
	/**
	 * 获取 - 视频实例
	 * 
	 * @return
	 * @throws Exception
	 */
	public static Video getInstance() throws Exception {
		if (instance == null) {
			synchronized (Video.class) {
				// Checked again inside the lock so that two first callers cannot both construct an
				// instance.
				if (instance == null) {
					instance = new Video();
				}
			}
		}
		return instance;
	}
	/**
	 * 设置摄像头来源
	 * 
	 * @param videoSource 视频源
	 * @throws Exception
	 */
	public void setCameraVideoSource(EVideoSource videoSource) throws Exception {
		if (videoSource == null) {
			LogTool.d("videoSource cannot be null");
			return;
		}
		// The source is recorded even when the device-type check below returns without sending.
		mVideoSource = videoSource;
		if (Config.EDeviceType.REARVIEW_MIRROR == Config.getInstance()
				.getDeviceType()) {
			return;
		}
		// Byte 4 is reset here because the ANDROID and REARVIEW_MIRROR cases leave 0x27 in the
		// shared array.
		SET_VIDEO_PROTOCOL[4] = 0x06;
		switch (videoSource) {
		case OFF:
			SET_VIDEO_PROTOCOL[5] = 0x00;
			// The checksum is the byte-truncated sum of bytes 3 to 5. For example, OFF gives
			// 0x01+0x06+0x00 = 0x07 and DVD gives 0x01+0x06+0x03 = 0x0A.
			SET_VIDEO_PROTOCOL[6] = (byte) (SET_VIDEO_PROTOCOL[3]
					+ SET_VIDEO_PROTOCOL[4] + SET_VIDEO_PROTOCOL[5]);
			break;
		case TV:
			SET_VIDEO_PROTOCOL[5] = 0x01;
			SET_VIDEO_PROTOCOL[6] = (byte) (SET_VIDEO_PROTOCOL[3]
					+ SET_VIDEO_PROTOCOL[4] + SET_VIDEO_PROTOCOL[5]);
			break;
		case AUX:
			SET_VIDEO_PROTOCOL[5] = 0x02;
			SET_VIDEO_PROTOCOL[6] = (byte) (SET_VIDEO_PROTOCOL[3]
					+ SET_VIDEO_PROTOCOL[4] + SET_VIDEO_PROTOCOL[5]);
			break;
		case DVD:
			SET_VIDEO_PROTOCOL[5] = 0x03;
			SET_VIDEO_PROTOCOL[6] = (byte) (SET_VIDEO_PROTOCOL[3]
					+ SET_VIDEO_PROTOCOL[4] + SET_VIDEO_PROTOCOL[5]);
			break;
		case ANDROID:
			SET_VIDEO_PROTOCOL[4] = 0x27;
			SET_VIDEO_PROTOCOL[5] = 0x02;
			// These two sources use type 0x27 and leave the checksum to Utils.calcCheckSum.
			Utils.calcCheckSum(SET_VIDEO_PROTOCOL);
			break;
		case REARVIEW_MIRROR:
			SET_VIDEO_PROTOCOL[4] = 0x27;
			SET_VIDEO_PROTOCOL[5] = 0x01;
			Utils.calcCheckSum(SET_VIDEO_PROTOCOL);
			break;
		default:
			break;
		}
		writeMcu(SET_VIDEO_PROTOCOL);
	}
	@Override
	protected void push(byte[] buffer) {
		// At least 7 bytes are needed before indices 4 and 5 are read; shorter buffers are
		// ignored.
		if (buffer.length >= 7) {
			byte type = buffer[4];
			switch (type) {
			case 0x15:
			case 0x27:
				byte d = buffer[5];
				if(type == 0x15){
					// For type 0x15, byte 5 is a raw source code, and unknown codes become OFF.
					mVideoSource = EVideoSource.parse(d);
				}else if(type == 0x27){
					// For type 0x27, only values 1 and 2 change the source. Other values keep the
					// previous source but still release the semaphore and notify the listener.
					if(d == 0x01){
						mVideoSource = EVideoSource.REARVIEW_MIRROR;
					}else if (d == 0x02) {
						mVideoSource = EVideoSource.ANDROID;
					}
				}
				semaphore.release(1);
				if (videoEventListener != null) {
					videoEventListener.onCurrentVideoSource(mVideoSource);
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 查询当前视频源
	 * 
	 * @throws Exception
	 */
	public void queryCurrentVideoSource() throws Exception {
		writeMcu(new byte[] { (byte) 0xAA, (byte) 0x55, 0x02, 0x01, 0x15, 0x18 });
	}
	/**
	 * 查询当前视频源
	 * 
	 * @return
	 * @throws Exception
	 */
	public synchronized EVideoSource getCurrentVideoSource() throws Exception {
		if (Config.EDeviceType.REARVIEW_MIRROR == Config.getInstance()
				.getDeviceType()) {// 一体机后视镜不请求视频源
			return EVideoSource.OFF;
		}
		// The method is synchronized, so only one caller waits at a time on this fresh semaphore.
		semaphore = new Semaphore(0);
		queryCurrentVideoSource();
		// A timeout returns OFF, not the last known source.
		if (semaphore.tryAcquire(1, 1000, TimeUnit.MILLISECONDS)) {
			return mVideoSource;
		}
		return EVideoSource.OFF;
	}
}
