/*
 * Base of the version-10 requests, holding the sender's userId, deviceId and version. The fields
 * are plain with no checks; the strings stay null and version stays 0 until they are set.
 */
package wefi.cl;

import java.io.Serializable;

/**
 * Base of the version-10 requests to the server: who sends them.
 */
public class RequestV10 implements Serializable {

	private static final long serialVersionUID = 1L;
	private String userId;
	private String deviceId;
	private long version;

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public long getVersion() {
		return version;
	}
	public void setVersion(long version) {
		this.version = version;
	}

}
