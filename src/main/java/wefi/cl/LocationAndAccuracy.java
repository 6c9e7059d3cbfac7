package wefi.cl;

import java.io.Serializable;

/**
 * A location fix and its accuracy, as a behaviour session records it.
 */
public class LocationAndAccuracy implements Serializable {

	private static final long serialVersionUID = 1L;

}
