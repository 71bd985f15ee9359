/*
 * Parses a map file into a list of ways and a bounds-and-date holder, then serves each tile the
 * ways that fall near it. open clears any earlier map first, and it sets mapInfo only after every
 * way has parsed. readBatch returns null until an open succeeds, and again after close.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.GeoPoint;

/**
 * Reads a map file: JSON with "date" (milliseconds since the epoch), "bounds" ([min latitude, min
 * longitude, max latitude, max longitude]) and "ways", each with "tags" (an object), an optional
 * "layer" (0 to 10, default 5) and "rings" (arrays of alternating latitudes and longitudes).
 */
public class MapLoader implements TileDataProvider {
    public static final Logger LOGGER = Logger.getLogger(MapLoader.class.getName());

    // pixels around a tile within which ways are read too, so wide strokes cross tile edges
    public static final int TILE_MARGIN = 16;

    public BoundsHolder mapInfo;
    public final List<WayData> ways = new ArrayList<>();

    public MapLoadResult open(File mapFile) {
        // Clearing first means a failed open never leaves the previous file's ways behind.
        close();
        try {
            InputStream stream = new FileInputStream(mapFile);
            JSONObject root;
            // The finally block closes the stream even when the JSON is malformed; the
            // JSONException is then caught below.
            try {
                root = new JSONObject(StreamUtils.readString(stream));
            } finally {
                stream.close();
            }

            JSONArray bounds = root.getJSONArray("bounds");
            JSONArray jsonWays = root.getJSONArray("ways");
            for (int i = 0; i < jsonWays.length(); i++) {
                JSONObject jsonWay = jsonWays.getJSONObject(i);

                List<MapTag> tags = new ArrayList<>();
                JSONObject jsonTags = jsonWay.getJSONObject("tags");
                for (Iterator<String> keys = jsonTags.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    tags.add(new MapTag(key, jsonTags.getString(key)));
                }

                JSONArray rings = jsonWay.getJSONArray("rings");
                GeoPoint[][] geoPoints = new GeoPoint[rings.length()][];
                for (int r = 0; r < geoPoints.length; r++) {
                    JSONArray ring = rings.getJSONArray(r);
                    // The integer division drops an odd trailing value: a ring of [47.5, 19.0,
                    // 47.6] gives a single point.
                    geoPoints[r] = new GeoPoint[ring.length() / 2];
                    for (int p = 0; p < geoPoints[r].length; p++) {
                        // Even indices are latitudes and odd indices are longitudes.
                        geoPoints[r][p] = new GeoPoint(ring.getDouble(2 * p), ring.getDouble(2 * p + 1));
                    }
                }

                // A missing layer becomes 5, and the value is cast to a byte.
                ways.add(new WayData((byte) jsonWay.optInt("layer", 5), tags, geoPoints));
            }

            // mapInfo is set only here, after all ways, so a non-null mapInfo means the whole file
            // parsed. A missing "date" throws a JSONException and fails the open.
            mapInfo = new BoundsHolder(new BoundingBox(bounds.getDouble(0), bounds.getDouble(1),
                    bounds.getDouble(2), bounds.getDouble(3)), root.getLong("date"));
            return new MapLoadResult(true);
        } catch (IOException | JSONException e) {
            LOGGER.log(Level.WARNING, "cannot open map file " + mapFile, e);
            // This also removes any ways added before the failing one.
            close();
            return new MapLoadResult(false);
        }
    }

    public BoundsHolder getMapInfo() {
        return mapInfo;
    }

    public void close() {
        mapInfo = null;
        ways.clear();
    }

    /**
     * Returns the ways whose points' box meets the tile. The sample data knows no sea, so a batch
     * is never marked as all water.
     */
    @Override
    public RenderBatch readBatch(MapTile tile) {
        if (mapInfo == null) {
            return null;
        }

        // The tile's pixel square grows by 16 on every side: left is pixelX − 16, and right is
        // pixelX + TILE_SIZE + 16.
        double left = tile.getPixelX() - TILE_MARGIN;
        double top = tile.getPixelY() - TILE_MARGIN;
        double right = tile.getPixelX() + Projection.TILE_SIZE + TILE_MARGIN;
        double bottom = tile.getPixelY() + Projection.TILE_SIZE + TILE_MARGIN;

        List<WayData> tileWays = new ArrayList<>();
        for (WayData way : ways) {
            // Each way's box is recomputed in pixels at the tile's zoom for every call. A way with
            // no points keeps min at MAX_VALUE and max at −MAX_VALUE, so it never matches.
            double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
            for (GeoPoint[] ring : way.geoPoints) {
                for (GeoPoint geoPoint : ring) {
                    double x = Projection.longitudeToPixelX(geoPoint.longitude, tile.zoomLevel);
                    double y = Projection.latitudeToPixelY(geoPoint.latitude, tile.zoomLevel);
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
            }
            // The boxes overlap when each one's minimum is at or below the other's maximum on both
            // axes, so touching edges count.
            if (minX <= right && maxX >= left && minY <= bottom && maxY >= top) {
                tileWays.add(way);
            }
        }

        RuleBuilder builder = new RuleBuilder();
        // The batch gets only the selected ways and an empty node list.
        builder.merge(new RuleInstructions(new ArrayList<NodeData>(), tileWays));
        return builder.build();
    }
}
