package com.bratenor.types.hes;

/**
 * An access point's affinity as the server and the experience records carry it.
 */
public enum TAffinityType {
    AFT_NONE(0),
    AFT_HOME_OR_FRIEND(1),
    AFT_WORKPLACE(2),
    AFT_MY_MOBILE_HOTSPOT(3),
    AFT_LOCAL_OTHER(4);

    public int FromEnumToInt() {
        return mId;
    }

    private final int mId;

    TAffinityType(int id) {
        this.mId = id;
    }
}
