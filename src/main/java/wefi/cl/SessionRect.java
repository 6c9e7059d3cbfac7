package wefi.cl;

import java.io.Serializable;

/**
 * The area a behaviour session moved in.
 */
public class SessionRect implements Serializable {

	private static final long serialVersionUID = 1L;

}
