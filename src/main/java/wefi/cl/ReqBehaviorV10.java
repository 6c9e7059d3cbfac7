package wefi.cl;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A behaviour upload: the sessions the client recorded since the last one.
 */
public class ReqBehaviorV10 implements Serializable {

	private static final long serialVersionUID = 1L;
	private ArrayList<BaseSession> sessions;

	public ArrayList<BaseSession> getSessions() {
		return sessions;
	}
	public void setSessions(ArrayList<BaseSession> sessions) {
		this.sessions = sessions;
	}

}
