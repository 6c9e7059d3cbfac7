package wefi.cl;

import java.io.Serializable;

/**
 * The operating system version a behaviour session ran on: its TOsCode and version name.
 */
public class OsVersion implements Serializable {

	private static final long serialVersionUID = 1L;
	private int osCode;
	private String version;

	public int getOsCode() {
		return osCode;
	}
	public void setOsCode(int osCode) {
		this.osCode = osCode;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
}
