package com.bratenor.sqlite;

import com.bratenor.lang.WfUnknownItf;

/**
 * The platform's SQLite access, as installed in WfSqliteGlobals.
 */
public interface WfSqliteFactoryItf extends WfUnknownItf
{
}
