/*
 * Option entry with a selected flag and no value text; it is marked clickable only while not
 * selected.
 */
package hu.elsato.mobile.smartcity.models;

public class SettingsChooseItem extends SettingsBaseItem {

	public boolean selected;

	public SettingsChooseItem (String name, Runnable runnable, boolean selected) {

		super(name, null, runnable);

		clickable = !selected;
		this.selected = selected;
	}

	public boolean isSelected () {

		return selected;
	}
}
