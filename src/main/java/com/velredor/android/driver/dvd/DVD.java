/*
 * Sends control frames to a DVD unit through a local socket client and hands incoming bytes to a
 * shared protocol analyzer that raises listener events. Each command method fills a fixed static
 * frame array, sets its trailing sum byte and passes it to writeMcu. There are three frame
 * layouts: plain commands, touch coordinates and virtual keys. One instance is created lazily, and
 * the listener set on it is stored in the analyzer singleton.
 */
package com.velredor.android.driver.dvd;

import android.net.LocalSocketAddress;

import com.velredor.android.driver.AbstractLocalSocketClient;
import com.velredor.android.driver.LogTool;

import java.util.EmptyStackException;
import java.util.Stack;

public class DVD extends AbstractLocalSocketClient {

	private static DVD instance = null;

	private IDVDProtocolAnalyzer protocolAnalyzer = null;

	private DVD() throws Exception {
		super(new LocalSocketAddress("dvdLocalServerSocket"));
		// The analyzer is a process-wide singleton, so a listener set through any DVD reference
		// replaces the previous one.
		this.protocolAnalyzer = DefaultDVDProtoclAnalyzer.getInstance();
	}

	public void setDVDEventLisenner(IDVDEventListener dvdEventListener) {
		this.protocolAnalyzer.setEventListener(dvdEventListener);
	}

	/**
	 * If the constructor throws, instance stays null and the next call tries again.
	 */
	public static DVD getInstance() throws Exception {
		if (instance == null) {
			synchronized (DVD.class) {
				if (instance == null) {
					instance = new DVD();
				}
			}
		}
		return instance;
	}

	public void enter() throws Exception {
		writeMcu(getDvdProtocol((byte) 0));
	}

	public void quit() throws Exception {
		writeMcu(getDvdProtocol((byte) 21));
	}

	public void playPrev() throws Exception {
		writeMcu(getDvdProtocol((byte) 1));
	}

	public void playNext() throws Exception {
		writeMcu(getDvdProtocol((byte) 2));
	}

	public void fastForward() throws Exception {
		writeMcu(getDvdProtocol((byte) 4));
	}

	public void rewind() throws Exception {
		writeMcu(getDvdProtocol((byte) 3));
	}

	public void play() throws Exception {
		writeMcu(getDvdProtocol((byte) 5));
	}

	public void pause() throws Exception {
		writeMcu(getDvdProtocol((byte) 6));
	}

	public void randomPlay() throws Exception {
		writeMcu(getDvdProtocol((byte) 7));
	}

	public void repeatPlay() throws Exception {
		writeMcu(getDvdProtocol((byte) 8));
	}

	public void zoom() throws Exception {
		writeMcu(getDvdProtocol((byte) 9));
	}

	public void setLanguageCn() throws Exception {
		writeMcu(getDvdProtocol((byte) 10));
	}

	public void setLanguageEn() throws Exception {
		writeMcu(getDvdProtocol((byte) 0xB));
	}

	public void returnAlbumList() throws Exception {
		writeMcu(getDvdProtocol((byte) 0xC));
	}

	public void returnMediaList() throws Exception {
		writeMcu(getDvdProtocol((byte) 0xD));
	}

	public void slowPlay() throws Exception {
		writeMcu(getDvdProtocol((byte) 0xE));
	}

	public void open() throws Exception {
		writeMcu(getDvdProtocol((byte) 0x20));
	}

	public void forceOpen() throws Exception {
		writeMcu(getDvdProtocol((byte) 0x21));
	}

	protected void powerOn() throws Exception {
		writeMcu(new byte[] {});
	}

	public void powerOff() throws Exception {
		writeMcu(new byte[] {});
	}

