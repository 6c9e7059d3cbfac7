package wefi.cl;

import java.io.Serializable;

/**
 * The scan part of an ApReq.
 */
public class ScanReqInfo implements Serializable {

	private static final long serialVersionUID = 1L;

}
