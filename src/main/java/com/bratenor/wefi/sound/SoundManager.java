/*
 * Plays short sounds on the notification audio stream through a SoundPool limited to two streams.
 * The constructor loads every Sound resource and stores each returned id in its enum constant, and
 * play uses that id. After release the pool is null, so release must be the last call.
 */
package com.bratenor.wefi.sound;

import android.media.AudioManager;
import android.media.SoundPool;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.wefi.ais.R;

public class SoundManager implements SoundManagerItf {
    private static final int    MAX_STREAMS      = 2;
    private static final int    DEFAULT_PRIORITY = 1;
    private static final int    DEFAULT_VOLUME   = 1;
    private static final int    SRC_QUALITY      = 0;
    private static final int    AUDIO_STREAM     = AudioManager.STREAM_NOTIFICATION;

    public enum Sound {
	CONNECTION(R.raw.connect_sound), MAPPING(R.raw.mapping_woohoo_sound);

	private Sound(int rsc) {
	    resourceId = rsc;
	}
	/**
	 * Id returned by load; every SoundManager shares it because enum constants are single
	 * instances.
	 */
	private int soundId;
	private int resourceId;
    }

    private SoundPool m_pool;

    public SoundManager() {
	m_pool = new SoundPool(MAX_STREAMS, AUDIO_STREAM, SRC_QUALITY);

	if (m_pool != null) {
	    for (Sound sound : Sound.values()) {
		sound.soundId = m_pool.load(SingleWeFiApp.getInstance().App(), sound.resourceId, DEFAULT_PRIORITY);
	    }
	}
    }

    @SuppressWarnings({ "deprecation", "ucd" })
    @Override
    public void play(Sound sound) {
	// Plays once (loop 0) at normal rate 1, full volume on both channels.
	m_pool.play(sound.soundId, DEFAULT_VOLUME, DEFAULT_VOLUME, DEFAULT_PRIORITY, 0, 1);
    }

    @Override
    public void release() {
	m_pool.release();
	m_pool = null;
    }
}
