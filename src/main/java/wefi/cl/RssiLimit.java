package wefi.cl;

import java.io.Serializable;

/**
 * The Wi-Fi signal limits a MobileNetwork configuration gives.
 */
public class RssiLimit implements Serializable {

	private static final long serialVersionUID = 1L;

}
