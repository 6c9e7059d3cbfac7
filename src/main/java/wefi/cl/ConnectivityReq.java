package wefi.cl;

import java.io.Serializable;

/**
 * The connectivity part of an ApReq.
 */
public class ConnectivityReq implements Serializable {

	private static final long serialVersionUID = 1L;

}
