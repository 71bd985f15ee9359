// Stand-in for mapsforge's render theme parser (org.mapsforge.map.rendertheme.rule). It reads a theme
// file of this form into ThemeRules:
// <rendertheme map-background="#rrggbb"> holding flat <rule k="key|key" v="value|*" closed="yes|no"
// zoom-min="0" zoom-max="127"> elements (each attribute optional, absent or "*" matching any), and
// in the rules <line> (see StrokeElement) and <area fill="#..." stroke="#..." stroke-width="1">
// instructions, each drawing on a level of its own in document order.
package org.mapsforge.map.rendertheme.rule;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.mapsforge.map.graphics.Style;
import org.mapsforge.map.rendertheme.GraphicAdapter;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import unnamed.MapPaint;
import unnamed.MapTag;
import unnamed.RenderCallback;
import unnamed.StrokeElement;
import unnamed.ThemeInstruction;
import unnamed.ThemeRules;
import unnamed.ThemeSource;
import unnamed.XmlUtils;

public class RenderThemeHandler extends DefaultHandler {
    public static ThemeRules getRenderTheme(GraphicAdapter graphicAdapter, ThemeSource theme)
            throws ParserConfigurationException, SAXException, IOException {
        RenderThemeHandler handler = new RenderThemeHandler(graphicAdapter, theme.file.getParent());
        InputStream inputStream = new FileInputStream(theme.file);
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(inputStream, handler);
        } finally {
            inputStream.close();
        }
        return handler.theme;
    }

    private final GraphicAdapter graphicAdapter;
    private final String relativePathPrefix;
    private final ThemeRules theme = new ThemeRules();
    private ThemeRules.Entry rule;

    private RenderThemeHandler(GraphicAdapter graphicAdapter, String relativePathPrefix) {
        this.graphicAdapter = graphicAdapter;
        this.relativePathPrefix = relativePathPrefix;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if ("rendertheme".equals(qName)) {
            // The version attribute goes unchecked here, unlike mapsforge, which rejects a theme
            // without a supported version.
            String background = attributes.getValue("map-background");
            theme.mapBackground = background == null ? graphicAdapter.getColor(GraphicAdapter.Color.WHITE)
                    : graphicAdapter.parseColor(background);
        } else if ("rule".equals(qName)) {
            // Any closed value but yes, including any, becomes false here, whereas mapsforge reads
            // any as matching both closed and open ways.
            String closed = attributes.getValue("closed");
            // Rules are flat: with no endElement, a nested rule keeps none of its parent's
            // filters, unlike mapsforge, and the e attribute is ignored.
            rule = new ThemeRules.Entry(list(attributes.getValue("k")), list(attributes.getValue("v")),
                    closed == null ? null : Boolean.valueOf("yes".equals(closed)),
                    zoom(attributes, "zoom-min", 0), zoom(attributes, "zoom-max", 127));
            theme.rules.add(rule);
        } else if ("line".equals(qName)) {
            try {
                add(new StrokeElement(graphicAdapter, qName, attributes, theme.levels++, relativePathPrefix).build());
            } catch (IOException e) {
                throw new SAXException(e);
            }
        } else if ("area".equals(qName)) {
            add(new Area(attributes));
        } else {
            // Caption, circle, symbol, lineSymbol and pathText elements, which mapsforge parses,
            // fail here.
            throw new SAXException("unknown element: " + qName);
        }
    }

    private void add(ThemeInstruction instruction) {
        rule.instructions.add(instruction);
        theme.instructions.add(instruction);
    }

    private static List<String> list(String value) {
        return value == null || "*".equals(value) ? null : Arrays.asList(value.split("\\|"));
    }

    private static byte zoom(Attributes attributes, String name, int defaultValue) throws SAXException {
        String value = attributes.getValue(name);
        return (byte) (value == null ? defaultValue : XmlUtils.parseFloat(name, value));
    }

    /**
     * Fills a closed way and draws its outline; both are transparent unless given.
     */
    private class Area implements ThemeInstruction {
        final int level = theme.levels++;
        final MapPaint fill = graphicAdapter.getPaint();
        final MapPaint stroke = graphicAdapter.getPaint();
        float strokeWidth;

        Area(Attributes attributes) throws SAXException {
            fill.setStyle(Style.FILL);
            fill.setColor(graphicAdapter.getColor(GraphicAdapter.Color.TRANSPARENT));
            stroke.setStyle(Style.STROKE);
            stroke.setColor(graphicAdapter.getColor(GraphicAdapter.Color.TRANSPARENT));
            for (int index = 0; index < attributes.getLength(); ++index) {
                String name = attributes.getQName(index);
                String value = attributes.getValue(index);
                if ("fill".equals(name)) {
                    fill.setColor(graphicAdapter.parseColor(value));
                } else if ("stroke".equals(name)) {
                    stroke.setColor(graphicAdapter.parseColor(value));
                } else if ("stroke-width".equals(name)) {
                    strokeWidth = XmlUtils.parseFloat(name, value);
                } else {
                    // An src pattern attribute, which mapsforge's area accepts, is rejected here.
                    throw XmlUtils.createSAXException("area", name, value, index);
                }
            }
        }

        @Override
        public void reset() {
            fill.reset();
            stroke.reset();
        }

        @Override
        public void applyScale(float scaleFactor) {
        }

        @Override
        public void render(RenderCallback renderCallback, List<MapTag> tags) {
            renderCallback.addPolygon(fill, stroke, level);
        }

        @Override
        public void setStrokeScale(float strokeScale) {
            stroke.setStrokeWidth(strokeWidth * strokeScale);
        }
    }
}
