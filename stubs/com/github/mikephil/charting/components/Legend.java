/*
 * Stand-in for the chart library's legend, which no registry here serves. The stand-in PieChart
 * draws no legend, so there is nothing to enable or disable.
 */
package com.github.mikephil.charting.components;

public class Legend {
    public void setEnabled(boolean enabled) {
    }
}
