package wefi.cl;

import java.io.Serializable;

/**
 * The general-information part of an ApReq.
 */
public class GeneralInfoReq implements Serializable {

	private static final long serialVersionUID = 1L;

}
