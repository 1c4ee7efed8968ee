/*
 * Holds the data for one map point: a title, a snippet, a description and a LatLng built from the
 * given latitude and longitude, plus the map Marker attached to it later.
 */
package led.android;

import com.google.android.gms.maps.model.LatLng;

public class Landmark {
	
	private String title = null;
	private LatLng position = null;
	private String snippet = null;
	private String description = null;
	/**
	 * Stays null until setMarker is called, so getMarker can return null.
	 */
	private com.google.android.gms.maps.model.Marker marker = null;
	
	public Landmark(String title, double latitude, double longitude, String snippet,
			String description) {
		this.title = title;
		this.position = new LatLng(latitude, longitude);
		this.snippet = snippet;
		this.description = description;
	}

	public String getTitle() {
		return title;
	}
	public void setMarker(com.google.android.gms.maps.model.Marker marker) {
		this.marker = marker;
	}
	public LatLng getPosition() {
		return position;
	}
	public String getDescription() {
		return description;
	}
	public com.google.android.gms.maps.model.Marker getMarker() {
		return marker;
	}

}
