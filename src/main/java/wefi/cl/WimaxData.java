package wefi.cl;

import java.io.Serializable;

/**
 * The WiMAX connection a behaviour session ran on.
 */
public class WimaxData implements Serializable {

	private static final long serialVersionUID = 1L;

}
