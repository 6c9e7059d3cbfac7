package wefi.cl;

import java.io.Serializable;

/**
 * The cell a behaviour session ran on.
 */
public class CellData implements Serializable {

	private static final long serialVersionUID = 1L;

}
