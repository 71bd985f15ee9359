/*
 * Settings entry holding a label, an optional value text, a Runnable action and a clickable flag
 * that defaults to false; subclasses set the flag, and toString shows the label.
 */
package hu.elsato.mobile.smartcity.models;

public class SettingsBaseItem {

	public String name;
	public String value;
	public Runnable runnable;
	public boolean clickable = false;

	public SettingsBaseItem (String name, String value, Runnable runnable) {

		this.name = name;
		this.value = value;
		this.runnable = runnable;
	}

	public String getName () {

		return name;
	}

	public Runnable getRunnable () {

		return runnable;
	}

	public String getValue () {

		return value;
	}

	public boolean isClickable () {

		return clickable;
	}

	@Override
	public String toString () {

		return name;
	}
}
