/*
 * Renders one map tile per execute call. The render theme is reloaded when the job's theme
 * changes, and strokes and text are rescaled when the zoom level or text scale changes. A batch of
 * ways is then read from the tile provider. Each way is projected into tile pixels and matched by
 * the theme, which calls back into the RenderCallback methods here; these append paints, texts and
 * symbols to wayLayers and the item lists. Everything collected is drawn onto the bitmap in a
 * fixed order and then cleared, so the lists hold only one tile's data.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

import org.mapsforge.android.maps.mapgenerator.MapGeneratorJob;
import org.mapsforge.core.model.GeoPoint;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.graphics.Style;
import org.mapsforge.map.rendertheme.GraphicAdapter;
import org.mapsforge.map.rendertheme.rule.RenderThemeHandler;
import org.xml.sax.SAXException;

/**
 * Renders the ways of a map tile onto a bitmap using a render theme.
 *
 */
public class TileRenderer implements RenderCallback {
    public static final Logger LOGGER = Logger.getLogger(TileRenderer.class.getName());

    // zoom level from which stroke widths are scaled up
    private static final Byte SCALE_ZOOMLEVEL = 12;

    /**
     * Static and shared by all instances; each constructor call sets its style to fill and its
     * color to cyan again.
     */
    public static final MapPaint fillPaint = AndroidGraphicAdapter.INSTANCE.getPaint();
    /**
     * The tag given to the theme when the whole tile is painted as water in renderWater.
     */
    public static final MapTag naturalWaterTag = new MapTag("natural", "water");
    /**
     * A single closed ring covering a 256 × 256 pixel tile.
     */
    public static final Point[][] FULL_TILE_CORNERS = createCorners();

    public static ThemeRules loadTheme(ThemeSource theme) {
        try {
            return RenderThemeHandler.getRenderTheme(AndroidGraphicAdapter.INSTANCE, theme);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            LOGGER.log(Level.SEVERE, null, e);
            // On a parse or read failure, null is returned after logging, and execute treats it as
            // a failed render.
            return null;
        }
    }

    /**
     * Maps a way's layer onto the 11 groups in wayLayers. For example, -3 becomes 0, 15 becomes
     * 10, and 10 stays 10.
     */
    public static byte clampLayer(byte layer) {
        if (layer < 0) {
            return 0;
        } else if (layer >= 11) {
            return 10;
        }
        return layer;
    }

    public static Point[][] createCorners() {
        Point origin = new Point(0.0, 0.0);
        // The same origin point starts and ends the ring, so the ring is closed.
        Point[] ring = {
                origin,
                new Point(256.0, 0.0), new Point(256.0, 256.0),
                new Point(0.0, 256.0), origin
        };

        return new Point[][] { ring };
    }

    public final CanvasDrawer canvasDrawer;

    /**
     * Per-way state set by renderWay or renderWater, and read by the callbacks while the theme
     * matches that way.
     */
    public ShapeContainer pointsHolder;
    public Point[][] projectedCoords;
    public MapTile tile;

    /**
     * The theme is cached together with the key, zoom level and text scale it was last set up for,
     * so execute redoes only the steps whose input changed.
     */
    public ThemeRules renderTheme;
    public float scale;
    public byte zoomLevel;
    public ThemeSource themeKey;

    // layers of the way currently being rendered
    public List<List<ShapePaint>> currentLayers;

    /**
     * Indexed first by clamped layer (0 to 10), then by theme level; each innermost list holds the
     * ShapePaints collected for the current tile.
     */
    public final List<List<List<ShapePaint>>> wayLayers;
    public final List<WayText> texts;
    public List<PointText> captions;
    public final List<PointText> textLabels;
    public final List<SymbolItem> waySymbols;
    public final List<SymbolItem> markerPoints;
    /**
     * May be null, in which case execute draws only the background and debug overlays.
     */
    public final TileDataProvider tileProvider;

    public TileRenderer(TileDataProvider tileProvider) {

        this.tileProvider = tileProvider;
        canvasDrawer = new CanvasDrawer();

        // Holds one entry for each value clampLayer returns, 0 to 10.
        wayLayers = new ArrayList<>(11);
        texts = new ArrayList<>(64);
        captions = new ArrayList<>(64);
        textLabels = new ArrayList<>(64);
        waySymbols = new ArrayList<>(64);
        markerPoints = new ArrayList<>(64);

        fillPaint.setStyle(Style.FILL);
        fillPaint.setColor(AndroidGraphicAdapter.INSTANCE.getColor(GraphicAdapter.Color.CYAN));
    }

