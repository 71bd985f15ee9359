package hu.elsato.mobile.smartcity.models.poi;

import com.google.android.gms.maps.model.LatLng;

import hu.elsato.mobile.smartcity.R;

public class POIResultActionRouteplan extends POIResultAction {

	public LatLng destination;
	
	public POIResultActionRouteplan(int icon, String title, LatLng destination) {
		// No URL is passed in; getValue builds the value from destination instead.
		super(icon, title, null);
		this.destination = destination;
	}
	
	public POIResultActionRouteplan(String title, LatLng destination) {
		super(R.drawable.icon_routeplan, title, null);
		this.destination = destination;
	}
	
	@Override
	public String getActionUrl() {
		return "sc://routeplan/" + getValue();
	}
	
	public LatLng getDestination() {
		return this.destination;
	}
	
	@Override
	public String getValue() {
		// Falls back to the base value only when no destination is set.
		if (destination == null) {
			return super.getValue();
		}
		
		return destination.latitude + "," + destination.longitude;
	}

}
