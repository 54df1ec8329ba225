/*
 * Codes 0 to 6 name radio channel categories; the save_info name matches BookConst and NewsConst,
 * and pages hold ten entries.
 */
package com.torbevan.utilsproject.consts;

public class NetRadioConst {

	public static final int ALL_CHANNEL=0;
	public static final int HOT_CHANNEL=1;
	public static final int RECOMMEND_CHANNEL=2;
	public static final int RECOMMEND_PROGRAM=3;
	public static final int REGION=4;
	public static final int TYPE=5;
	public static final int LOCAL=6;
	
	public static final String LAST_PLAY_INDEX="lastPlayIndex";
	public static final String SAVE_INFO="save_info";
	
	public static final int RADIO_PAGE_SIZE=10;
}
