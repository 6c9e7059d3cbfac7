package com.bratenor.file;

import com.bratenor.lang.WfUnknownItf;

/**
 * Creates the platform's file manager.
 */
public interface FileFactoryItf extends WfUnknownItf
{
    FileMgrItf CreateFileMgr();
}
