/*
 * Entry with only a label and action: no value, not marked clickable.
 */
package hu.elsato.mobile.smartcity.models;

public class SettingsHeaderItem extends SettingsBaseItem {

	public SettingsHeaderItem (String name, Runnable runnable) {

		super(name, null, runnable);
	}
}
