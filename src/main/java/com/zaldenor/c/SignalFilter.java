/*
 * Normalizes a signal to 0..1 in the same way as ShortSignalFilter, but with a 40-sample window
 * and far smaller variance and range thresholds. Each sample is optionally run through the same
 * IIR filter, negated, and then passed through smoothValue, which adds a small fraction of each
 * sample's distance from a running mean to an accumulated trend. After that the window and output
 * steps run. The returned array holds the output and the window variance; all history stays in the
 * instance, so calls must come in order.
 */
package com.zaldenor.c;

import java.util.LinkedList;
import java.util.Queue;

public class SignalFilter {
    private static final String TAG = "a";

    private static final Double NEG_MAX = -Double.MAX_VALUE;
    private static final Double POS_MAX = Double.MAX_VALUE;

    // IIR filter coefficients
    private static final double NUMERATOR[] = {
            2.867384400357e-12, 5.734768800714e-11, 5.448030360678e-10,
            3.268818216407e-09, 1.389247741973e-08, 4.445592774313e-08,
            1.111398193578e-07, 2.222796387157e-07, 3.61204412913e-07,
            4.81605883884e-07, 5.297664722723e-07,
            4.81605883884e-07, 3.61204412913e-07, 2.222796387157e-07,
            1.111398193578e-07, 4.445592774313e-08, 1.389247741973e-08,
            3.268818216407e-09, 5.448030360678e-10, 5.734768800714e-11,
            2.867384400357e-12,
    };

    private static final double DENOMINATOR[] = {
            0.0, -11.99378017162, 69.41165644869,
            -257.3693258566, 684.9148471655,
            -1389.21626524, 2226.486426182,
            -2885.15331847, 3068.102191284, -2702.317142789,
            1981.137693847, -1210.501541604, 615.1008807534,
            -258.4187123042, 88.8556606349, -24.61260608736,
            5.361835809716, -0.8851266245437, 0.1041357771743,
            -0.007783676685313, 0.0002779267153158,
    };

    private Double minInit = NEG_MAX;
    private Double maxInit = POS_MAX;

    private double windowMax = 0;
    private double windowMin = 0;
    private double variance = 0;
    private double mean = 0;
    private double lastOutput = 0;
    private double prevValue = 0;
    private boolean rising = false;
    private double rate = 0;
    private long lastTime = 0;
    private int count = 0;
    private double peakValue = 0;

    double smoothed = 0;

    double baseline = 0;
    double trend = 0;
    double level = 0;
    double alpha = 0.01;

    double smoothFactor = 0.6;
    double meanEstimate = 0;
    double lastMean = 0;
    double varianceEstimate = 0;

    double[] sampleHistory = new double[5];
    int index = -1;
    double prevDerivative = 0;

    double prevSmoothed = 0;
    private Queue<Double> window = new LinkedList<Double>();
    private Queue<Double> inputHistory = new LinkedList<>();
    private Queue<Double> outputHistory = new LinkedList<>();
    private Queue<Double> pending = new LinkedList<>();

    private double smoothValue(double value) {
        // From the zero state with value 1, meanEstimate becomes 0.4, detrended is 0.6 and trend
        // grows by 0.006; a constant input drives detrended toward 0, so trend levels off.
        meanEstimate = smoothFactor * meanEstimate + (1 - smoothFactor) * value;
        double detrended = value - meanEstimate;
        trend = trend + alpha * detrended;
        return trend;
    }

    public double[] filter(double rawInput, boolean first) {
        // The sample is negated before smoothing, so the window and output work on the smoothed,
        // sign-flipped signal.
        double input = smoothValue(0 - (first ? applyIirFilter(rawInput) : rawInput));
        double oldest = 0;
        boolean update = false;

        // Stats are recomputed while the window fills, and after that only when the dropped sample
        // was the current max or min. In both cases this happens before the new input is added.
        if (window.size() >= 40) {
            oldest = window.poll();
            if (oldest == windowMax || oldest == windowMin) {
                update = true;
            }
        } else {
            update = true;
        }

        if (update) updateStats();

        window.add(input);
        if (input > windowMax) windowMax = input;
        if (input < windowMin) windowMin = input;

        double range = windowMax - windowMin;
        double output = lastOutput;
        // Example with variance above 0.0001: windowMin -0.2, windowMax 0.2 and input 0.1 give 1 -
        // 0.3 / 0.4 = 0.25.
        if (variance > 0.0001) {
            double relativePosition = (input - windowMin) / range;
            output = 1.0 - relativePosition;
        } else if (range > 0.01) {
            // With low variance but a range over 0.01, the distance from the mean is used, and an
            // input at the mean gives 0.5.
            double rangeMidpoint = range * 0.5;
            output = 1.0 - (rangeMidpoint + input - mean) / range;
        }

        output = output > 1 ? 1 : output;
        output = output < 0 ? 0 : output;

        boolean rising = input - prevValue >= 0;
        if (!rising && this.rising) {
            long now = System.currentTimeMillis();
            rate = 1000. / (now - lastTime);
            lastTime = now;
        }

        prevValue = input;
        this.rising = rising;
        lastOutput = output;

        return new double[]{output, variance};
    }


    /**
     * Feeds one sample through the IIR filter, using the stored input and output history.
     *
     * @param signal next input sample
     * @return filtered sample
     */
    private double applyIirFilter(double signal) {
        // Input history is capped at 21 samples and output history at 20, matching the coefficient
        // tables.
        if(inputHistory.size() >= NUMERATOR.length){
            inputHistory.poll();
        }
        inputHistory.add(signal);
        double result = 0;
        Object[] xQueue = inputHistory.toArray();
        Object[] yQueue = outputHistory.toArray();
        int length = inputHistory.size();
        // i is the lag: i = 0 is the newest input, and the output terms start at i = 1 with the
        // most recent past output, so DENOMINATOR[0] never applies.
        for (int i = 0; i < length; i++) {
            double x = 0, y = 0;

            if (i != 0) y = (Double) yQueue[length - i - 1];
            x = (Double) xQueue[length - i - 1];
            result = result + x * NUMERATOR[i] - y * DENOMINATOR[i];
        }
        if(outputHistory.size() >= DENOMINATOR.length - 1){
            outputHistory.poll();
        }
        outputHistory.add(result);
        return result;
    }


    private void updateStats() {
        Object[] values = window.toArray();
        // Extremes restart at -1000 and 1000 before the scan; with an empty window, as on the
        // first call, mean and variance come out NaN from 0/0.
        windowMax = -1000;
        windowMin = 1000;
        mean = 0;
        variance = 0;

        for (Object o : values) {
            Double value = (Double) o;
            mean += value;
            variance += (value * value);

            if (value > windowMax) windowMax = value;
            if (value < windowMin) windowMin = value;
        }
        mean /= values.length;
        // Population variance: 0.1 and 0.3 give mean 0.2 and (0.1 - 2 * 0.04) / 2 = 0.01.
        variance = (variance - values.length * mean * mean) / values.length;
    }


}
