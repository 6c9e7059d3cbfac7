/*
 * Keeps labels and their short names in two parallel lists, so one index reads a matching pair.
 */
package com.bratenor.dtct.html;

import java.util.ArrayList;

/** Ordered list of network selection labels, each with the short name its image may carry. */
public class WfHtmlLoginNetworkSelelctionLabelIterator implements WfHtmlLoginNetworkSelelctionLabelIteratorItf
{
    private final ArrayList<String> mLabels = new ArrayList<String>();
    private final ArrayList<String> mShortNames = new ArrayList<String>();

    public static WfHtmlLoginNetworkSelelctionLabelIterator Create()
    {
        return new WfHtmlLoginNetworkSelelctionLabelIterator();
    }

    private WfHtmlLoginNetworkSelelctionLabelIterator()
    {
    }

    /**
     * Both lists grow together, so Count covers both. An index outside 0 to Count-1 makes Label
     * and ShortName throw from ArrayList.get.
     */
    public void AddNetworkSelectionLabel(String label, String shortName)
    {
        mLabels.add(label);
        mShortNames.add(shortName);
    }

    @Override
    public int Count()
    {
        return mLabels.size();
    }

    @Override
    public String Label(int index)
    {
        return mLabels.get(index);
    }

    @Override
    public String ShortName(int index)
    {
        return mShortNames.get(index);
    }
}
