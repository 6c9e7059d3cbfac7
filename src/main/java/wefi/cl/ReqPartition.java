package wefi.cl;

import java.io.Serializable;

/**
 * One cache partition the client holds, in a cache-file request: its PID file name, the time
 * stamp of the copy it holds and the error of its last download.
 */
public class ReqPartition implements Serializable {

	private static final long serialVersionUID = 1L;
	private String pidName;
	private long timeStamp;
	private int errIndication;

	public String getPidName() {
		return pidName;
	}
	public void setPidName(String pidName) {
		this.pidName = pidName;
	}
	public long getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
	public int getErrIndication() {
		return errIndication;
	}
	public void setErrIndication(int errIndication) {
		this.errIndication = errIndication;
	}

}
