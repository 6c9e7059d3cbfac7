package com.bratenor.cross.factories.sqllite;

import com.bratenor.sqlite.WfSqliteFactoryItf;

/**
 * The Java SQLite factory, installed by EnginePrefs; the core keeps no database, so it offers
 * nothing yet.
 */
public class WeFiSqlLiteFactory implements WfSqliteFactoryItf
{
}
