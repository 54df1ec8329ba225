/*
 * Declares the callback that reports which audio source is currently active.
 */
package com.velredor.android.driver.audio;

public interface IAudioEventListener {
	
	void onCurrentAudioSource(Audio.EAudioSource source);

}
