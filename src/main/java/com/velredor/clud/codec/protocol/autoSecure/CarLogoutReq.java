/*
 * Builds the body of the forced-logout request for a car terminal: a four-byte user id followed by
 * the bind login id's encoded bytes. The login id has no length prefix, so it runs to the end of
 * the body.
 */
package com.velredor.clud.codec.protocol.autoSecure;

import com.velredor.clud.codec.common.AbstractMsgProtocol;
import com.velredor.clud.codec.common.ProtocolTypeEnum;
import com.velredor.clud.domain.autoSecure.BaseUserInfo;

import java.io.IOException;
import java.nio.charset.CharsetEncoder;

import org.apache.mina.core.buffer.IoBuffer;

/**
*  强制车机注销登录请求
**/
public class CarLogoutReq extends AbstractMsgProtocol {

	private BaseUserInfo userInfo;
	
	public CarLogoutReq(BaseUserInfo userInfo){
		this.bizType = ProtocolTypeEnum.BIZ_CAR_LOGIN_OUT_REQ;
		this.userInfo = userInfo;
	}

	@Override
	public Object getBizData() {
		return this.userInfo;
	}

	@Override
	public byte[] getBizDataBuffer(CharsetEncoder encoder) throws IOException {
		// Sized for the int alone; expand then grows it by exactly the login id's byte count.
		// Without a login id the body is just the four-byte id.
		IoBuffer buf = IoBuffer.allocate(4);
		buf.putInt(this.userInfo.getUserId());
		if(this.userInfo.getBindLoginId()!=null){
			// Only the encoder's charset is used here, not the encoder itself.
			byte[] arr = this.userInfo.getBindLoginId().getBytes(encoder.charset());
			buf.expand(arr.length);
			buf.put(arr);
		}
		buf.flip();
		return buf.array();
	}

	public BaseUserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(BaseUserInfo userInfo) {
		this.userInfo = userInfo;
	}


}
