package wefi.cl;

import java.io.Serializable;

/**
 * The server's answer about a location.
 */
public class LocationRes implements Serializable {

	private static final long serialVersionUID = 1L;

}
