// Stand-in for the MPAndroidChart library's YAxis: a value axis (left or right) of a line chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
