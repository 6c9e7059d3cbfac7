package com.bratenor.lang;

/**
 * Marker that every core interface extends.
 */
public interface WfUnknownItf {
}
