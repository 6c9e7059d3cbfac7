package com.bratenor.engine.logic;

import com.bratenor.infra.EnginePrefsItf;
import com.bratenor.sdk.common.IWefiSettingChanger;

/**
 * The engine's preference store as the SettingChanger writes it: every preference, and every
 * setting a client can change.
 */
public interface ISettingAndPreference extends EnginePrefsItf, IWefiSettingChanger
{
}
