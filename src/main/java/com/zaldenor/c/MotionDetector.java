/*
 * Decides from a stream of three-axis readings whether the device is moving, returning 1 for
 * active and 0 for inactive. Each update keeps the last 30 readings per axis plus their
 * magnitudes, and classifies that window from axis ranges and correlations into a raw flag. The
 * flag is then debounced: more than 5 active results in a row switch the status to active, and
 * more than 10 inactive results in a row switch it back. All state lives in the instance, so
 * readings must be fed in time order.
 */
package com.zaldenor.c;

import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;

public class MotionDetector {
    private static final String TAG = "b";
    private final float decayFactor = 0.8f;


    // min and max values for set of points
    private double maxValue = 0.0;
    /**
     * Covers the x readings only; updateExtrema refreshes both on every classify.
     */
    private double minValue = 0.0;

    // queues to store points for judgement call
    private Queue<Double> xValues = new LinkedList<>();
    private Queue<Double> yValues = new LinkedList<>();

    private Queue<Double> zValues = new LinkedList<>();
    private Queue<Double> magnitudes = new LinkedList<>();


    private int motionFlag = 0;
    private int activeCount = 0;
    private int idleCount = 0;
    /**
     * Debounced state returned by update; activeCount and idleCount count consecutive raw results
     * that disagree with it.
     */
    private int status = 0;

    public MotionDetector() {
    }

    public int update(double x, double y, double z) {
        // Bounding the queue to 30 samples
        if (xValues.size() >= 30) {
            // All four queues are trimmed and filled together, so they keep the same length and
            // correlation pairs readings taken at the same time.
            xValues.poll();
            yValues.poll();
            zValues.poll();
            magnitudes.poll();
        }
        xValues.add(x);
        yValues.add(y);
        zValues.add(z);
        double mag = Math.abs(Math.sqrt(x * x + y * y + z * z));
        magnitudes.add(mag);


        classify();

        if (status == 0) {//inactive
            if (motionFlag == 1)//result = active, active count++
                activeCount++;
            if (motionFlag == 0)//result = inactive, active count = 0
                activeCount = 0;
            // activeCount reaches 6 only after six active results in a row, since any inactive
            // result zeroes it.
            if (activeCount > 5) {//active count > 5, status = active, reset active count
                status = 1;
                activeCount = 0;
            }
        }

        // This can run in the same call that just set status to 1; motionFlag is then 1, so
        // idleCount starts at 0.
        if (status == 1) {//active
            if (motionFlag == 0) {//result = inactive, idle count++
                idleCount++;
            }

            if (motionFlag == 1) {
                idleCount = 0;
            }

            if (idleCount > 10) {
                status = 0;
                idleCount = 0;
            }
        }

        return status;
    }

    /**
     * Calculates the magnitude between the min and max values of a
     * queue of doubles
     *
     * @param values queue of doubles to find range
     * @return difference between min and max values in given queue
     */
    private double rangeOf(Queue<Double> values) {
        // An empty queue yields 0; otherwise the first element seeds both, e.g. 1, 4, 2 gives 3.
        double max = 0;
        double min = 0;
        Object[] valueArr = values.toArray();
        for (int i = 0; i < valueArr.length; i++) {
            double element = (double) valueArr[i];
            if (i == 0) {
                max = element;
                min = element;
            }

            if (max < element) max = element;
            if (min > element) min = element;

        }


        return max - min;
    }

    private void updateExtrema() {
        Object[] values = xValues.toArray();


        for (int i = 0; i < values.length; i++) {
            double element = (double) values[i];
            if (i == 0) {
                minValue = element;
                maxValue = element;
            }

            if (maxValue < element) maxValue = element;
            if (minValue > element) minValue = element;
        }
    }


    /**
     * Calculate the absolute correlation between two datasets
     *
     * @param frequencies first dataset
     * @param values      second dataset
     * @return absolute correlation value
     */
    private double correlation(Queue<Double> frequencies, Queue<Double> values) {
        int i = 0;

        int n = 0;

        double sI = 0.0;
        double sSB = 0.0;
        double sSqB = 0.0;
        double sSqS = 0.0;
        double sISB = 0.0;

        Object[] valueObj = frequencies.toArray();
        Object[] sensorObj = values.toArray();

        if (valueObj.length != sensorObj.length) {
            Log.e(TAG, "Error! length should be equal!");
        }


        for (i = 0, n = valueObj.length; i < n; i++) {
            double value = (double) valueObj[i];
            double sensorValue = (double) sensorObj[i];
            sI += value;
            sSB += sensorValue;
            sSqB += Math.pow(value, 2);
            sSqS += Math.pow(sensorValue, 2);
            sISB += (value * sensorValue);
        }


        double result = 0.0;
        if (n > 0) {
            // Pearson's r: n times the sum of products minus the product of sums, over the square
            // root of both spread terms. If either series is constant, the denominator is 0 and
            // the result is 1, which is what the first reading gives with n equal to 1.
            double denom = Math.sqrt((n * sSqS - Math.pow(sSB, 2))
                    * (n * sSqB - Math.pow(sI, 2)));

            if (denom == 0.0) result = 1.0;
            else {
                result = (n * sISB) - sI * sSB;
                result = result / denom;
            }
        }

        return Math.abs(result);
    }

    /**
     * Classify based on the given data
     */
    private void classify() {
        double avgCorrMagX = correlation(magnitudes, xValues);
        double avgCorrXZRotate = correlation(xValues, zValues);
        double avgCorrMagY = correlation(magnitudes, yValues);
        double avgRangeX = rangeOf(xValues);
        rangeOf(yValues);
        double avgRangeZ = rangeOf(zValues);

        updateExtrema();


        // Branches on how far x varies in the window: above 25, above 2, or at most 2, which gives
        // 0. Example: x range 30 and z range 5 take the inner else, so the flag is 1 when
        // magnitude and x correlate above 0.8, before the override below.
        if (avgRangeX > 25) {
            if (avgRangeZ > 10) {
                if (avgCorrMagX > 0.6 && avgCorrXZRotate > 0.6)
                    motionFlag = 1;
                else motionFlag = 0;
            } else {
                if (avgCorrMagX > 0.8)
                    motionFlag = 1;
                else
                    motionFlag = 0;
            }
        } else if (avgRangeX > 2) {
            if (avgRangeZ > avgRangeX) {
                if (avgCorrMagX > 0.8 && avgCorrXZRotate > 0.6)
                    motionFlag = 1;
                else motionFlag = 0;
            } else if (avgRangeZ > (avgRangeX / 2))
            {
                if (avgCorrMagX > 0.9 && avgCorrXZRotate > 0.7)
                    motionFlag = 1;
                else motionFlag = 0;
            } else {

                // When z varies less than half as much as x, either a very strong magnitude-x
                // correlation or a moderate one on both x and y marks motion.
                if (avgCorrMagX > 0.95)
                    motionFlag = 1;
                else if (avgCorrMagX > 0.6 && avgCorrMagY > 0.6)
                    motionFlag = 1;
                else
                    motionFlag = 0;
            }
        } else {
            motionFlag = 0;
        }


        // Any x reading of magnitude 19.5 or more in the window forces an active result whatever
        // the branches above gave, e.g. a single x of -20.
        if (Math.abs(maxValue) >= 19.5 || Math.abs(minValue) >= 19.5) {
            motionFlag = 1;
        }
    }
}
