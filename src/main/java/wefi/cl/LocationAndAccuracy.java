package wefi.cl;

import java.io.Serializable;

/**
 * The location fix a behaviour session was measured at, in degrees.
 */
public class LocationAndAccuracy implements Serializable {

	private static final long serialVersionUID = 1L;
	private double latitude;
	private double longitude;

	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
