/*
 * Declares the hooks a cache files manager supplies. WfCacheFilesMgr calls CaresAboutFile to pick
 * candidates, StartLoading to begin loading, CreateAndOpenFile per candidate index, LoadValues for
 * files relevant to the policy, PostLoadValidity after loading, and LoadBuiltInFile when nothing
 * loaded.
 */
package com.bratenor.cache;

import com.bratenor.cache.type.TCacheLoadMode;
import com.bratenor.file.FileMgrItf;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.TUserPolicy;
import com.bratenor.xcpt.WfException;

public interface WfCacheFilesMgrItf extends WfUnknownItf
{
    WfCacheFileItf CreateAndOpenFile(FileMgrItf fileMgr, int index, String fullPath) throws WfException;
    TCacheLoadMode StartLoading() throws WfException;
    void LoadBuiltInFile(String dir, TUserPolicy userPolicy);
    boolean CaresAboutFile(String fileName);
    int MaxFiles();
    String PrefixForDebug();
    boolean PostLoadValidity(WfCacheFileItf loadedFile, int existingFilesSize);
    void LoadValues(WfCacheFileItf loadedFile) throws WfException;
}
