/*
 * Notify drives at most one running session. A connection notice ends the running session and, if
 * the connection is up, starts a real one. Traffic of the running session's type adds its bytes,
 * takes a new measurement, and once past the duration limit ends the session and starts a virtual
 * continuation. Ended sessions are appended to the file, and mNumItems tracks the record count in
 * memory. BehaviorReport reads all records back, deletes the file and resets the count. The public
 * methods that read or change the session or the count are synchronized.
 */
package com.bratenor.behave;

import com.bratenor.behave.meta.WfBehaveMeta;
import com.bratenor.behave.notif.BaseNotif;
import com.bratenor.behave.notif.WfConnNotif;
import com.bratenor.behave.notif.WfTrafficNotif;
import com.bratenor.conf.WfConfStr;
import com.bratenor.conf.WfConfig;
import com.bratenor.core.ApMgrItf;
import com.bratenor.core.impl.CoreFactoryImpl;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.TOpenMode;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.logger.WfLog;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.uxt.WfUxtParamsItf;
import com.bratenor.uxt.WfUxtReadOnlyItf;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import wefi.cl.BaseSession;
import wefi.cl.ReqBehaviorV10;

/**
 * Measures the connection sessions the core tells of (WfConnNotif starts and ends one, WfTrafficNotif
 * adds its bytes; each also measures the session's network, signal, internet state and location
 * anew, WfConnMsr.Measure), keeps the ended ones in the behaviour file and hands them to the next server
 * conversation (BehaviorReport). A session longer than the maximum session duration is cut and goes
 * on as a virtual session. The limits come from the config's behavior section.
 */
public class WfBehaviorMgr implements BehaviorMgrItf
{
    private static final String module = "Behave";
    private static final String FILE_NAME = "behavior.bin";
    private static final String PATH = WfConfStr.mRuntimePath + "/" + WfConfStr.behavior;

    private final String mFilePath;
    private WfConnMsr mCurrent;
    /** The access point of the running Wi-Fi session, null for other sessions. */
    private AccessPointItf mCurrentAp;
    /**
     * The number of records in the file: counted once at Create, then kept up to date by
     * EndCurrent and BehaviorReport so the file need not be reread.
     */
    private int mNumItems;
    private boolean mActive;

    public static WfBehaviorMgr Create(String wefiRootDir)
    {
        WfBehaviorMgr self = new WfBehaviorMgr(new File(wefiRootDir, FILE_NAME).getPath());
        // Counts the records already in the file, so the full check includes them from the start.
        self.mNumItems = self.ReadFile().size();
        return self;
    }

    private WfBehaviorMgr(String filePath)
    {
        mFilePath = filePath;
    }

    @Override
    public synchronized void Activate()
    {
        mActive = true;
    }

    @Override
    public synchronized void Notify(BaseNotif ntf)
    {
        // Setting enabled_locally to 0 stops all handling at once, and the default of 1 keeps it
        // on. A session already running is left as it is.
        if (!mActive || WfConfig.GetInstance().GetInt32(PATH, WfConfStr.enabled_locally, 1) == 0)
            return;
        if (ntf instanceof WfConnNotif)
        {
            WfConnNotif conn = (WfConnNotif) ntf;
            // Every connection notice, up or down and of any type, first ends the running session,
            // so a notice for a new connection also closes the previous one.
            EndCurrent(ntf.GetLocalTime());
            if (conn.IsConnected())
                Start(TVirtualSession.VS_REAL_SESSION, conn.GetConnType().ordinal(), 0);
        }
        else if (ntf instanceof WfTrafficNotif && mCurrent != null)
        {
            WfTrafficNotif traffic = (WfTrafficNotif) ntf;
            // Traffic on another connection type is ignored. The comparison is by ordinal, because
            // that is how sessType stores the type.
            if (traffic.GetConnType().ordinal() != mCurrent.GetSessionType())
                return;
            mCurrent.SetRx(mCurrent.GetRx() + traffic.GetRx());
            mCurrent.SetTx(mCurrent.GetTx() + traffic.GetTx());
            mCurrent.Measure(mCurrentAp, false);
            // The limit was set at Start from max_sess_minutes, 60 by default. Once it is passed,
            // the session ends at this notice's time and a virtual one continues with the same
            // type and with the ended session's creation time as its parent.
            if (mCurrent.BeyondLatestTime(ntf.GetLocalTime()))
            {
                int type = mCurrent.GetSessionType();
                long parent = mCurrent.GetCreationTime();
                EndCurrent(ntf.GetLocalTime());
                Start(TVirtualSession.VS_VIRTUAL_SESSION, type, parent);
            }
        }
    }

