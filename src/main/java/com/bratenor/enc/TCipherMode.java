package com.bratenor.enc;

/**
 * The direction WfCipherItf.Init prepares a cipher for.
 */
public enum TCipherMode
{
    CRM_DECRYPT;
}
