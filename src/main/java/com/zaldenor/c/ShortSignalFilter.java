/*
 * Maps each sample to a value between 0 and 1 for where it sits in the range of the last 30
 * samples, and returns that value with the window variance. When first is true, the sample is
 * first run through an IIR filter whose input and output history persist between calls; when
 * false, the sample is used as given and that history does not advance. Samples must arrive in
 * order, one call each.
 */
package com.zaldenor.c;

import java.util.LinkedList;
import java.util.Queue;

public class ShortSignalFilter {


    // IIR filter coefficients
    private static final double[] NUMERATOR = {
            2.867384400357e-12, 5.734768800714e-11, 5.448030360678e-10,
            3.268818216407e-09, 1.389247741973e-08, 4.445592774313e-08,
            1.111398193578e-07, 2.222796387157e-07, 3.61204412913e-07,
            4.81605883884e-07, 5.297664722723e-07,
            4.81605883884e-07, 3.61204412913e-07, 2.222796387157e-07,
            1.111398193578e-07, 4.445592774313e-08, 1.389247741973e-08,
            3.268818216407e-09, 5.448030360678e-10, 5.734768800714e-11,
            2.867384400357e-12,
    };

    /**
     * Both tables have 21 entries indexed by lag; entry 0 of this one is never used, because the
     * current output has no feedback term.
     */
    private static final double[] DENOMINATOR = {
            0.0, -11.99378017162, 69.41165644869,
            -257.3693258566, 684.9148471655,
            -1389.21626524, 2226.486426182,
            -2885.15331847, 3068.102191284, -2702.317142789,
            1981.137693847, -1210.501541604, 615.1008807534,
            -258.4187123042, 88.8556606349, -24.61260608736,
            5.361835809716, -0.8851266245437, 0.1041357771743,
            -0.007783676685313, 0.0002779267153158,
    };



    private double max = 0;
    private double min = 0;
    private double variance = 0;
    private double mean = 0;
    private double output = 0;
    private double lastInput = 0;
    private boolean rising = false;
    private double rate = 0;
    private long lastTime = 0;

    private Queue<Double> window = new LinkedList<>();
    private Queue<Double> history = new LinkedList<>();
    private Queue<Double> iirHistory = new LinkedList<>();

    public double[] filter(double rawInput, boolean first) {
        double input = (first ? applyIirFilter(rawInput) : rawInput);
        double oldest = 0;
        boolean update = false;

        // Stats are recomputed on every call until 30 samples are held, and after that only when
        // the dropped sample was the current max or min. The recompute runs before the new input
        // is added, so mean and variance exclude it, and between recomputes they keep their old
        // values.
        if (window.size() >= 30) {
            oldest = window.poll();
            if (oldest == max || oldest == min) {
                update = true;
            }
        } else {
            update = true;
        }

        if (update) updateStats();

        window.add(input);
        if (input > max) max = input;
        if (input < min) min = input;

        double range = max - min;
        double output = this.output;
        if (variance > 3) {
            // Inverted position in the range: min 2, max 10 and input 4 give 1 - 0.25 = 0.75; the
            // max maps to 0 and the min to 1.
            double relativePosition = (input - min) / range;

            output = 1.0 - relativePosition;
        } else if (range > 8) {
            double rangeMidpoint = range * 0.5;
            // Measures from the mean instead: range 10, mean 5 and input 7 give 1 - (5 + 2) / 10 =
            // 0.3, and an input equal to the mean gives 0.5.
            output = 1.0 - (rangeMidpoint + input - mean) / range;
        }

        output = output > 1 ? 1 : output;
        output = output < 0 ? 0 : output;

        boolean rising = input - lastInput >= 0;

        if (!rising && this.rising) {
            long now = System.currentTimeMillis();
            rate = 1000. / (now - lastTime);
            lastTime = now;
        }

        lastInput = input;

        this.rising = rising;
        this.output = output;

        return new double[]{output, variance};
    }


    /**
     * Feeds one sample through the IIR filter, using the stored input and output history.
     *
     * @param signal next input sample
     * @return filtered sample
     */
    private double applyIirFilter(double signal) {
        // Keeps at most 21 inputs and 20 past outputs; early calls use only the history built so
        // far.
        if (history.size() >= NUMERATOR.length) {
            history.poll();
        }
        history.add(signal);
        double result = 0;
        Object[] xs = history.toArray();
        Object[] ys = iirHistory.toArray();
        int length =  history.size();
        for (int i = 0; i < length; i++) {
            double x = 0, y = 0;

            if (i != 0) y = (Double) ys[length - i - 1];
            x = (Double) xs[length - i - 1];
            // Index i is the lag: NUMERATOR[i] times the input i steps back, minus DENOMINATOR[i]
            // times the output i steps back for i from 1.
            result = result + x * NUMERATOR[i] - y * DENOMINATOR[i];
        }

        if(iirHistory.size() >= DENOMINATOR.length - 1){
            iirHistory.poll();
        }
        iirHistory.add(result);

        return result;
    }


    private void updateStats() {
        Object[] values = window.toArray();
        max = -1000;
        min = 1000;
        mean = 0;
        variance = 0;

        for (Object o : values) {
            Double value = (Double) o;
            mean += value;
            variance += (value * value);

            if (value > max) max = value;
            if (value < min) min = value;
        }
        // On the first call the window is empty, so 0/0 makes mean and variance NaN, and that
        // variance is returned with the first output.
        mean /= values.length;
        // Population variance as the mean of squares minus the squared mean: 2 and 4 give (20 - 2
        // * 9) / 2 = 1.
        variance = (variance - values.length * mean * mean) / values.length;
    }


}
