/*
 * Response holding the media-box connection flag, playback modes, play status and track and time
 * counters. Raw integer codes from the box become enum values through the static int2Type methods
 * on the three nested enums. Those methods never return null: any unlisted code maps to a fallback
 * constant. The enums' declaration order differs from their codes, so ordinal() cannot stand in
 * for a code.
 */
package com.velredor.android.driver.can.code;

/** CAN 车辆信息显示 */
public class ResponseOcarMediaBoxStatus extends BaseResponse {

	/** 音源盒连接状态 */
	private boolean hasMediaBox;

	/** 播放模式 */
	private EPlayMode playMode;
	/** 循环模式 */
	private ERepeatMode repeatMode;
	/** 播放状态 */
	private EPlayStatus playStatus;
	/** 曲目序号 */
	private int trackIndex;
	/** 总的曲目数 */
	private int totalTrack;
	/** 当前播放秒数 */
	private int currentTime;
	/** 总的曲目秒数 */
	private int totalTime;

	public boolean isHasMediaBox() {
		return hasMediaBox;
	}

	public void setHasMediaBox(boolean hasMediaBox) {
		this.hasMediaBox = hasMediaBox;
	}

	public EPlayMode getPlayMode() {
		return playMode;
	}

	public void setPlayMode(EPlayMode playMode) {
		this.playMode = playMode;
	}

	public ERepeatMode getRepeatMode() {
		return repeatMode;
	}

	public void setRepeatMode(ERepeatMode repeatMode) {
		this.repeatMode = repeatMode;
	}

	public EPlayStatus getPlayStatus() {
		return playStatus;
	}

	public void setPlayStatus(EPlayStatus playStatus) {
		this.playStatus = playStatus;
	}

	public int getTrackIndex() {
		return trackIndex;
	}

	public void setTrackIndex(int trackIndex) {
		this.trackIndex = trackIndex;
	}

	public int getTotalTrack() {
		return totalTrack;
	}

	public void setTotalTrack(int totalTrack) {
		this.totalTrack = totalTrack;
	}

	public int getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(int currentTime) {
		this.currentTime = currentTime;
	}

	public int getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

	public enum EPlayMode {
		INTROSCAN, REPEAT, OFF;

		/**
		 * Only 4 and 8 are recognised; every other code, including 0, gives OFF.
		 */
		public static EPlayMode int2Type(int type) {
			switch (type) {
			case 4:
				return REPEAT;
			case 8:
				return INTROSCAN;
			default:
				return OFF;
			}
		}
	}

	public enum ERepeatMode {
		REPEAT_FOLDER, REPEAT_SINGLE, OFF;

		/**
		 * Code 1 gives REPEAT_SINGLE and 2 gives REPEAT_FOLDER; anything else gives OFF.
		 */
		public static ERepeatMode int2Type(int type) {
			switch (type) {
			case 1:
				return REPEAT_SINGLE;
			case 2:
				return REPEAT_FOLDER;
			default:
				return OFF;
			}
		}
	}

	public enum EPlayStatus {
		NO_MEDIA_SOURCE, PLAYING, STOP, FORWARD, BACKWARD, NO_MEDIA_DEVICE, OTHER;

		/**
		 * Code 2 and any negative or otherwise unlisted code fall to OTHER. Code 255 gives
		 * NO_MEDIA_DEVICE, which is different from 0, NO_MEDIA_SOURCE.
		 */
		public static EPlayStatus int2Type(int type) {
			switch (type) {
			case 0:
				return NO_MEDIA_SOURCE;
			case 1:
				return PLAYING;
			case 3:
				return STOP;
			case 4:
				return FORWARD;
			case 5:
				return BACKWARD;
			case 255:
				return NO_MEDIA_DEVICE;
			default:
				return OTHER;
			}
		}
	}
}
