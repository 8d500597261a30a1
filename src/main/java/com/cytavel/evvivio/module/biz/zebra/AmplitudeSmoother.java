package com.cytavel.evvivio.module.biz.zebra;

/**
 * Running average over the last few amplitude samples, so the recording visualizer does not
 * jump with every reading.
 */
class AmplitudeSmoother {

    private final int[] samples;
    private int count;
    private int next;
    private long sum;

    AmplitudeSmoother(int size) {
        samples = new int[size];
    }

    void add(int amplitude) {
        sum += amplitude - samples[next];
        samples[next] = amplitude;
        next = (next + 1) % samples.length;
        if (count < samples.length) {
            count++;
        }
    }

    int getAverage() {
        return count == 0 ? 0 : (int) (sum / count);
    }
}
