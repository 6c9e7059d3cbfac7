package com.bratenor.xcpt;

/**
 * The core's checked exception: a value out of range, a file that can't be read, a call in the wrong state.
 */
public class WfException extends Exception {
    private static final long serialVersionUID = 1L;

    public WfException(String msg) {
        super(msg);
    }
}
