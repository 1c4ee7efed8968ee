package led.android;

import com.google.android.gms.maps.model.LatLng;

public class Landmark {
	
	private String title = null;
	private LatLng position = null;
	private String snippet = null;
	private String description = null;
	private com.google.android.gms.maps.model.Marker marker = null;
	
	public Landmark(String text, double arg1, double arg2, String text2,
			String string) {
		this.title = text;
		this.position = new LatLng(arg1, arg2);
		this.snippet = text2;
		this.description = string;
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
