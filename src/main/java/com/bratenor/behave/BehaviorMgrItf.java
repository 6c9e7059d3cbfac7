/*
 * Behavior manager contract: it takes notifications and behavior reports and reports an item count
 * against a maximum and an almost-full percentage. It also exposes the connection id, UXT
 * parameter objects, session length limit and UEID hash, plus an Activate call.
 */
package com.bratenor.behave;

import com.bratenor.behave.notif.BaseNotif;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.uxt.WfUxtParamsItf;
import com.bratenor.uxt.WfUxtReadOnlyItf;

import wefi.cl.ReqBehaviorV10;

public interface BehaviorMgrItf extends WfUnknownItf {

	void Notify(BaseNotif ntf);

	int BehaviorReport(ReqBehaviorV10 req);

	int GetNumItems();

	boolean HasReport();

	boolean IsAlmostFull();

	long GetConnectionId();

	WfUxtParamsItf GetUxtParamsObject();

	WfUxtReadOnlyItf GetUxtReadOnly();

	int GetMaxItems();

	int GetAlmostFullPercent();

	int GetMaxSessionDurationMinutes();

	int GetUeidHash();

	void Activate();
}
