/*
 * Runs the steering-button learning exchange over a local socket. start, setButton and finish each
 * write the shared STEERING_LEARNING_PROTOCOL frame after setting the command byte at index 5 and
 * the checksum at index 6. push answers incoming 7-byte frames either by replying or by prompting
 * the listener. start sends nothing until a listener is set.
 */
package com.velredor.android.driver.button;

import android.net.LocalSocketAddress;

import com.velredor.android.driver.AbstractLocalSocketClient;

public class SteeringLearner extends AbstractLocalSocketClient {

	private static SteeringLearner instance = null;

	private SteeringLearner() throws Exception {
		super(new LocalSocketAddress("steeringLocalServerSocket"));
	}

	public static SteeringLearner getInstance() throws Exception {
		if (null == instance) {
			synchronized (SteeringLearner.class) {
				if (null == instance) {
					instance = new SteeringLearner();
				}
			}
		}
		return instance;
	}

	private ISteeringLearnerListenner steeringLearnerListenner = null;

	@Override
	protected void push(byte[] buffer) {

		// Frames of any other length are ignored; index 5 selects the reaction, and unknown values
		// do nothing.
		if (buffer.length == 7) {
			switch (buffer[5]) {
			case 0x01:
				// This reply needs no listener, unlike the other cases.
				STEERING_LEARNING_PROTOCOL[5] = 0x01;
				// Index 6 is the low byte of the sum of indices 3 to 5, so here 0x01 + 0x0c + 0x01
				// = 0x0e.
				STEERING_LEARNING_PROTOCOL[6] = (byte) (STEERING_LEARNING_PROTOCOL[3] + STEERING_LEARNING_PROTOCOL[4] + STEERING_LEARNING_PROTOCOL[5]);
				try {
					writeMcu(STEERING_LEARNING_PROTOCOL);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 0x02:
				if (steeringLearnerListenner != null) {
					steeringLearnerListenner.onWaitSetButton();// 进入学习
				}
				break;
			case 0x03:// 保存引脚
				if (steeringLearnerListenner != null) {
					steeringLearnerListenner.onWaitPressSteeringButton();
				}
				break;
			case 0x04:// 重复按钮
				if (steeringLearnerListenner != null) {
					// 进入学习
					steeringLearnerListenner.onWaitSetButton();
				}
				break;
			}
		}
	}

	/**
	 * Returns false and sends nothing when no listener is set. For command 0xff, the sum 0x01 +
	 * 0x0c + 0xff = 0x10c is cast to the byte 0x0c.
	 */
	public boolean start() throws Exception {
		boolean ret = false;
		if (steeringLearnerListenner != null) {
			STEERING_LEARNING_PROTOCOL[5] = (byte) 0xff;
			STEERING_LEARNING_PROTOCOL[6] = (byte) (STEERING_LEARNING_PROTOCOL[3] + STEERING_LEARNING_PROTOCOL[4] + STEERING_LEARNING_PROTOCOL[5]);
			writeMcu(STEERING_LEARNING_PROTOCOL);
			ret = true;
		}
		return ret;
	}

	/**
	 * Sends the code for one button; for example, VOL_ADD is sent as 0x04 with checksum 0x11.
	 */
	public void setButton(ESteeringButton steeringButton) throws Exception {
		byte buttonByte = 0x00;
		switch (steeringButton) {
		case NEXT:
			buttonByte = 0x03;
			break;
		case PREV:
			buttonByte = 0x02;
			break;
		case VOL_ADD:
			buttonByte = 0x04;
			break;
		case VOL_DEC:
			buttonByte = 0x05;
			break;
		case MUTE:
			buttonByte = 0x06;
			break;
		case SWITCH_AUDIO:
			buttonByte = 0x07;
			break;
		case BLUETOOTN_ANSWER_PHONE:
			buttonByte = 0x08;
			break;
		case BLUETOOTH_HANGUP_PHONE:
			buttonByte = 0x09;
			break;
		}

		STEERING_LEARNING_PROTOCOL[5] = buttonByte;
		STEERING_LEARNING_PROTOCOL[6] = (byte) (STEERING_LEARNING_PROTOCOL[3] + STEERING_LEARNING_PROTOCOL[4] + STEERING_LEARNING_PROTOCOL[5]);
		writeMcu(STEERING_LEARNING_PROTOCOL);
	}

	/**
	 * Sends command 0x11 with checksum 0x1e.
	 */
	public void finish() throws Exception {
		STEERING_LEARNING_PROTOCOL[5] = 0x11;
		STEERING_LEARNING_PROTOCOL[6] = (byte) (STEERING_LEARNING_PROTOCOL[3] + STEERING_LEARNING_PROTOCOL[4] + STEERING_LEARNING_PROTOCOL[5]);
		writeMcu(STEERING_LEARNING_PROTOCOL);
	}

	public ISteeringLearnerListenner getSteeringLearnerListenner() {
		return steeringLearnerListenner;
	}

	public void setSteeringLearnerListenner(ISteeringLearnerListenner steeringLearnerListenner) {
		this.steeringLearnerListenner = steeringLearnerListenner;
	}

	/**
	 * Shared by every send; each send overwrites indices 5 and 6, so the array holds only the last
	 * command.
	 */
	private static byte[] STEERING_LEARNING_PROTOCOL = new byte[] { (byte) 0xAA, (byte) 0x55, 0x03, 0x01, 0x0c, 0x00, 0x00 };
}
