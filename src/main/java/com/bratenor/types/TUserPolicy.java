package com.bratenor.types;

import com.bratenor.xcpt.WfException;

/**
 * The cache-file policy of this user. POLICY_0 and POLICY_1 are the numbers in the files' names
 * ("x_0.dat", "x_1.dat"); NO_POLICY means none was given, and policy-0 files serve it.
 */
public enum TUserPolicy {
    NO_POLICY(-1),
    POLICY_0(0),
    POLICY_1(1);

    /** The constant with the given id; an unknown id throws. */
    public static TUserPolicy FromIntToEnum(int i) throws WfException {
        for (TUserPolicy c : TUserPolicy.values()) {
            if (c.mId == i) {
                return c;
            }
        }
        throw new WfException("Illegal TUserPolicy: " + i);
    }

    public int FromEnumToInt() {
        return mId;
    }

    private final int mId;

    TUserPolicy(int id) {
        this.mId = id;
    }
}
