package com.bratenor.engine.logic;

import android.content.Context;

import com.bratenor.engine.EngineEventsLstnr;

/**
 * Told once the engine service is up, with the engine's events listener, so the app can add its
 * own event listeners to it.
 */
public interface IServiceInitListener
{
    void onInitFinished(Context ctx, EngineEventsLstnr engineEventsLstnr);
}
