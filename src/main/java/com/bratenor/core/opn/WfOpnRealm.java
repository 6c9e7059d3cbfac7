/*
 * Holds one OPN realm. Its id, display name and type are fixed at creation, while the auto-login
 * choice and the credentials can change afterwards through the setters.
 */
package com.bratenor.core.opn;

/**
 * An OPN realm with the user's credentials and auto-login choice; WfOpnRealmMgr keeps these and
 * hands out clones.
 */
public class WfOpnRealm implements WfOpnRealmItf
{
    private final String mId;
    private final String mDisplayName;
    private final TOpnRealmType mType;
    private boolean mAutoLogin;
    private WfOpnRealmCredsItf mCreds;

    public static WfOpnRealm Create(String id, String displayName, TOpnRealmType type, boolean autoLogin)
    {
        return new WfOpnRealm(id, displayName, type, autoLogin);
    }

    /**
     * Throws ClassCastException for another implementation.
     */
    public static WfOpnRealm UpCast(WfOpnRealmItf itf)
    {
        // Lets code holding only the interface reach the setters.
        return (WfOpnRealm) itf;
    }

    private WfOpnRealm(String id, String displayName, TOpnRealmType type, boolean autoLogin)
    {
        mId = id;
        mDisplayName = displayName;
        mType = type;
        mAutoLogin = autoLogin;
    }

    public void SetCredentials(WfOpnRealmCredsItf creds)
    {
        mCreds = creds;
    }

    public void SetAutoLogin(boolean autoLogin)
    {
        mAutoLogin = autoLogin;
    }

    @Override
    public String GetId()
    {
        return mId;
    }

    @Override
    public String GetDisplayName()
    {
        return mDisplayName;
    }

    @Override
    public TOpnRealmType GetType()
    {
        return mType;
    }

    @Override
    public WfOpnRealmCredsItf GetCredentials()
    {
        return mCreds;
    }

    @Override
    public boolean HasCredentials()
    {
        // Credentials with an empty user name count as none. The password is not checked.
        return mCreds != null && mCreds.GetUserName().length() != 0;
    }

    @Override
    public boolean IsAutoLogin()
    {
        return mAutoLogin;
    }

    @Override
    public WfOpnRealm Clone()
    {
        // The copy shares the credentials object with this realm. Later SetCredentials or
        // SetAutoLogin calls on either realm leave the other unchanged.
        WfOpnRealm cln = new WfOpnRealm(mId, mDisplayName, mType, mAutoLogin);
        cln.mCreds = mCreds;
        return cln;
    }
}
