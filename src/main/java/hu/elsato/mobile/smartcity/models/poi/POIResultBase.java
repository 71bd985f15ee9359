package hu.elsato.mobile.smartcity.models.poi;

/**
 * One row of a POI's datasheet: a title and its value.
 */
public class POIResultBase {

	public String title;
	public String value;

	public POIResultBase(String title, String value) {
		this.title = title;
		this.value = value;
	}

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return value;
	}

}
