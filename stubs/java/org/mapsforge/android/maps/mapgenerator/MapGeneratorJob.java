// Stand-in for mapsforge's MapGeneratorJob (org.mapsforge.android.maps.mapgenerator): one tile to
// draw, with the render theme, text scale and debug settings to draw it with.
package org.mapsforge.android.maps.mapgenerator;

import unnamed.MapTile;
import unnamed.ThemeSource;

/**
 * Jobs compare by identity here, unlike mapsforge's MapGeneratorJob, whose equals and hashCode
 * match jobs by tile and settings.
 */
public class MapGeneratorJob {
    public final MapTile tile;
    public final JobParameters jobParameters;
    public final DebugSettings debugSettings;

    public MapGeneratorJob(MapTile tile, JobParameters jobParameters, DebugSettings debugSettings) {
        this.tile = tile;
        this.jobParameters = jobParameters;
        this.debugSettings = debugSettings;
    }

    public static class JobParameters {
        public final ThemeSource jobTheme;
        public final float textScale;

        public JobParameters(ThemeSource jobTheme, float textScale) {
            this.jobTheme = jobTheme;
            this.textScale = textScale;
        }
    }

    public static class DebugSettings {
        public final boolean drawTileCoordinates;
        public final boolean drawTileFrames;

        public DebugSettings(boolean drawTileCoordinates, boolean drawTileFrames) {
            this.drawTileCoordinates = drawTileCoordinates;
            this.drawTileFrames = drawTileFrames;
        }
    }
}
