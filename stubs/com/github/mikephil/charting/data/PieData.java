/*
 * Stand-in for the chart library's PieData, which no registry here serves: one data set with its
 * slice labels. The stand-in PieChart draws no slice text, so the labels are not kept.
 */
package com.github.mikephil.charting.data;

public class PieData {
    private final PieDataSet mDataSet;

    public PieData(String[] xVals, PieDataSet dataSet) {
        mDataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return mDataSet;
    }
}
