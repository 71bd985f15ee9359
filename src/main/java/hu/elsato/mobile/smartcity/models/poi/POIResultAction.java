/*
 * Holds an icon resource with a titled value, and returns that value unchanged as the action URL
 * unless a subclass adds a scheme.
 */
package hu.elsato.mobile.smartcity.models.poi;

public class POIResultAction extends POIResultBase {
	
	public int icon;
	
	public POIResultAction(int icon, String title, String actionUrl) {
		super(title, actionUrl);
		this.icon = icon;
	}
	
	public String getActionUrl() {
		return getValue();
	}
	
	public int getIcon() {
		return this.icon;
	}

}