    private void Start(TVirtualSession virtualSession, int type, long parentConnId)
    {
        mCurrent = WfConnMsr.Create(virtualSession, type, parentConnId);
        // The long factor keeps the multiplication in long arithmetic; the default of 60 minutes
        // gives 3,600,000 ms.
        mCurrent.SetMaxDurationMilli(GetMaxSessionDurationMinutes() * 60000L);
        ApMgrItf apMgr = CoreFactoryImpl.GetApMgr();
        // Only a Wi-Fi session with an AP manager present gets an access point; for every other
        // session Measure skips the network part.
        mCurrentAp = (type != TConnType.CNT_WIFI.ordinal() || apMgr == null) ? null : apMgr.GetConnectedAccessPoint();
        mCurrent.Measure(mCurrentAp, true);
    }

    /** Ends the running session, if any, and keeps it in the file unless the file is full. */
    private void EndCurrent(long localTime)
    {
        WfConnMsr msr = mCurrent;
        mCurrent = null;
        if (msr == null)
            return;
        msr.Measure(mCurrentAp, false);
        msr.End(localTime);
        // Once the count reaches max_items (100 by default), new sessions are discarded rather
        // than rotated in, until BehaviorReport empties the file.
        if (mNumItems >= GetMaxItems())
        {
            if (WfLog.mLevel >= 2)
                WfLog.Warn(module, "Behaviour file is full; session dropped");
            return;
        }
        WfBinFileWriter wr = WfBinFileWriter.Create(FileGlobals.GetFactory().CreateFileMgr());
        try
        {
            wr.Open(mFilePath, TOpenMode.APPEND);
            try
            {
                msr.ToFile(wr);
            }
            finally
            {
                wr.Close();
            }
            // The count grows only after the write succeeds; if ToFile throws, the writer is still
            // closed and the count stays unchanged.
            mNumItems++;
        }
        catch (IOException e)
        {
            if (WfLog.mLevel >= 1)
                WfLog.Err(module, "Failed to keep a session: " + e);
        }
    }

    private ArrayList<WfConnMsr> ReadFile()
    {
        ArrayList<WfConnMsr> list = new ArrayList<WfConnMsr>();
        if (!new File(mFilePath).exists())
            return list;
        WfBinFileReader rdr = WfBinFileReader.Create(FileGlobals.GetFactory().CreateFileMgr());
        try
        {
            rdr.Open(mFilePath);
            try
            {
                // The loop ends only through an exception. EOFException is taken as the end of the
                // file, so a record cut short by it is left out.
                while (true)
                    list.add(WfConnMsr.CreateFromFile(rdr));
            }
            catch (EOFException e)
            {
                // all read
            }
            finally
            {
                rdr.Close();
            }
        }
        catch (IOException e)
        {
            if (WfLog.mLevel >= 1)
                WfLog.Err(module, "Failed to read the behaviour file: " + e);
        }
        return list;
    }

    /** Puts the kept sessions into the request and forgets them; returns how many. */
    @Override
    public synchronized int BehaviorReport(ReqBehaviorV10 req)
    {
        ArrayList<BaseSession> sessions = new ArrayList<BaseSession>();
        for (WfConnMsr msr : ReadFile())
            sessions.add(msr.ToSession());
        req.setSessions(sessions);
        // Deleting the file and zeroing the count start the next batch empty; the reported
        // sessions now exist only in req.
        new File(mFilePath).delete();
        mNumItems = 0;
        return sessions.size();
    }

    @Override
    public synchronized int GetNumItems()
    {
        return mNumItems;
    }

    @Override
    public synchronized boolean HasReport()
    {
        return mNumItems > 0;
    }

    @Override
    public synchronized boolean IsAlmostFull()
    {
        // Compares in whole percent without division: with a limit of 100 items and 80 percent, 80
        // records give 8000 >= 8000 and count as almost full.
        return mNumItems * 100 >= GetMaxItems() * GetAlmostFullPercent();
    }

    /** The running session's id (its creation time), 0 when none runs. */
    @Override
    public synchronized long GetConnectionId()
    {
        return mCurrent == null ? 0 : mCurrent.GetCreationTime();
    }

    /** UXT records are not kept. */
    @Override
    public WfUxtParamsItf GetUxtParamsObject()
    {
        return null;
    }

    @Override
    public WfUxtReadOnlyItf GetUxtReadOnly()
    {
        return null;
    }

    @Override
    public int GetMaxItems()
    {
        return WfConfig.GetInstance().GetInt32(PATH, WfConfStr.max_items, 100);
    }

    @Override
    public int GetAlmostFullPercent()
    {
        return WfConfig.GetInstance().GetInt32(PATH, WfConfStr.almost_full_percent, 80);
    }

    @Override
    public int GetMaxSessionDurationMinutes()
    {
        return WfConfig.GetInstance().GetInt32(PATH, WfConfStr.max_sess_minutes, 60);
    }

    @Override
    public int GetUeidHash()
    {
        WfDeviceAndOsItf device = WfBehaveMeta.GetDeviceAndOsData();
        String ueid = device == null ? null : device.GetUeid();
        return ueid == null ? 0 : ueid.hashCode();
    }
}
