package wefi.cl;

import java.io.Serializable;

/**
 * The WISPr part of an ApReq.
 */
public class WispInfoReq implements Serializable {

	private static final long serialVersionUID = 1L;

}
