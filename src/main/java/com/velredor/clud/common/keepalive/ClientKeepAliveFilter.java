/*
 * Keep-alive filter that widens the request interval by 3/2 using integer math, so 5 becomes 7.
 * The parent constructor calls this override.
 */
package com.velredor.clud.common.keepalive;

/**
 * 客户端心跳过滤器，心跳请求间隔为默认值的1.5倍
 */
public class ClientKeepAliveFilter extends GeneralKeepAliveFilter {

	
	@Override
	protected int getRequestInterval() {
		int requestInterval = super.getRequestInterval();
		//此处返回大一点的数字，减少心跳请求
		return requestInterval * 3 / 2;
	}

}
