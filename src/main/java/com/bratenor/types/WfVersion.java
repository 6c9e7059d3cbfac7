package com.bratenor.types;

/**
 * A version number of the core, printed as "major.minor.build".
 */
public class WfVersion {

    private final int mMajor;
    private final int mMinor;
    private final int mBuild;

    private WfVersion(int major, int minor, int build) {
        mMajor = major;
        mMinor = minor;
        mBuild = build;
    }

    public static WfVersion Create(int major, int minor, int build) {
        return new WfVersion(major, minor, build);
    }

    /** The version as one number, major * 1000000 + minor * 1000 + build (1.2.3 gives 1002003). */
    public long ToLong() {
        return mMajor * 1000000L + mMinor * 1000L + mBuild;
    }

    @Override
    public String toString() {
        return mMajor + "." + mMinor + "." + mBuild;
    }
}
