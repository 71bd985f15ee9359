// Stand-in for mapsforge's LabelPlacement (org.mapsforge.android.maps.mapgenerator.databaserenderer);
// the renderer only creates one.
package org.mapsforge.android.maps.mapgenerator.databaserenderer;

public class LabelPlacement {
}
