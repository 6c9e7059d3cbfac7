/*
 * Wraps the entry-set iterator of the given map and forwards hasNext and next unchanged, so the
 * entries it returns are the map's own entries.
 */
package com.bratenor.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Walks a HashMap's entries.
 */
public class WfHashMapIterator<K, V> implements Iterator<Map.Entry<K, V>> {

    private final Iterator<Map.Entry<K, V>> mIterator;

    public WfHashMapIterator(HashMap<K, V> map) {
        mIterator = map.entrySet().iterator();
    }

    @Override
    public boolean hasNext() {
        return mIterator.hasNext();
    }

    @Override
    public Map.Entry<K, V> next() {
        return mIterator.next();
    }
}
