/*
 * Read-only state the behavior engine can query: the current user policy, the connection mode and
 * its reason, and the groups as one string.
 */
package com.bratenor.behave;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.TUserPolicy;

public interface BehaviorEngineStateProviderItf extends WfUnknownItf {

	// user policy
	TUserPolicy BehaviorEngineStateProvider_GetUserPolicy();

	// connection mode
	TConnMode BehaviorEngineStateProvider_GetConnMode();

	// connection mode reason
	TConnModeReason BehaviorEngineStateProvider_GetConnModeReason();

	// groups
	String BehaviorEngineStateProvider_GetGroups();
}
