package com.bratenor.behave;

import com.bratenor.lang.WfUnknownItf;

/** Told how a file upload ended. */
public interface BehaviorFileUploadStatusItf extends WfUnknownItf
{
    void BehaviorFileUploadStatus_OnComplete(String fileName, boolean success);
}
