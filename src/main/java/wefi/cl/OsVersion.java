package wefi.cl;

import java.io.Serializable;

/**
 * The operating system version a behaviour session ran on.
 */
public class OsVersion implements Serializable {

	private static final long serialVersionUID = 1L;

}