	public void sendCoordinate(int x, int y) throws Exception {
		// Scales a screen point to the range 0 to 255, since the two factors reduce to 255/screenX
		// and 255/screenY, so x=512, y=300 on a 1024x600 screen both give 127; byte 7 is then the
		// low eight bits of the sum of bytes 3 to 6.
		LogTool.d("mainboard coordinate:x = " + x + y);
		// 区间映射
		x = (int) (x * (dvdVideoX * 1.0f / screenX) * (255 * 1.0f / dvdVideoX));
		y = (int) (y * (dvdVideoY * 1.0f / screenY) * (255 * 1.0f / dvdVideoY));
		System.out.println("mainboard adjust coordinate:x = " + x + y);
		DVD_COORDINATE_PROTOCOL[5] = (byte) x;
		DVD_COORDINATE_PROTOCOL[6] = (byte) y;
		DVD_COORDINATE_PROTOCOL[7] = (byte) (DVD_COORDINATE_PROTOCOL[3] + DVD_COORDINATE_PROTOCOL[4]
				+ DVD_COORDINATE_PROTOCOL[5] + DVD_COORDINATE_PROTOCOL[6]);
		writeMcu(DVD_COORDINATE_PROTOCOL);
	}

	public void sendVirtualKey(EDVDVirtualKey key) throws Exception {
		writeMcu(getVirtualKeyProtocol(key.getCode()));
	}

	/**
	 * Sends each decimal digit of number as a virtual key, most significant first, pausing 200 ms
	 * after each, then sends OK; values outside 1 to 999 send nothing.
	 */
	public void sendVirtualKey(int number) throws Exception {
		if (number <= 0 || number > 999) {
			return;
		}
		// Digits are pushed least significant first so that popping yields them in reading order:
		// 205 pushes 5, 0, 2 and sends 2, 0, 5, and digit values equal the ZERO to NINE key codes.
		Stack<Integer> stack = new Stack<>();
		do {
			int digit = number % 10;
			number = number / 10;
			stack.push(digit);
		} while (number != 0);
		try {
			// The loop ends only when pop on the empty stack throws EmptyStackException, which is
			// the path that sends OK; failures from writeMcu or the sleep are printed and
			// rethrown, and OK is then not sent.
			do {
				int pop = stack.pop();
				writeMcu(getVirtualKeyProtocol((byte) pop));
				Thread.sleep(200);
			} while (true);
		} catch (EmptyStackException e) {
			writeMcu(getVirtualKeyProtocol(EDVDVirtualKey.OK.getCode()));
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Writes the key code into byte 5 and the low eight bits of bytes 3+4+5 into byte 6, returning
	 * the shared static array itself, so each call overwrites the frame built by the previous one.
	 */
	private byte[] getVirtualKeyProtocol(byte vk) {
		DVD_VIRTUAL_KEY_PROTOCOL[5] = vk;
		DVD_VIRTUAL_KEY_PROTOCOL[6] = (byte) (DVD_VIRTUAL_KEY_PROTOCOL[3] + DVD_VIRTUAL_KEY_PROTOCOL[4]
				+ DVD_VIRTUAL_KEY_PROTOCOL[5]);
		return DVD_VIRTUAL_KEY_PROTOCOL;
	}

	private byte[] getDvdProtocol(byte cmd) {
		DVD_PROTOCOL[5] = cmd;
		DVD_PROTOCOL[6] = (byte) (DVD_PROTOCOL[3] + DVD_PROTOCOL[4] + DVD_PROTOCOL[5]);
		return DVD_PROTOCOL;
	}

	@Override
	protected void push(byte[] buffer) {
		this.protocolAnalyzer.push(buffer);
	}

	public void sendTouchUp() throws Exception {
		writeMcu(getDvdProtocol((byte) 0x16));
	}

	public void queryDiskType() throws Exception {
		writeMcu(getDvdProtocol((byte) 0x22));
	}

	public void queryDiskIsRunning() throws Exception {
		writeMcu(getDvdProtocol((byte) 0x23));
	}

	public void queryDiskPlayState() throws Exception {
		writeMcu(getDvdProtocol((byte) 0x24));
	}

	private float zoomRatio;

	private int screenX = 1024;
	private int screenY = 600;
	private int dvdVideoX = 720;
	private int dvdVideoY = 480;
	private static byte[] DVD_COORDINATE_PROTOCOL = { (byte) 0xAA, 0x55, 0x04, 0x03, 0x52, 0x00, 0x00, 0x00 };
	private static byte[] DVD_PROTOCOL = { (byte) 0xAA, 0x55, 0x03, 0x03, 0x50, 0x00, 0x00 };
	private static byte[] DVD_VIRTUAL_KEY_PROTOCOL = { (byte) 0xAA, 0x55, 0x03, 0x03, 0X53, 0X00, 0X00 };

}
