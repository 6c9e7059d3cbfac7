package com.bratenor.cache.type;

/**
 * Kind of a community cache file, told by the prefix of its name (WeFiComCacheUtils).
 */
public enum TPidFileType
{
    PFT_UNKNOWN,
    PFT_PUBLIC_ENCRYPTED,
    PFT_QUALITY_ENCRYPTED,
    PFT_PROVISIONING,
    PFT_OPN,
    PFT_FIND_WIFI,
    PFT_OPA
}
