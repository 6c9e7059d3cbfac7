package wefi.cl;

import java.io.Serializable;

/**
 * The server's answer to a PublicInfoReq.
 */
public class PublicInfoRes implements Serializable {

	private static final long serialVersionUID = 1L;

}
