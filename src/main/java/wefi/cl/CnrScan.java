package wefi.cl;

import java.io.Serializable;

/**
 * One candidate network of a scan, as a behaviour session records it.
 */
public class CnrScan implements Serializable {

	private static final long serialVersionUID = 1L;

}
