package wefi.cl;

import java.io.Serializable;

/**
 * The public-information part of an ApReq.
 */
public class PublicInfoReq implements Serializable {

	private static final long serialVersionUID = 1L;

}