    @Override
    public void addTextLabel(String label, float dy, MapPaint fill, MapPaint stroke) {
        // get the center point of the drawing element
        Point centerPoint = PointUtils.center(projectedCoords[0]);

        // The label is anchored at the center of the way's first ring.
        textLabels.add(new PointText(label, (centerPoint.x), (centerPoint.y), fill, stroke));
    }

    @Override
    public void addWayText(String text, MapPaint paintForeground, MapPaint paintBackground) {
        WayDecorator.renderText(text, paintForeground, paintBackground, projectedCoords, texts);
    }

    @Override
    public void addMarker(SymbolBitmap symbol) {
        Point center = PointUtils.center(projectedCoords[0]);
        // Offsets by half the symbol size so that the symbol is centered. For example, a 32 × 32
        // symbol at center (100, 100) is placed at (84, 84).
        Point position = new Point(center.x - symbol.getWidth() / 2, center.y - symbol.getHeight() / 2);
        markerPoints.add(new SymbolItem(symbol, position));
    }

    @Override
    public void addWaySymbol(SymbolBitmap symbol, boolean alignCenter, boolean repeat) {
        WayDecorator.renderSymbol(symbol, alignCenter, repeat, this.projectedCoords, this.waySymbols);
    }

    /**
     * currentLayers must be set by renderWay or renderWater first. layer must be below the
     * theme's level count.
     */
    @Override
    public void addLine(MapPaint paint, int layer) {
        // All ShapePaints added for one way share the same pointsHolder.
        currentLayers.get(layer).add(new ShapePaint(this.pointsHolder, paint));
    }

    @Override
    public void addPolygon(MapPaint fill, MapPaint stroke, int layer) {
        List<ShapePaint> layerCanvas = currentLayers.get(layer);
        // The fill entry is added before the stroke entry in the same level list.
        layerCanvas.add(new ShapePaint(pointsHolder, fill));
        layerCanvas.add(new ShapePaint(pointsHolder, stroke));
    }

    public final void initLayers() {
        // The level count comes from the theme, so this must run again whenever the theme changes.
        int levels = this.renderTheme.getLevels();

        // Drops the lists sized for the previous theme before 11 new groups are built.
        wayLayers.clear();

        for (int i = 10; i >= 0; --i) {
            List layers = new ArrayList(levels);
            for (int n = levels - 1; n >= 0; n--) {
                layers.add(new ArrayList(0));
            }
            wayLayers.add(layers);
        }
    }

    /**
     * Empties the innermost lists but keeps their structure, so initLayers is needed only when the
     * theme changes.
     */
    public final void clearLayers() {

        for (int i = wayLayers.size() - 1; i >= 0; --i) {
            List layers = wayLayers.get(i);
            for (int n = layers.size() - 1; n >= 0; --n) {
                ((List) layers.get(n)).clear();
            }
        }

        textLabels.clear();
        captions.clear();
        markerPoints.clear();
        texts.clear();
        waySymbols.clear();
    }

