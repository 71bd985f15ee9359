/*
 * Clickable settings entry with no value text, carrying an extra indicator string beside its label
 * and action.
 */
package hu.elsato.mobile.smartcity.models;

public class SettingsButtonItem extends SettingsBaseItem {

	public String indicatorText;

	public SettingsButtonItem (String name, Runnable runnable, String indicatorText) {

		super(name, null, runnable);

		clickable = true;
		this.indicatorText = indicatorText;
	}

	public String getIndicatorText () {

		return indicatorText;
	}

}
