/*
 * Keeps a realm list and a map from realm id to open Wi-Fi entries, both rebuilt from a community
 * cache, and hands the UI clones of them. The credentials manager's data and any stored auto-login
 * preference are merged into each realm during a rebuild. Create builds empty tables. SetCommCache
 * registers for cache changes and does the first fill, so until it runs the getters return empty
 * lists. Setters change the stored realm while holding the instance lock and notify the observer
 * after releasing it, so SetObserver must be called before any setter.
 */
package com.bratenor.core.opn;

import com.bratenor.cache.CommunityCacheMgr;
import com.bratenor.cache.CommunityCacheObserverItf;
import com.bratenor.cache.WfCacheFileInfoItf;
import com.bratenor.cache.opn.WfOpnRealmRecord;
import com.bratenor.cache.opn.WfOpnRecord;
import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.types.Wf3rdPartyInfoItf;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.util.WfHashMapIterator;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the realm API for the UI, as a listener for cache events and as a listener for login
 * results.
 */
public class WfOpnRealmMgr implements WfOpnRealmMgrItf, CommunityCacheObserverItf,
        WfOpnRealmLoginObserverItf {
    CommunityCacheMgr mCommunityCache;
    WfOpnRealmCredsMgr mCredsMgr;
    WfOpnRealmUserPrefsMgr mUserPrefsMgr;
    WfOpnRealmMgrObserverItf mObserver;
    /**
     * Holds the realm objects themselves, so setters can change them directly; callers outside
     * this class only ever get clones.
     */
    ArrayList<WfOpnRealmItf> mRealms;
    /**
     * Keys are realm ids, each mapped to that realm's open Wi-Fi entries.
     */
    HashMap<WfStringAdapter, ArrayList<WfOpnWifiItf>> mOpnWifis;

    // When set, accept-terms realms are also exposed to the UI
    private boolean mUserApprovalForAcceptTerms;

    /**
     * Construction takes two steps; the accept-terms flag is fixed for the whole life of the
     * instance.
     */
    public static WfOpnRealmMgr Create(String dir, boolean userApprovalForAcceptTerms)
    {
        WfOpnRealmMgr self = new WfOpnRealmMgr(userApprovalForAcceptTerms);
        self.Construct(dir);
        return self; 
    }

    private WfOpnRealmMgr(boolean userApprovalForAcceptTerms)
    {
        mUserApprovalForAcceptTerms = userApprovalForAcceptTerms;
    }

    /**
     * The preferences manager is given dir, while the credentials manager takes no arguments.
     */
    private void Construct(String dir)
    {
        mRealms = CreateRealmList();
        mOpnWifis = CreateOpnWifiHash();
        mCredsMgr = WfOpnRealmCredsMgr.Create();
        mUserPrefsMgr = WfOpnRealmUserPrefsMgr.Create(dir);
    }

    public void SetObserver(WfOpnRealmMgrObserverItf observer)
    {
        mObserver = observer;
    }

    /**
     * The cache is stored before the refreshes run because both refreshes read from
     * mCommunityCache.
     */
    public void SetCommCache(CommunityCacheMgr commCache)
    {
        mCommunityCache = commCache;
        commCache.RegisterObserver(this);
        RefreshRealmList();
        RefreshOpnWifiHash();
    }

    // --- Accessors used by UI ---

    @Override
    public ArrayList<WfOpnRealmItf> GetRealms()
    {
        // Accept-terms realms are left out unless the approval flag was set at creation.
        return RealmListCloneForUi();
    }

    @Override
    public ArrayList<WfOpnWifiItf> GetOpnWifisForRealmId(String realmId)
    {   // Returns clones of the stored items
        ArrayList<WfOpnWifiItf> cloneOpnWifisList = new ArrayList<WfOpnWifiItf>();
        // A null id returns an empty list without taking the lock. The key is wrapped the same way
        // as the keys stored by RefreshOpnWifiHash, so lookups match by id text.
        if (realmId != null) synchronized (this)
        {
            WfStringAdapter key = WfStringAdapter.Create(realmId);
            ArrayList<WfOpnWifiItf> origOpnWifisList = mOpnWifis.get(key);
            int count = 0;
            // An unknown realm id leaves count at 0, so the result is an empty list.
            if (origOpnWifisList != null)
                count = origOpnWifisList.size();
            for (int i = 0; i < count; i++)
            {
                WfOpnWifiItf srcOpnWifi = origOpnWifisList.get(i);
                WfOpnWifiItf cloneOpnWifi = srcOpnWifi.Clone();
                cloneOpnWifisList.add(cloneOpnWifi);
            }
        }
        return cloneOpnWifisList;
    }

    @Override
    public void SetRealmCredentials(String realmId, String username, String password, boolean isAutoLogin) throws WfException
    {
        final WfOpnRealmItf itf;
        String u = (username == null) ? "" : username;
        String p = (password == null) ? "" : password;
        // Null values count as empty. Both empty or both non-empty pass, while exactly one empty
        // value throws, e.g. username "a" with a null password.
        if ((u.length() == 0) && (p.length() != 0))
            throw new WfException("Username supplied without password");
        if ((u.length() != 0) && (p.length() == 0))
            throw new WfException("Password supplied without username");
        synchronized (this)
        {   // First apply user selection to internal (full representation) opn realm item
            WfOpnRealm realm = GetRealmNoCopy(realmId);
            if (realm == null)
                throw new WfException("SetRealmCredentials: Could not find realm \"" + realmId + "\"");
            // The credentials manager holds the data; reading it back gives the realm the
            // manager's own view, including its wrong-credentials state.
            mCredsMgr.SetCredentials(realmId, username, password);
            WfOpnRealmCredsItf creds = mCredsMgr.GetCreds(realmId);
            realm.SetCredentials(creds);

            // This also saves the user preference, so the choice is reapplied by the next
            // RefreshRealmList.
            DoSetIsAutoLogin(realm,isAutoLogin);

            // The reference is kept so the observer can be called after the lock is released; it
            // is the stored realm, not a clone.
            itf = realm;
        }
        // then update UI
        mObserver.OpnRealmMgr_OnOneRealmChange(itf);
    }


    @Override
    public WfOpnRealmItf GetRealm(String realmId)
    {
        synchronized (this)
        {
            WfOpnRealm realm = GetRealmNoCopy(realmId);
            // A copy is returned, so changing it does not affect the stored realm.
            return (realm != null) ? realm.Clone() : null;
        }
    }


    @Override
    public void SetIsAutoLogin(String realmId, boolean isAutoLogin) throws WfException
    {
        final WfOpnRealmItf itf;

        synchronized (this)
        {
            WfOpnRealm realm = GetRealmNoCopy(realmId);
            if (realm == null)
                throw new WfException("SetIsAutoLogin: Could not find realm \"" + realmId + "\"");

            DoSetIsAutoLogin(realm, isAutoLogin);

            itf = realm;
        }
        // then update UI
        mObserver.OpnRealmMgr_OnOneRealmChange(itf);
    }

    // --------------- CommunityCache methods -------------------------------

    @Override
    public void CommCache_OnLoadStart()
    {
    }

    /**
     * Of the cache events, only CommCache_OnChange does any work.
     */
    @Override
    public void CommCache_OnLoadComplete()
    {
    }

    @Override
    public void CommCache_OnDownloadStart()
    {
    }

    @Override
    public void CommCache_OnDowloadComplete(String url, String fullPath, TWfHttpResult result)
    {
    }

    @Override
    public void CommCache_OnAllDownloadsComplete(TCommCacheDownloadResult result)
    {
    }

    @Override
    public void CommCache_OnChange(ArrayList<WfCacheFileInfoItf> filesFullPath)
    {
        // Both tables are rebuilt whenever cached files change. Credentials and preferences
        // survive the rebuild because they live in their own managers.
        RefreshRealmList();
        RefreshOpnWifiHash();
    }

    // ------------------------- WfOpnRealmLoginObserverItf methods ---------------------------
    @Override
    public void OpnRealmLogin_OnWrongCredentials(String realmId, boolean wrongCreadentials) throws WfException
    {   // Update current credentials status to 'wrong creds' for that realm
        WfOpnRealm realm = GetRealmNoCopy(realmId);
        if (realm == null)
            throw new WfException("OpnRealmLogin_OnWrongCredentials: Could not find realm \"" + realmId + "\"");
        // The flag is stored in the credentials manager so that a later rebuild of the realm list
        // keeps it.
        mCredsMgr.SetWrongCreds(realmId, wrongCreadentials);
        // Update realm's credentials as well
        WfOpnRealmCredsItf creds = mCredsMgr.GetCreds(realmId);
        realm.SetCredentials(creds);
    }

    // --- Table manipulation ---

    private void DoSetIsAutoLogin(WfOpnRealm realm, boolean isAutoLogin)
    {
        realm.SetAutoLogin(isAutoLogin);
        String realmId = realm.GetId();
        mUserPrefsMgr.OnSetAutoLogin(realmId, isAutoLogin);
    }

    private void RefreshRealmList()
    {
        synchronized (this)
        {
            // The list is rebuilt from scratch, so a realm that is no longer in the cache drops
            // out of it.
            mRealms.clear();
            ArrayList<WfOpnRealmRecord> lst = mCommunityCache.CloneRealmList();
            int size = lst.size();
            for (int i = 0; i < size; i++)
            {
                WfOpnRealmRecord record = lst.get(i);
                String name = record.GetName();
                String displayName = record.GetDisplayName();
                // A record that requires accepting terms becomes ORT_ACCEPT_TERMS; every other
                // record becomes ORT_CREDENTIALS.
                TOpnRealmType type = record.GetAcceptTermsRequired() ? TOpnRealmType.ORT_ACCEPT_TERMS : TOpnRealmType.ORT_CREDENTIALS;
                boolean autoLogin = record.GetAllowAutoSignIn();
                WfOpnRealm realm = WfOpnRealm.Create(name, displayName, type, autoLogin);

                WfOpnRealmCredsItf creds = mCredsMgr.GetCreds(name);
                realm.SetCredentials(creds);
                // Get the auto-login status from user pres if it exist, overriting default negotiated auto-login from records
                WfOpnRealmUserPrefsItf prefs = mUserPrefsMgr.GetRealmUserPrefs(name);
                // A stored preference overrides the record's default. For example, a record that
                // allows auto sign-in, combined with a preference set to false, leaves auto-login
                // off.
                if (prefs != null)
                    realm.SetAutoLogin(prefs.AutoLogin());

                WfOpnRealmItf itf = realm;
                mRealms.add(itf);
            }
        }
    }

    private void RefreshOpnWifiHash()
    {
        synchronized (this)
        {
            // The map is cleared and refilled from a clone of the cache's hash.
            mOpnWifis.clear();
            HashMap<WfStringAdapter,ArrayList<WfOpnRecord>>  hash = mCommunityCache.CloneOpnWifiHash();
            WfHashMapIterator<WfStringAdapter,ArrayList<WfOpnRecord>> iter = new WfHashMapIterator<WfStringAdapter,ArrayList<WfOpnRecord>>(hash);
            while (iter.hasNext())
            {
                Map.Entry<WfStringAdapter,ArrayList<WfOpnRecord>> entry = iter.next();
                ArrayList<WfOpnRecord> srcList = entry.getValue();
                ArrayList<WfOpnWifiItf> newList = new ArrayList<WfOpnWifiItf>();
                int size = srcList.size();
                for (int i = 0; i < size; i++)
                {
                    WfOpnRecord record = srcList.get(i);
                    // No third-party info is supplied when each record is converted.
                    Wf3rdPartyInfoItf nullExtInfo = null;
                    WfOpnWifiItf opnWifiItf = mCommunityCache.OpnRecordToWifiObject(record, nullExtInfo);
                    newList.add(opnWifiItf);
                }
                WfStringAdapter srcKey = entry.getKey();
                // A new key is built from the key's text, so this map holds its own key objects.
                WfStringAdapter cloneKey = WfStringAdapter.Create(srcKey.toString());
                mOpnWifis.put(cloneKey, newList);
            }
        }
    }

    private WfOpnRealm GetRealmNoCopy(String realmId)
    {
        synchronized (this)
        {
            WfOpnRealm realm = null;
            int size = mRealms.size();
            for (int i = 0; i < size; i++)
            {
                WfOpnRealmItf candidate = mRealms.get(i);
                // This is a linear search for an exact id match that stops at the first hit, so
                // realmId must be non-null.
                if (realmId.compareTo(candidate.GetId()) == 0)
                {
                    // The stored item is returned as the concrete type so that callers can change
                    // it in place.
                    realm = WfOpnRealm.UpCast(candidate);
                    break;
                }
            }
            return realm;    
        }
    }

    private ArrayList<WfOpnRealmItf> RealmListCloneForUi()
    {
        ArrayList<WfOpnRealmItf> clonedList = CreateRealmList();
        synchronized (this)
        {
            if (mRealms != null)
            {
                int size = mRealms.size();
                for (int i = 0; i < size; i++)
                {
                    WfOpnRealmItf realm = mRealms.get(i);
                    TOpnRealmType realmType = realm.GetType();
                    // For example, an ORT_ACCEPT_TERMS realm is added only when
                    // mUserApprovalForAcceptTerms is true, while ORT_CREDENTIALS realms are always
                    // added.
                    if (realmType == TOpnRealmType.ORT_CREDENTIALS || mUserApprovalForAcceptTerms)
                    {
                        // Each realm is cloned, so the UI cannot change the stored realms through
                        // the returned list.
                        WfOpnRealmItf clone = realm.Clone();
                        clonedList.add(clone);
                    }
                }
            }
            return clonedList;
        }
    }


    // --- Simple constructors ---

    private static ArrayList<WfOpnRealmItf> CreateRealmList()
    {
        ArrayList<WfOpnRealmItf> lst = new ArrayList<WfOpnRealmItf>();
        return lst;
    }

    private HashMap<WfStringAdapter, ArrayList<WfOpnWifiItf>> CreateOpnWifiHash()
    {
        HashMap<WfStringAdapter, ArrayList<WfOpnWifiItf>> hash = new HashMap<WfStringAdapter, ArrayList<WfOpnWifiItf>>();
        return hash;
    }
}
