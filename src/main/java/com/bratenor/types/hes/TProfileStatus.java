package com.bratenor.types.hes;

/**
 * Whether the device holds a Wi-Fi profile for an access point, and who made it.
 */
public enum TProfileStatus {
    PFS_NO_PROFILE,
    PFS_HAS_PROFILE_CREATED_BY_WEFI,
    PFS_HAS_PROFILE
}
