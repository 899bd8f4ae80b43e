package com.zaldenor.card;

/**
 * Least-squares line y = slope * x + intercept through the points (x[i], y[i]). Points that all
 * share one x give no line; slope and intercept are then 0 and the mean of y, a flat line.
 */
public class LinearRegression {

    private final double slope;
    private final double intercept;

    public LinearRegression(float[] x, float[] y) {
        if (x.length != y.length) {
            throw new IllegalArgumentException("array lengths are not equal");
        }
        int n = x.length;
        double sumX = 0.0;
        double sumY = 0.0;
        for (int i = 0; i < n; i++) {
            sumX += x[i];
            sumY += y[i];
        }
        double meanX = sumX / n;
        double meanY = sumY / n;

        double xx = 0.0;
        double xy = 0.0;
        for (int i = 0; i < n; i++) {
            xx += (x[i] - meanX) * (x[i] - meanX);
            xy += (x[i] - meanX) * (y[i] - meanY);
        }
        slope = xx == 0.0 ? 0.0 : xy / xx;
        intercept = meanY - slope * meanX;
    }

    public double slope() {
        return slope;
    }

    public double intercept() {
        return intercept;
    }
}
