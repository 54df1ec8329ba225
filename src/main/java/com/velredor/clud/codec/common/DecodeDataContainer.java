/*
 * Holds one decoded frame: its business type, body length, raw body bytes, the byte read after the
 * body, and the charset. It also holds the protocol object rebuilt from these. That object comes
 * from BizDataRecoverFactory.getPrototypeProtocol, called with this container either eagerly
 * through setProtocolObject or lazily on the first getProtocolObject.
 */
package com.velredor.clud.codec.common;

import java.nio.charset.Charset;

public class DecodeDataContainer {
	
	private int bodyLength;
	
	/**
	 * Holds the single byte that follows the body in the frame.
	 */
	private byte validate;
	
	private String bizDataType;
	
	protected ProtocolTypeEnum bizType;
	
	/**
	 * Stays null when the body length is zero, because no array is set in that case.
	 */
	private byte[] bizDataBuffer;

	private AbstractMsgProtocol protocolObject;
	
	private Charset charset;

	public DecodeDataContainer(){
		
	}
	
	public void setBodyLength(int bodyLength) {
		
		this.bodyLength = bodyLength;
	}
	
	public int getBodyLength() {
		
		return bodyLength;
	}
	
	public String getBizDateType(){
		
		return this.bizDataType;
	}
	
	public void setBizDateType(String bizDataType){
		
		this.bizDataType = bizDataType;
		
	}
	
	/**
	 * A null result from the factory is not cached, so each later call asks the factory again.
	 */
	public AbstractMsgProtocol getProtocolObject() {
		
		if(this.protocolObject != null)
			return this.protocolObject;
		else {
			this.setProtocolObject();
			return this.protocolObject;
		}
	}
	
	public ProtocolTypeEnum getBizType() {
		
		return this.bizType;
	}
	
	public void setBizType(ProtocolTypeEnum bizType) {
		
		this.bizType = bizType;
	}
	
	/**
	 * Package-private, so only codec classes in this package trigger the rebuild.
	 */
	synchronized void setProtocolObject() {
		
		this.protocolObject = BizDataRecoverFactory.getPrototypeProtocol(this);
	}
	
	public byte[] getBizDataBuffer() {
		
		return bizDataBuffer;
	}

	void setBizDataBuffer(byte[] bizDataBuffer) {
		
		this.bizDataBuffer = bizDataBuffer;
	}
	
	public byte getValidate(){
		
		return this.validate;
	}
	
	public void setValidate(byte validate){
		
		this.validate = validate;
	}
	
	public Charset getCharset(){
		
		return this.charset;
	}
	
	public void setCharset(Charset charset){
		
		this.charset = charset;
	}
	
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder("DDContainer[");
		// bizType must be set first, since its code and version are read without a null check.
		sb.append("bizType=").append(this.bizType.getCode()).append("-").append(this.bizType.getVersion()).append(", ");
		// Shows null instead of building the protocol object, so logging never calls the factory.
		sb.append("bizData=").append(this.protocolObject != null ? this.protocolObject.getBizData() : null).append(", ");
		sb.append("bodyLength=").append(this.bodyLength).append(", ");
		sb.append("validate=").append(this.validate);
		sb.append("]");
		return sb.toString();
	}
	
	
}
