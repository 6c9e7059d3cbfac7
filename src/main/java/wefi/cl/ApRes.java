package wefi.cl;

import java.io.Serializable;

/**
 * The server's answer to an ApReq, part by part.
 */
public class ApRes implements Serializable {

	private static final long serialVersionUID = 1L;

}
