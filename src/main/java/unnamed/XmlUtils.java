/*
 * Loads render-theme bitmaps from files and turns bad attribute input into SAXExceptions. The
 * bitmap loader opens a file under the theme's directory and hands the stream to the
 * GraphicAdapter, while the two exception helpers build the messages a theme parser reports.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.mapsforge.map.rendertheme.GraphicAdapter;
import org.xml.sax.SAXException;

/**
 * Reads render theme attribute values.
 */
public final class XmlUtils {
    /**
     * Loads a bitmap whose path is relative to the render theme's directory.
     */
    public static SymbolBitmap createBitmap(GraphicAdapter graphicAdapter, String relativePathPrefix, String src)
            throws IOException {
        // The path is resolved with File(parent, child), so src is taken relative to
        // relativePathPrefix.
        InputStream inputStream = new FileInputStream(new File(relativePathPrefix, src));
        try {
            return graphicAdapter.decodeStream(inputStream);
        } finally {
            // Closing in finally releases the file even when decodeStream throws.
            inputStream.close();
        }
    }

    public static SAXException createSAXException(String element, String name, String value, int attributeIndex) {
        return new SAXException("unknown attribute (" + attributeIndex + ") in element '" + element + "': " + name
                + '=' + value);
    }

    /**
     * Only NumberFormatException is wrapped; a null value makes Float.parseFloat throw
     * NullPointerException, which passes through unchanged.
     */
    public static float parseFloat(String name, String value) throws SAXException {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            throw new SAXException("invalid number for '" + name + "': " + value, e);
        }
    }
}
