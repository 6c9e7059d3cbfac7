package com.bratenor.infra.ers;

/**
 * How an app configures its error reports; the GUI hands its own through
 * SingleWeFiApp.getErrorReportsConfig().
 */
public interface IErrorReportsConfig {
}
