package unnamed;

import org.mapsforge.core.model.Point;

public final class PointUtils {

	/**
	 * @param coordinates the coordinates
	 * @return calculate center of the coordinates
	 */
	public static Point center(Point[] coordinates) {
		// Needs at least one point. An empty array throws ArrayIndexOutOfBoundsException.
		double minX = coordinates[0].x, maxX = coordinates[0].x, minY = coordinates[0].y, maxY = coordinates[0].y;

		for (int i = 1; i < coordinates.length; i++) {
			Point point = coordinates[i];
			// else-if is enough because min and max start from the same value, so one coordinate
			// cannot be both below min and above max.
			if (point.x < minX) {
				minX = point.x;
			} else if (point.x > maxX) {
				maxX = point.x;
			}

			if (point.y < minY) {
				minY = point.y;
			} else if (point.y > maxY) {
				maxY = point.y;
			}
		}

		// This is the bounding-box center, not the mean. (0,0), (10,0) and (0,2) give (5,1).
		return new Point((minX + maxX) / 2, (minY + maxY) / 2);
	}

	/**
	 * check if a given list of {@link Point} is a closed polygon
	 * @param coordinates the coordinates
	 * @return true if the first point is equal to the last point
	 */
	public static boolean isClosed(Point[] coordinates) {
		// Relies on Point.equals. A single-point array counts as closed.
		return coordinates[0].equals(coordinates[coordinates.length - 1]);
	}
}
