package com.bratenor.sdk.client;

import android.os.Parcel;

import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSettingsData;

import java.util.concurrent.Callable;

/**
 * A settings change the client sends to the engine (SET_WEFI_PROPERTY): the property and the
 * settings holding its new value, copied when the request is made, so later changes to the
 * caller's settings object do not reach a request still waiting for the bind.
 */
public class SetClientPropertyCallable implements Callable<Void>
{
    private final WeFiBaseClient m_client;
    private final SettingsProperties m_property;
    private final WeFiSettingsData m_settings;

    public SetClientPropertyCallable(WeFiBaseClient client, SettingsProperties property, WeFiSettingsData settings)
    {
        m_client = client;
        m_property = property;
        Parcel parcel = Parcel.obtain();
        try
        {
            settings.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            m_settings = WeFiSettingsData.CREATOR.createFromParcel(parcel);
        }
        finally
        {
            parcel.recycle();
        }
    }

    @Override
    public Void call()
    {
        m_client.sendRequest(WeFiRequests.SET_WEFI_PROPERTY,
                WeFiBaseClient.args(WeFiBaseClient.KEY_PROPERTY, m_property, WeFiBaseClient.KEY_SETTINGS, m_settings));
        return null;
    }
}
