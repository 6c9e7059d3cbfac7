package wefi.cl;

import java.io.Serializable;

/**
 * The server's answer to an AddressReq.
 */
public class AddressRes implements Serializable {

	private static final long serialVersionUID = 1L;

}
