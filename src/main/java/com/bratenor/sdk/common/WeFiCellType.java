package com.bratenor.sdk.common;

/**
 * Generation of the cellular network technology, with the text the home screen shows for it.
 */
public enum WeFiCellType
{
    UNKNOWN(""),
    CELL_2G("2G"),
    CELL_3G("3G"),
    CELL_4G("4G");

    private final String m_cellGType;

    WeFiCellType(String cellGType)
    {
        m_cellGType = cellGType;
    }

    public String getCellGType()
    {
        return m_cellGType;
    }
}
