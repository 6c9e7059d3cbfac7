package com.bratenor.behave;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TConnType;

/** Uploads a file to a URL over the given connection and tells the status when done. */
public interface BehaviorFileUploadProviderItf extends WfUnknownItf
{
    void BehaviorFileUploadProvider_UploadFile(String fileName, String uploadUrl, TConnType connType,
                                               BehaviorFileUploadStatusItf uploadStatus);
}
