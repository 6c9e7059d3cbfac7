package com.bratenor.infra;

/**
 * The preferences the usage analytics read: whether to send at all, the values each event
 * carries, and whether the install and upgrade events went out already.
 */
public interface IAnalyticsPrefs {

    boolean useGoogleAnalytics();

    String getInstallationTag();

    String getDomainId();

    String getWfServerId();

    boolean getInstallEventSent();

    void setInstallEventSent(boolean newVal);

    boolean getUpgradeEventSent();

    void setUpgradeEventSent(boolean newVal);
}
