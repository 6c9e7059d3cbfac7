package com.bratenor.engine;

import com.bratenor.core.CoreFactory;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.sdk.common.WeFiConnectionModeType;

/**
 * The automatic mode for while the screen is off: the automatic policy of
 * AutoOnScreenOnConnectionMode acts only while the screen is off, and leaves the connection to
 * the user while the screen is on. When the screen goes off it connects to the picker's choice.
 */
public class AutoOnScreenOffConnectionMode extends AutoOnScreenOnConnectionMode
{
	public AutoOnScreenOffConnectionMode(EngineContext engnCtx)
	{
		super(engnCtx, false);
	}

	@Override
	public WeFiConnectionModeType type()
	{
		return WeFiConnectionModeType.AUTO_ON_SCRN_OFF;
	}

	@Override
	protected boolean isActing()
	{
		return !m_engnCtx.osState().screenIsOn();
	}

	@Override
	public void onScreenStateChanged(OSState newState)
	{
		if (!newState.screenIsOn())
			connectTo(CoreFactory.GetConnPicker().Pick());
	}
}
