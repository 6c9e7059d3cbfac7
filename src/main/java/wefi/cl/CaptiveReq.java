package wefi.cl;

import java.io.Serializable;

/**
 * The captive-portal part of an ApReq.
 */
public class CaptiveReq implements Serializable {

	private static final long serialVersionUID = 1L;

}
