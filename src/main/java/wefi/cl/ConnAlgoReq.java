package wefi.cl;

import java.io.Serializable;

/**
 * The connection-algorithm part of an ApReq.
 */
public class ConnAlgoReq implements Serializable {

	private static final long serialVersionUID = 1L;

}
