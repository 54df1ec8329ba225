/*
 * Checked exception that keeps the original failure as its cause.
 */
package com.torbevan.carphone.net;

/**
 * 业务数据处理异常（如响应解析失败）
 */
public class BizException extends Exception {

	private static final long serialVersionUID = 1L;

	public BizException(Throwable cause) {
		super(cause);
	}
}
