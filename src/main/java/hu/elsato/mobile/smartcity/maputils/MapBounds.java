/*
 * Collects points into a bounding box and derives the box's corners, midpoint and a zoom level
 * that fits it on a screen of a given pixel size. Builder.include widens the running minimum and
 * maximum latitude and longitude for each point, and build turns those four extremes into a
 * MapBounds. Points must be included before build, since the extremes start at the opposite
 * infinities so that the first point sets both ends.
 */
package hu.elsato.mobile.smartcity.maputils;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class MapBounds {
    public LatLng center;
    public LatLng northeast;
    public LatLng southwest;
    public float zoom;

    public LatLng getCenter() {
        return center;
    }

    public LatLng getNortheast() {
        return northeast;
    }

    public LatLng getSouthwest() {
        return southwest;
    }

    public float getZoom() {
        return zoom;
    }

    /**
     * Holds the screen size in pixels and the running extremes; build reads them without resetting
     * them, so later includes keep widening the same box.
     */
    public static final class Builder {
        public int screenWidth;
        public int screenHeight;
        public double minLat = Double.POSITIVE_INFINITY;
        public double maxLat = Double.NEGATIVE_INFINITY;
        public double minLon = Double.POSITIVE_INFINITY;
        public double maxLon = Double.NEGATIVE_INFINITY;

        public Builder(int screenWidth, int screenHeight) {
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
        }

        public void include(LatLng point) {
            this.minLat = Math.min(this.minLat, point.latitude);
            this.maxLat = Math.max(this.maxLat, point.latitude);
            this.minLon = Math.min(this.minLon, point.longitude);
            this.maxLon = Math.max(this.maxLon, point.longitude);
        }

        public void include(List<LatLng> points) {
            for (LatLng p : points) {
                include(p);
            }
        }

        /**
         * Center and zoom are both derived from the two corners built here, so all three fields
         * describe the same box.
         */
        public MapBounds build() {
            MapBounds bounds = new MapBounds();
            bounds.northeast = new LatLng(this.maxLat, this.maxLon);
            bounds.southwest = new LatLng(this.minLat, this.minLon);
            bounds.center = getBoundsCenter(bounds.northeast, bounds.southwest);
            bounds.zoom = getBoundsZoomLevel(this.screenWidth, this.screenHeight, bounds.northeast, bounds.southwest);
            return bounds;
        }

        /**
         * Takes the midpoint of each axis: northeast latitude 48 and southwest latitude 46 give 48
         * - 2/2 = 47.
         */
        public static LatLng getBoundsCenter(LatLng northeast, LatLng southwest) {
            double latCenter = northeast.latitude - (northeast.latitude - southwest.latitude) / 2;
            double lonCenter = northeast.longitude - (northeast.longitude - southwest.longitude) / 2;
            return new LatLng(latCenter, lonCenter);
        }

        /**
         * Zoom level at which the given bounds fit the screen
         *
         * @return zoom level
         */
        public static float getBoundsZoomLevel(int screenWidth, int screenHeight, LatLng northeast, LatLng southwest) {

            // A negative span is taken as wrapping once around the globe, so adding 360 makes it
            // positive.
            double lonSpan = northeast.longitude - southwest.longitude;
            if (lonSpan < 0) {
                lonSpan += 360;
            }

            double latSpan = northeast.latitude - southwest.latitude;
            if (latSpan < 0) {
                latSpan += 360;
            }

            // Each zoom is log2 of how many 256-pixel world widths of this span fit the screen
            // axis: 1080 pixels over a 0.1-degree longitude span give log2(1080*360/0.1/256),
            // about 13.9. A zero span, as from a single point, divides by zero and gives an
            // infinite zoom.
            double zoom1 = Math.log(screenWidth * 360 / lonSpan / 256) / Math.log(2);
            double zoom2 = Math.log(screenHeight * 360 / latSpan / 256) / Math.log(2);

            // The smaller zoom fits the tighter axis, and one level less halves the scale, so the
            // box spans about half of that axis.
            return (float) Math.min(zoom1, zoom2) - 1;
        }

    }

}
