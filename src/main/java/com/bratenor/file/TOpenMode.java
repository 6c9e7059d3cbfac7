package com.bratenor.file;

/**
 * How a file is opened: READ for reading an existing file, WRITE to create or empty it, APPEND to
 * add at its end.
 */
public enum TOpenMode
{
    READ,
    WRITE,
    APPEND;
}
