/*
 * A message whose whole body is one result byte; unlike the other messages here, no constructor
 * sets bizType.
 */
package com.velredor.clud.codec.protocol.autoSecure;

import com.velredor.clud.codec.common.AbstractMsgProtocol;

import java.io.IOException;
import java.nio.charset.CharsetEncoder;

public class CommonResultResp extends AbstractMsgProtocol {

	/**
	 * Stays 0 until setResultCode is called.
	 */
	private byte resultCode;

	@Override
	public Object getBizData() {
		// Returned boxed as a Byte, because the method returns Object.
		return resultCode;
	}

	@Override
	public byte[] getBizDataBuffer(CharsetEncoder encoder) throws IOException {
		return new byte[]{this.resultCode};
	}

	public byte getResultCode() {
		return resultCode;
	}

	public void setResultCode(byte resultCode) {
		this.resultCode = resultCode;
	}

}
