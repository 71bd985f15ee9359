// Stand-in for mapsforge's line cap (org.mapsforge.map.graphics.Cap); render themes name it in lower case.
package org.mapsforge.map.graphics;

public enum Cap {
    BUTT, ROUND, SQUARE
}
