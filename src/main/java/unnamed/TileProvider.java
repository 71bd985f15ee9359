package unnamed;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;

import org.mapsforge.android.maps.mapgenerator.MapGeneratorJob;
import org.mapsforge.core.model.BoundingBox;

/**
 * Draws the map's tiles with the render theme as PNG images and keeps them as files in the cache
 * directory.
 */
public class TileProvider {
    public final MapLoader mapLoader = new MapLoader();
    public final TileRenderer renderer = new TileRenderer(mapLoader);
    public final MapGeneratorJob.JobParameters jobParameters;
    public final MapGeneratorJob.DebugSettings debugSettings = new MapGeneratorJob.DebugSettings(false, false);
    public final File cacheDir;

    public TileProvider(File mapFile, File renderXmlFile, File cacheDir) {
        mapLoader.open(mapFile);
        jobParameters = new MapGeneratorJob.JobParameters(new ThemeSource(renderXmlFile), 1.0f);
        this.cacheDir = cacheDir;
    }

    /**
     * Returns null when the map file could not be opened.
     */
    public BoundsHolder getBounds() {
        return mapLoader.getMapInfo();
    }

    /**
     * Returns the PNG image of a Web Mercator tile, or null when the tile lies outside the map or
     * cannot be drawn.
     */
    public synchronized byte[] getTile(int x, int y, int zoom) {
        BoundsHolder mapInfo = mapLoader.getMapInfo();
        if (mapInfo == null) {
            return null;
        }
        MapTile tile = new MapTile(x, y, (byte) zoom);
        BoundingBox bounds = mapInfo.bounds;
        if (Projection.longitudeToPixelX(bounds.maxLongitude, tile.zoomLevel) < tile.getPixelX()
                || Projection.longitudeToPixelX(bounds.minLongitude, tile.zoomLevel) > tile.getPixelX() + Projection.TILE_SIZE
                || Projection.latitudeToPixelY(bounds.minLatitude, tile.zoomLevel) < tile.getPixelY()
                || Projection.latitudeToPixelY(bounds.maxLatitude, tile.zoomLevel) > tile.getPixelY() + Projection.TILE_SIZE) {
            return null;
        }

        File cacheFile = new File(cacheDir, zoom + "_" + x + "_" + y + ".png");
        if (cacheFile.exists()) {
            try {
                byte[] png = new byte[(int) cacheFile.length()];
                DataInputStream in = new DataInputStream(new FileInputStream(cacheFile));
                try {
                    in.readFully(png);
                } finally {
                    in.close();
                }
                return png;
            } catch (IOException e) {
                TileRenderer.LOGGER.log(Level.WARNING, "cannot read cached tile " + cacheFile, e);
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(Projection.TILE_SIZE, Projection.TILE_SIZE, Bitmap.Config.ARGB_8888);
        if (!renderer.execute(new MapGeneratorJob(tile, jobParameters, debugSettings), bitmap)) {
            return null;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        bitmap.recycle();

        cacheDir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(cacheFile);
            try {
                png.writeTo(out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            TileRenderer.LOGGER.log(Level.WARNING, "cannot cache tile " + cacheFile, e);
        }
        return png.toByteArray();
    }
}
