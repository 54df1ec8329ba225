/*
 * Callback that passes one untyped object back to whoever registered it.
 */
package com.torbevan.carphone.ICallBack;

public interface IClienHanderCallBack
{
	public void clientHandlerCallBack(Object obj);
}
