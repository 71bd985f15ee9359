package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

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
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[] { 1, 2, 3 });
        out.close();
        assertArrayEquals(new byte[] { 1, 2, 3 }, provider.getTile(18118, 11458, ZOOM));
    }

    private static void assertColour(TileProvider provider, double latitude, double longitude, int colour) {
        double x = Projection.longitudeToPixelX(longitude, ZOOM);
        double y = Projection.latitudeToPixelY(latitude, ZOOM);
        int tileX = (int) (x / Projection.TILE_SIZE);
        int tileY = (int) (y / Projection.TILE_SIZE);
        byte[] png = provider.getTile(tileX, tileY, ZOOM);
        Bitmap tile = BitmapFactory.decodeByteArray(png, 0, png.length);
        int pixel = tile.getPixel((int) x - tileX * Projection.TILE_SIZE, (int) y - tileY * Projection.TILE_SIZE);
        assertEquals(Integer.toHexString(colour), Integer.toHexString(pixel));
    }
}
