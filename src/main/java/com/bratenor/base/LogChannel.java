package com.bratenor.base;

/**
 * A log the SDK layer writes to: each call joins its arguments with BaseUtil.buildStr.
 */
public interface LogChannel {

    void d(Object... msg);

    /** Debug line that starts with the calling class and method. */
    void ds(Object... msg);

    void e(Object... msg);
}
