/*
 * Stand-in for the chart library's PieDataSet, which no registry here serves: the entries of a pie
 * and the colours of their slices, used in entry order and repeated when there are fewer.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet {
    private final List<Entry> mYVals;
    private int[] mColors = {0xFF8CEAFF};

    public PieDataSet(List<Entry> yVals, String label) {
        mYVals = yVals;
    }

    public List<Entry> getYVals() {
        return mYVals;
    }

    public void setColors(int[] colors) {
        mColors = colors;
    }

    public int getColor(int index) {
        return mColors[index % mColors.length];
    }

    /** The stand-in PieChart draws no values, so there is nothing to turn off. */
    public void setDrawValues(boolean enabled) {
    }
}
