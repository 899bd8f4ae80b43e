/*
 * Holds a curve as an array of at least two value-and-duration points, given directly or built
 * from a start and end value, and prints them one per line inside braces.
 */
package com.belbevia.java;

import java.security.InvalidParameterException;

public class PiecewiseCurve {
	private CurvePoint[] points;
	private int startIndex = 0;
	private int endIndex = 1;

	public PiecewiseCurve(double startValue, double endValue, int duration) {
		// The start value sits at duration 0 and the end value at the given duration.
		points = new CurvePoint[] { new CurvePoint(startValue, 0), new CurvePoint(endValue, duration) };
	}

	public PiecewiseCurve(CurvePoint[] points) {
		if (points == null || points.length < 2) {
			throw new InvalidParameterException("Invalid entries = " + points);
		}

		// The array is stored, not copied.
		this.points = points;
	}

	public PiecewiseCurve(double startValue, double endValue) {
		// Uses 100 as the end point's duration.
		this(startValue, endValue, 100);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{\n");
		for (CurvePoint curvePoint : points) {
			builder.append("  ");
			builder.append(curvePoint);
			builder.append(",\n");
		}

		builder.append("}\n");

		return builder.toString();
	}

	public static class CurvePoint {
		private double value;
		private int duration;

		public CurvePoint(double value, int duration) {
			this.value = value;
			this.duration = duration;
		}

		@Override
		public String toString() {
			return "{" + value + ", " + duration + "}";
		}
	}
}
