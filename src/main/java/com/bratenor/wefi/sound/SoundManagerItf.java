package com.bratenor.wefi.sound;

/**
 * Plays the app's short sounds.
 */
public interface SoundManagerItf
{
	void play(SoundManager.Sound sound);

	void release();
}
