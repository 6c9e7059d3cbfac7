package wefi.cl;

import java.io.Serializable;

/**
 * The Wi-Fi access point a behaviour session ran on.
 */
public class WifiData implements Serializable {

	private static final long serialVersionUID = 1L;

}
