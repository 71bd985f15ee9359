/*
 * Renders tiles of the sample map file with the sample theme through TileProvider, using
 * Robolectric's native graphics so that the returned PNGs decode to real pixels. assertColour
 * turns a coordinate into a zoom-15 pixel with Projection, fetches the tile that holds it, and
 * compares that one pixel with an expected ARGB colour. The tests cover theme colours by layer,
 * the null for a tile outside the bounds, reuse of a cached tile file, a rule's label and marker,
 * and MapUtils' agreement with Projection.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import hu.elsato.mobile.smartcity.maputils.MapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TileProviderTest {
    private static final byte ZOOM = 15;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void tilesShowTheThemeColoursOfTheSampleWays() throws Exception {
        File cacheDir = folder.newFolder("cache");
        TileProvider provider = new TileProvider(new File("stubs/data/budapest.map"),
                new File("stubs/data/render.xml"), cacheDir);

        assertEquals(47.48, provider.getBounds().bounds.minLatitude, 0);
        assertColour(provider, 47.505, 19.042, 0xffaad3df);    // the Danube
        assertColour(provider, 47.49825, 19.0525, 0xffc8facc); // a park
        assertColour(provider, 47.49875, 19.0435, 0xfff9b29c); // a bridge (layer 6) over the Danube
        assertColour(provider, 47.485, 19.030, 0xfff2efe9);    // no way: the map background
        assertNull(provider.getTile(0, 0, ZOOM));              // outside the map's bounds

        // a tile drawn once is kept as a file, and read from it from then on
        File cached = new File(cacheDir, ZOOM + "_18118_11458.png");
        // Three bytes that are no PNG: getting them back unchanged shows the tile came from the
        // file, not from rendering.
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[] { 1, 2, 3 });
        out.close();
        assertArrayEquals(new byte[] { 1, 2, 3 }, provider.getTile(18118, 11458, ZOOM));
    }

    /** A theme rule's text label and marker are drawn centred on the way. */
    @Test
    public void labelsAndMarkersOfAThemeRuleAreDrawn() throws Exception {
        TileProvider provider = new TileProvider(new File("stubs/data/budapest.map"),
                new File("stubs/data/render.xml"), folder.newFolder("cache"));
        // The first tile request loads the theme, so renderer.renderTheme exists before a rule is
        // added to it.
        assertColour(provider, 47.505, 19.042, 0xffaad3df); // loads the theme
        final MapPaint text = new MapPaint();
        text.setColor(0xff0000ff);
        text.setTextSize(30);
        final SymbolBitmap marker = new SymbolBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        marker.bitmap.eraseColor(0xffff0000);
        // Matches elements tagged leisure=park at every zoom from 0 to 127.
        ThemeRules.Entry rule = new ThemeRules.Entry(Arrays.asList("leisure"), Arrays.asList("park"), true, (byte) 0, (byte) 127);
        rule.instructions.add(new ThemeInstruction() {
            // Only render matters here; the other calls are left empty.
            public void reset() { }
            public void applyScale(float scaleFactor) { }
            public void setStrokeScale(float strokeScale) { }
            public void render(RenderCallback callback, List<MapTag> tags) {
                callback.addTextLabel("Park", 0, text, text);
                callback.addMarker(marker);
            }
        });
        provider.renderer.renderTheme.rules.add(rule);

        // The park's centre now shows the red marker instead of the park green asserted in the
        // first test.
        assertColour(provider, 47.49825, 19.0525, 0xffff0000); // the marker on the park's centre
        byte[] png = provider.getTile(18118, 11458, ZOOM);
        Bitmap tile = BitmapFactory.decodeByteArray(png, 0, png.length);
        int labelPixels = 0;
        // Counts the exact label-blue pixels across the whole tile; more than 20 shows the text
        // was drawn.
        for (int x = 0; x < Projection.TILE_SIZE; x++) {
            for (int y = 0; y < Projection.TILE_SIZE; y++) {
                labelPixels += tile.getPixel(x, y) == 0xff0000ff ? 1 : 0;
            }
        }
        assertTrue(labelPixels > 20);
    }

    @Test
    public void mapUtilsPixelYIsTheTilesWebMercatorY() {
        // Allows half a pixel of tolerance between the two computations.
        assertEquals(Projection.latitudeToPixelY(47.49825, ZOOM), MapUtils.convertLatitudeToY(47.49825, ZOOM), 0.5);
    }

    private static void assertColour(TileProvider provider, double latitude, double longitude, int colour) {
        double x = Projection.longitudeToPixelX(longitude, ZOOM);
        double y = Projection.latitudeToPixelY(latitude, ZOOM);
        // Integer division gives the tile index; subtracting the tile's origin gives the pixel
        // inside it.
        int tileX = (int) (x / Projection.TILE_SIZE);
        int tileY = (int) (y / Projection.TILE_SIZE);
        byte[] png = provider.getTile(tileX, tileY, ZOOM);
        Bitmap tile = BitmapFactory.decodeByteArray(png, 0, png.length);
        int pixel = tile.getPixel((int) x - tileX * Projection.TILE_SIZE, (int) y - tileY * Projection.TILE_SIZE);
        assertEquals(Integer.toHexString(colour), Integer.toHexString(pixel));
    }
}
