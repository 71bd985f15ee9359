package hu.elsato.mobile.smartcity.models.poi;

import hu.elsato.mobile.smartcity.R;

public class POIResultActionEmail extends POIResultAction {

	public POIResultActionEmail(int icon, String title, String email) {
		super(icon, title, email);
	}
	
	/**
	 * Uses the email drawable as the default icon.
	 */
	public POIResultActionEmail(String title, String email) {
		super(R.drawable.icon_email, title, email);
	}
	
	@Override
	public String getActionUrl() {
		// Adds the mailto: scheme in front of the stored email address.
		return "mailto:" + getValue();
	}

}