    public boolean execute(MapGeneratorJob mapGeneratorJob, Bitmap bitmap) {
        tile = mapGeneratorJob.tile;

        // check if theme has changed
        ThemeSource theme = mapGeneratorJob.jobParameters.jobTheme;
        // On the first call themeKey is null, so equals fails and the theme is loaded.
        if (!theme.equals(themeKey)) {
            if (renderTheme != null) {
                renderTheme.destroy();
            }
            renderTheme = loadTheme(theme);
            if (renderTheme == null) {
                // Leaving themeKey null makes the next job try loading again.
                themeKey = null;
                return false;
            }
            // Layers are rebuilt before themeKey is set, because the level count may differ
            // between themes.
            this.initLayers();
            themeKey = theme;

            // force the zoom level and text scale to be applied again
            zoomLevel = -128;
            scale = -1.0f;
        }

        // check if zoom level has changed
        if (tile.zoomLevel != zoomLevel) {
            // Scales strokes for the new zoom level before the level is stored, so repeated tiles
            // at one zoom level do not rescale.
            setScale(tile.zoomLevel);
            zoomLevel = tile.zoomLevel;
        }

        // check if textScale has changed
        float textScale = mapGeneratorJob.jobParameters.textScale;
        // Exact comparison. The -1.0 marker set on a theme change always differs from a real text
        // scale, so text is rescaled.
        if (Float.compare(textScale, scale) != 0) {
            this.renderTheme.scaleTextSize(textScale);
            scale = textScale;
        }

        // if there is a tileprovider, get the batch
        if (this.tileProvider != null) {
            processBatch(tileProvider.readBatch(tile));
        }

        this.canvasDrawer.setBitmap(bitmap);

        this.canvasDrawer.fill(this.renderTheme.getMapBackground());
        // Drawing order: background, ways, area symbols, way texts, text labels, then markers.
        this.canvasDrawer.drawWays(this.wayLayers);
        this.canvasDrawer.drawSymbols(this.waySymbols);
        this.canvasDrawer.drawWayTexts(this.texts);
        this.canvasDrawer.drawPointTexts(this.textLabels);
        this.canvasDrawer.drawSymbols(this.markerPoints);

        if (mapGeneratorJob.debugSettings.drawTileFrames) {
            this.canvasDrawer.drawTileFrame();
        }

        if (mapGeneratorJob.debugSettings.drawTileCoordinates) {
            this.canvasDrawer.drawTileCoordinates(this.tile);
        }

        // clear the collected layers and items after finishing a tile rendering
        this.clearLayers();

        // false is returned only when the theme fails to load.
        return true;
    }

    public final Point project(GeoPoint geoPoint) {
        // Global pixel coordinates minus the tile's origin give tile-local pixels. For example, a
        // global X of 51300 on a tile starting at 51200 gives 100.
        double pixelX = Projection.longitudeToPixelX(geoPoint.longitude, tile.zoomLevel) -
                tile.getPixelX();
        double pixelY = Projection.latitudeToPixelY(geoPoint.latitude, tile.zoomLevel) -
                tile.getPixelY();
        return new Point((float) pixelX, (float) pixelY);
    }

    public final void processBatch(RenderBatch batch) {

        if (batch == null) {
            // A null batch adds nothing, so only the background is drawn for the tile.
            return;
        }

        for (WayData way : batch.ways) {
            renderWay(way);
        }

        if (batch.isLast) {
            // Only the batch flagged as last triggers the full-tile water polygon, which is added
            // after the ways.
            renderWater();
        }
    }

    public final void renderWater() {

        // Water goes into group 0, the one that clampLayer uses for layers 0 and below.
        this.currentLayers = this.wayLayers.get(0);
        this.projectedCoords = FULL_TILE_CORNERS;
        this.pointsHolder = new WayContainer(projectedCoords);

        this.renderTheme.matchClosedWay(this, Arrays.asList(naturalWaterTag), tile.zoomLevel);
    }

    public final void renderWay(WayData way) {

        // select the layers based on the way's layer
        this.currentLayers = this.wayLayers.get(clampLayer(way.layer));

        // project the way's geo points to pixels
        GeoPoint[][] geoPoints = way.geoPoints;
        // Each ring is projected separately, keeping the ring structure for WayContainer and the
        // theme.
        this.projectedCoords = new Point[geoPoints.length][];
        for (int i = 0; i < this.projectedCoords.length; i++) {
            this.projectedCoords[i] = new Point[geoPoints[i].length];
            for (int j = 0; j < this.projectedCoords[i].length; j++) {
                this.projectedCoords[i][j] = this.project(geoPoints[i][j]);
            }
        }
        this.pointsHolder = new WayContainer(this.projectedCoords);

        // let the render theme match closed or open ways
        if (PointUtils.isClosed(this.projectedCoords[0])) {
            // The first ring decides whether the theme treats the way as closed (an area) or
            // linear.
            this.renderTheme.matchClosedWay(this, way.tags, this.tile.zoomLevel);
        } else {
            this.renderTheme.matchLinearWay(this, way.tags, this.tile.zoomLevel);
        }
    }

    public final void setScale(byte zoomLevel) {
        // The factor is 1.5 raised to the number of levels above 12, with no scaling below that.
        // For example, zoom 14 gives 2.25, and zoom 10 gives 1.
        int scaleZoomLevel = zoomLevel - SCALE_ZOOMLEVEL;
        if (scaleZoomLevel < 0) {
            scaleZoomLevel = 0;
        }
        this.renderTheme.scaleStrokeWidth((float) Math.pow(1.5, scaleZoomLevel));
    }
}
