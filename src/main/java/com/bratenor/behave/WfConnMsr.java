package com.bratenor.behave;

import com.bratenor.file.WfBinFileReader;

import java.io.IOException;

import wefi.cl.ConnSession;

/** The measurement of one connection session, as the behaviour manager keeps and reports it. */
public class WfConnMsr extends ConnMeasurement
{
    public static WfConnMsr Create(TVirtualSession virtualSession, int sessionType)
    {
        WfConnMsr self = new WfConnMsr();
        self.Initialize(virtualSession);
        self.sessType = sessionType;
        self.SetRx(0);
        self.SetTx(0);
        return self;
    }

    public static WfConnMsr CreateFromFile(WfBinFileReader rdr) throws IOException
    {
        WfConnMsr self = new WfConnMsr();
        self.FromFile(rdr, 0);
        return self;
    }

    private WfConnMsr()
    {
    }

    public long GetCreationTime()
    {
        return crTmLcl;
    }

    public int GetSessionType()
    {
        return sessType;
    }

    /** Ends the session at the given local time. */
    public void End(long localTime)
    {
        duration = localTime - crTmLcl;
    }

    public ConnSession ToSession()
    {
        ConnSession session = new ConnSession();
        ToHessian(session);
        return session;
    }
}
