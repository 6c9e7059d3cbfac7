package com.bratenor.core.impl;

import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TUserPreference;

/**
 * The AP manager's own view of an access point: what it may change on it.
 */
public interface AccessPointInternalItf extends AccessPointItf
{
	void SetUserPreference(TUserPreference pref);
}
