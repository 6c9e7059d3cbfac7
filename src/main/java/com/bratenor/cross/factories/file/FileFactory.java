package com.bratenor.cross.factories.file;

import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileMgrItf;

/**
 * The Java file factory (java.io), installed by EnginePrefs.
 */
public class FileFactory implements FileFactoryItf
{
    @Override
    public FileMgrItf CreateFileMgr()
    {
        return new FileMgr();
    }
}
