package com.torbevan.carphone.net.response;

import com.torbevan.carphone.net.BaseResponse;

/**
 * Result of resolving a GPS position to an address.
 */
public class ParseGPStoAddrResponse extends BaseResponse {
	
	private static final long serialVersionUID = 1L;
	/**
	 * These start at 0, and level at null; no accessors exist here.
	 */
	private int status;
	private int precise;
	private int confidence;
	private String level; 
}
