/*
 * Requests a battery condition from a local socket server and returns the five data bytes of the
 * reply, either to a caller blocked in getBatteryCondition or to a registered listener. push runs
 * when a frame arrives and releases the semaphore that getBatteryCondition waits on, so the two
 * share batteryInfo and the current semaphore.
 */
package com.velredor.android.driver.battery;

import android.net.LocalSocketAddress;

import com.velredor.android.driver.AbstractLocalSocketClient;
import com.velredor.android.driver.Config;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class Battery extends AbstractLocalSocketClient {

	/**
	 * Volatile so that the unsynchronized first check in getInstance sees a fully constructed
	 * object; the second check inside the lock stops two threads from both creating one.
	 */
	private static volatile Battery instance = null;
	private Semaphore semaphore = new Semaphore(0);
	private byte[] batteryInfo = null;
	
	private IBatteryEventListener batteryListener = null;
	
	
	public void setBatteryListener(IBatteryEventListener batteryListener) {
		this.batteryListener = batteryListener;
	}

	private Battery() throws Exception {
		super(new LocalSocketAddress("batteryLocalServerSocket"));
	}
	
	public static Battery getInstance() throws Exception{
		if(instance==null){
			synchronized (Battery.class) {
				if(instance==null){
					instance = new Battery();					
				}
			}
		}
		return instance;
	}
	
	public void queryBatteryCondition() throws Exception{
		writeMcu(new byte[]{});
	}
	
	/**
	 * Synchronized so only one query is outstanding at a time. It returns null on rearview-mirror
	 * devices, or when no reply arrives within one second.
	 */
	public synchronized byte[] getBatteryCondition() throws Exception{
		byte[] buffer=null;
		if(Config.EDeviceType.REARVIEW_MIRROR!=Config.getInstance().getDeviceType()){
			// A fresh semaphore with zero permits means a release left over from an earlier reply,
			// or from an unsolicited push, cannot satisfy this wait.
			semaphore = new Semaphore(0);
			queryBatteryCondition();
			if(semaphore.tryAcquire(1, 1000, TimeUnit.MILLISECONDS)){
				// batteryInfo is read only after a permit was taken, so it holds the condition
				// that push stored just before releasing.
				buffer = batteryInfo;
			}
		}
		return buffer;
	}

	@Override
	protected void push(byte[] buffer) {
		// A frame must have at least 11 bytes, because the copy below reads offsets 5 to 9 and
		// byte 4 selects the command.
		if(buffer.length >= 11) {
			switch (buffer[4]) {
				case 0x14:
					byte[] condition = new byte[5];
					for (int i = 0; i < condition.length; i++) {
						condition[i] = buffer[i + 5];
					}
					batteryInfo = condition;
					semaphore.release(1);

					if (batteryListener != null) {
						batteryListener.onBatteryCondition(batteryInfo);
					}
				// Falling through from case 0x14 reaches only this break, so the missing break
				// there has no effect.
				default:
					break;
			}
		}

	}
}
