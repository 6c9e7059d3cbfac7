package wefi.cl;

import java.io.Serializable;

/**
 * The Wi-Fi access point a behaviour session ran on.
 */
public class WifiData implements Serializable {

	private static final long serialVersionUID = 1L;
	private String ssid;
	private String bssid;

	public String getSsid() {
		return ssid;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public String getBssid() {
		return bssid;
	}
	public void setBssid(String bssid) {
		this.bssid = bssid;
	}
}
