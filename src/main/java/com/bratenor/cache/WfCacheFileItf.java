/*
 * Contract for one cache file. It covers identity (id, full path, relative name), server and local
 * timestamps, the user policy and its relevance check, loaded, error and keep flags, and Open and
 * Close through a FileMgrItf.
 */
package com.bratenor.cache;

import com.bratenor.file.FileMgrItf;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.TUserPolicy;
import com.bratenor.xcpt.WfException;

public interface WfCacheFileItf extends WfUnknownItf
{
	void SetLoaded(boolean b);
	 boolean GetKeepFlag();
	void SetError(boolean b);
	long GetServerTimeStamp();
	String GetFullPath();
	int GetFileId();
	String GetRelativeName();
	void SetKeepFlag(boolean keepFlag);
	boolean IsLoaded();
	boolean IsRelevantForCurrentPolicy(TUserPolicy currentPolicy);
	long GetModificationTimeOnLocalFileSystem();
	TUserPolicy GetUserPolicy();
	void Open(FileMgrItf fileMgr) throws WfException;
	boolean HasError();
	void Close();
}
