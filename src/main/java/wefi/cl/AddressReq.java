package wefi.cl;

import java.io.Serializable;

/**
 * The address part of an ApReq: asks the server for the street address of the client's location.
 */
public class AddressReq implements Serializable {

	private static final long serialVersionUID = 1L;

}
