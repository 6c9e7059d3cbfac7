package wefi.cl;

import java.io.Serializable;

/**
 * The client application that sends a ReqAccessV10.
 */
public class AppInfo implements Serializable {

	private static final long serialVersionUID = 1L;

}
