package com.bratenor.behave;

import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.time.TimeGlobals;

import java.io.IOException;

import wefi.cl.BaseSession;

/** Base of the behaviour measurements: when one was made, how long it lasted and of which session type. */
public abstract class MsrBase implements WfUnknownItf
{
    /** Local creation time. */
    protected long crTmLcl;
    protected long duration;
    protected int sessType;

    protected void Initialize(TVirtualSession virtualSession)
    {
        crTmLcl = TimeGlobals.GetFactory().LocalTime();
        duration = 0;
    }

    protected void Copy(MsrBase other)
    {
        crTmLcl = other.crTmLcl;
        duration = other.duration;
        sessType = other.sessType;
    }

    protected void ToHessian(BaseSession session)
    {
        session.setCrTmLcl(crTmLcl);
        session.setDuration(duration);
        session.setSessType(sessType);
    }

    public void ToFile(WfBinFileWriter wr) throws IOException
    {
        wr.WriteInt64(crTmLcl);
        wr.WriteInt64(duration);
        wr.WriteInt32(sessType);
    }

    /** localMinusServer is the local clock's lead over the server's when the file was written. */
    public void FromFile(WfBinFileReader rdr, long localMinusServer) throws IOException
    {
        crTmLcl = rdr.ReadInt64();
        duration = rdr.ReadInt64();
        sessType = rdr.ReadInt32();
    }
}
