/*
 * Static helpers for the Euclidean distance between two points and an inside-circle test; a point
 * exactly on the radius counts as outside.
 */
package com.beldevo.skin;

class GeometryUtils {
	public static double distance(double x1, double y1, double x2, double y2) {
		return Math.sqrt(Math.abs(x1 - x2) * Math.abs(x1 - x2) + Math.abs(y1 - y2) * Math.abs(y1 - y2));
	}

	public static boolean isWithinRadius(float point_x, float point_y,
										 float radius, float center_x, float center_y) {
		float x = point_x - center_x;
		float y = point_y - center_y;

		return Math.sqrt(x * x + y * y) < radius;
	}
}
