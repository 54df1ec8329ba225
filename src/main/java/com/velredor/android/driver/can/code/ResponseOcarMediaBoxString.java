/*
 * Holds one decoded media-box string message: which kind of string it carries, plus playing and
 * folder flags and a menu list count, each stored and returned as given by plain accessors. Raw
 * type codes become a kind through int2Type.
 */
package com.velredor.android.driver.can.code;

public class ResponseOcarMediaBoxString extends BaseResponse {
	public static enum EStringType {
		MENU_LIST_1, MENU_LIST_2, MENU_LIST_3, MENU_LIST_4, MENU_LIST_5, CLEAR_ALL_MENU_LIST, DEVICE_NAME, PATH_NAME, ARTIST, ALBUM, SONG_NAME, FILE_NAME, OTHER;
		/**
		 * Codes 0 to 4 map to the five menu list slots, 5 to clear-all, and 10 to 15 to device,
		 * path, artist, album, song and file names. Codes 6 to 9, negatives and anything above 15
		 * keep the OTHER default, so 12 gives ARTIST and 7 gives OTHER.
		 */
		public static EStringType int2Type(int type) {
			EStringType str = OTHER;
			switch (type) {
			case 0:
				str = MENU_LIST_1;
				break;
			case 1:
				str = MENU_LIST_2;
				break;
			case 2:
				str = MENU_LIST_3;
				break;
			case 3:
				str = MENU_LIST_4;
				break;
			case 4:
				str = MENU_LIST_5;
				break;
			case 5:
				str = CLEAR_ALL_MENU_LIST;
				break;
			case 10:
				str = DEVICE_NAME;
				break;
			case 11:
				str = PATH_NAME;
				break;
			case 12:
				str = ARTIST;
				break;
			case 13:
				str = ALBUM;
				break;
			case 14:
				str = SONG_NAME;
				break;
			case 15:
				str = FILE_NAME;
				break;
			default:
				break;
			}
			return str;
		}
	}

	private boolean playing;
	private boolean folder;
	private EStringType stringType;
	private int menuListCount;

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public boolean isFolder() {
		return folder;
	}

	public void setFolder(boolean folder) {
		this.folder = folder;
	}

	public EStringType getStringType() {
		return stringType;
	}

	public void setStringType(EStringType stringType) {
		this.stringType = stringType;
	}

	public int getMenuListCount() {
		return menuListCount;
	}

	public void setMenuListCount(int menuListCount) {
		this.menuListCount = menuListCount;
	}

}
