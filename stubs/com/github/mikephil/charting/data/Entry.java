/*
 * Stand-in for the chart library's Entry, which no registry here serves: one value of a data set.
 */
package com.github.mikephil.charting.data;

public class Entry {
    private final float mVal;

    public Entry(float val, int xIndex) {
        mVal = val;
    }

    public float getVal() {
        return mVal;
    }
}
