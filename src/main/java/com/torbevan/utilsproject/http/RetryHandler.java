/*
 * Retry rule for Apache HttpClient that looks only at the attempt count, never at the exception
 * type.
 */
package com.torbevan.utilsproject.http;

import java.io.IOException;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

/**
 * 请求失败后重试，最多maxRetries次
 */
public class RetryHandler implements HttpRequestRetryHandler {

	private final int maxRetries;

	public RetryHandler(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	@Override
	public boolean retryRequest(IOException exception, int executionCount,
			HttpContext context) {
		// executionCount is 1 after the first failure, so with maxRetries 3 the request is retried
		// after failures 1 to 3, for at most four attempts.
		return executionCount <= maxRetries;
	}
}
