package com.bratenor.ui.base;

import com.bratenor.infra.ers.IErrorReportsConfig;

/**
 * The GUI's error-report configuration, handed out by GuiSingleWefiApp.getErrorReportsConfig().
 */
public class GuiErrReportsConfig implements IErrorReportsConfig
{
}
