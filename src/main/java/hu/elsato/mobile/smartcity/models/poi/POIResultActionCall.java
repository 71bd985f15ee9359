/*
 * Phone-call action that prefixes the stored number with "tel:", for example "tel:+3612345678";
 * the two-argument constructor supplies the default call icon.
 */
package hu.elsato.mobile.smartcity.models.poi;

import hu.elsato.mobile.smartcity.R;

public class POIResultActionCall extends POIResultAction {

	public POIResultActionCall(int icon, String title, String phoneNumber) {
		super(icon, title, phoneNumber);
	}
	
	public POIResultActionCall(String title, String phoneNumber) {
		super(R.drawable.icon_call, title, phoneNumber);
	}

	@Override
	public String getActionUrl() {
		return "tel:" + getValue();
	}

}
