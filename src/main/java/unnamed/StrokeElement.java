/*
 * Builds a stroke paint from a render-theme XML element. The constructor sets defaults of black,
 * stroke style and round caps. parseAttributes then overrides them from the attributes, and build
 * wraps the result in a LayerItem.
 */
package unnamed;

import java.io.IOException;
import java.util.Locale;
import java.util.regex.Pattern;

import org.mapsforge.map.graphics.Cap;
import org.mapsforge.map.graphics.Style;
import org.mapsforge.map.rendertheme.GraphicAdapter;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class StrokeElement {
	public static final Pattern COMMA_PATTERN = Pattern.compile(",");

	/**
	 * Kept only in this field; parseAttributes does not pass it to the paint.
	 */
	public float strokeWidth;

	public final int level;
	public final MapPaint paint;

	public StrokeElement(GraphicAdapter graphicAdapter, String elementName, Attributes attributes,
	                     int level, String relativePathPrefix) throws IOException, SAXException {
		this.level = level;
		this.paint = graphicAdapter.getPaint();

		// Defaults are set first so the attributes parsed next can override them.
		this.paint.setColor(graphicAdapter.getColor(GraphicAdapter.Color.BLACK));
		this.paint.setStyle(Style.STROKE);
		this.paint.setStrokeCap(Cap.ROUND);

		parseAttributes(graphicAdapter, elementName, attributes, relativePathPrefix);
	}

	public final void parseAttributes(GraphicAdapter graphicAdapter, String elementName, Attributes attributes,
	                                  String relativePathPrefix) throws IOException, SAXException {
		// Attributes are applied in document order; any name outside the five handled ones stops
		// parsing with a SAXException.
		for (int index = 0; index < attributes.getLength(); ++index) {
			String name = attributes.getQName(index);
			String value = attributes.getValue(index);

			if ("src".equals(name)) {
				this.paint.setBitmapShader(XmlUtils.createBitmap(graphicAdapter, relativePathPrefix, value));
			} else if ("stroke".equals(name)) {
				this.paint.setColor(graphicAdapter.parseColor(value));
			} else if ("stroke-width".equals(name)) {
				this.strokeWidth = XmlUtils.parseFloat(name, value);
			} else if ("stroke-dasharray".equals(name)) {
				this.paint.setDashPathEffect(parseDashArray(name, value));
			} else if ("stroke-linecap".equals(name)) {
				// The value is uppercased, so round picks Cap.ROUND; a value with no matching
				// constant makes valueOf throw IllegalArgumentException.
				this.paint.setStrokeCap(Cap.valueOf(value.toUpperCase(Locale.ENGLISH)));
			} else {
				throw XmlUtils.createSAXException(elementName, name, value, index);
			}
		}
	}

	/**
	 * Splits on commas and parses each token, so 2,4 gives [2.0, 4.0].
	 */
	public static float[] parseDashArray(String name, String dashArray) throws SAXException {
		String[] tokens = COMMA_PATTERN.split(dashArray);

		float[] result = new float[tokens.length];
		for (int index = 0; index < tokens.length; ++index) {
			result[index] = XmlUtils.parseFloat(name, tokens[index]);
		}

		return result;
	}

	public LayerItem build() {
		return new LayerItem(this);
	}
}
