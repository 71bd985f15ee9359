/*
 * Skype action that wraps a name or number as skype:<value>?call, for example "skype:12345?call";
 * the two-argument constructor picks the Skype icon.
 */
package hu.elsato.mobile.smartcity.models.poi;

import hu.elsato.mobile.smartcity.R;

public class POIResultActionSkype extends POIResultAction {

	public POIResultActionSkype(int icon, String title, String urlOrNumber) {
		super(icon, title, urlOrNumber);
	}
	
	public POIResultActionSkype(String title, String urlOrNumber) {
		super(R.drawable.icon_skype, title, urlOrNumber);
	}
	
	@Override
	public String getActionUrl() {
		return "skype:" + getValue() + "?call";
	}

}
