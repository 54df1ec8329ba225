/*
 * Carries one amplifier status reading: the amplifier kind plus integer volume, balance, fader,
 * bass, middle, treble and speed-linked volume values. Each value is stored and returned
 * unchanged, with no range checks, and the numeric amplifier code is turned into a kind by
 * int2Type.
 */
package com.velredor.android.driver.can.code;

public class ResponseOcarPowerDisplay extends BaseResponse {
	public static enum EAmplifierType {
		NO, NOT_CAN, CAN_CN, CAN_US, OTHER;
		/**
		 * Codes 0 to 3 map to NO, NOT_CAN, CAN_CN and CAN_US, while 255 and every other value give
		 * OTHER, so both 4 and 255 return OTHER.
		 */
		public static EAmplifierType int2Type(int type) {
			EAmplifierType amp;
			switch (type) {
			case 0:
				amp = NO;
				break;
			case 1:
				amp = NOT_CAN;
				break;
			case 2:
				amp = CAN_CN;
				break;
			case 3:
				amp = CAN_US;
				break;
			case 255:
				amp = OTHER;
				break;
			default:
				amp = OTHER;
				break;
			}
			return amp;
		}
	}

	/**
	 * Stays null until setAmplifierType is called.
	 */
	private EAmplifierType amplifierType;
	private int volume;
	private int balance;
	private int fader;
	private int bass;
	private int middle;
	private int treble;
	/**
	 * Written only through setVolumeChangeWithSpeee and read back through
	 * getVolumeChangeWithSpeed.
	 */
	private int volumeChangeWithSpeed;

	public EAmplifierType getAmplifierType() {
		return amplifierType;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public int getFader() {
		return fader;
	}

	public void setFader(int fader) {
		this.fader = fader;
	}

	public int getBass() {
		return bass;
	}

	public void setBass(int bass) {
		this.bass = bass;
	}

	public int getMiddle() {
		return middle;
	}

	public void setMiddle(int middle) {
		this.middle = middle;
	}

	public int getTreble() {
		return treble;
	}

	public void setTreble(int treble) {
		this.treble = treble;
	}

	public int getVolumeChangeWithSpeed() {
		return volumeChangeWithSpeed;
	}

	public void setVolumeChangeWithSpeee(int volumeChangeWithSpeed) {
		this.volumeChangeWithSpeed = volumeChangeWithSpeed;
	}

	public void setAmplifierType(EAmplifierType amplifierType) {
		this.amplifierType = amplifierType;
	}

}
