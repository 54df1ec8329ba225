/*
 * Callback that hands a single yes-or-no outcome back to its caller.
 */
package com.torbevan.carphone.ICallBack;

public interface Alerts
{
	public void result(boolean result);
}
