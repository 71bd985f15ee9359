// Stand-in for mapsforge's paint style (org.mapsforge.map.graphics.Style).
package org.mapsforge.map.graphics;

public enum Style {
    FILL, STROKE
}
