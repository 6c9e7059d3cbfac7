package com.bratenor.engine;

import com.bratenor.sdk.common.WeFiConnectionModeType;

/**
 * The monitor mode: the engine follows the device's connections and reports them, but never
 * scans, connects or disconnects by itself.
 */
public class MonitorConnectionMode extends BaseConnectionMode
{
	public MonitorConnectionMode(EngineContext engnCtx)
	{
		super(engnCtx);
	}

	@Override
	public WeFiConnectionModeType type()
	{
		return WeFiConnectionModeType.MONITOR;
	}
}
