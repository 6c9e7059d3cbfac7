/*
 * Request type that adds an int OS code, a long cnc value, an AppInfo and a groups string to what
 * RequestV10 carries, each kept as given through plain accessors.
 */
package wefi.cl;

public class ReqAccessV10 extends RequestV10  {
	
	private static final long serialVersionUID = 1L;
	private int os;
	private long cnc;
	private AppInfo appInfo;
	private String groups;
	
	
	public int getOs() {
		return os;
	}
	public void setOs(int os) {
		this.os = os;
	}
	public long getCnc() {
		return cnc;
	}
	public void setCnc(long cnc) {
		this.cnc = cnc;
	}
	
	public AppInfo getAppInfo() {
		return appInfo;
	}
	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}
	public String getGroups() {
		return groups;
	}
	public void setGroups(String groups) {
		this.groups = groups;
	}

	
}
