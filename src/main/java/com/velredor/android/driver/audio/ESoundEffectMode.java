/*
 * Sound effect presets; setSoundEffect maps each to a byte code.
 */
package com.velredor.android.driver.audio;

/**
 * 音效模式
 */
public enum ESoundEffectMode {

	HIGH, MIDDLE, LOW, NORMAL, POPULAR, CLASSICAL, ROCK, JAZZ, AUTO;
}
