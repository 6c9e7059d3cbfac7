package com.bratenor.dtct;

import com.bratenor.lang.WfUnknownItf;

/** The notifier the core hands to the service detector; ServiceDetector only keeps it (GetNotifier). */
public interface WfServiceDetectionNotifierItf extends WfUnknownItf
{
}
