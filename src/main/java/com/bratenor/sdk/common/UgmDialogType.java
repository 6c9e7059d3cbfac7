package com.bratenor.sdk.common;

/**
 * What opened the UGM (venue tagging) dialog; its value rides in the "ugmtype" intent extra.
 */
public enum UgmDialogType
{
    UGM_DIALOG_TAG(0),
    UGM_DIALOG_RETAG(1),
    UGM_DIALOG_TAG_POPUP(2),
    UGM_DIALOG_NOTIFICATION(3);

    private final int m_value;

    UgmDialogType(int value)
    {
        m_value = value;
    }

    public int getValue()
    {
        return m_value;
    }
}
