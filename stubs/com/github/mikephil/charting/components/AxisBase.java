// Stand-in for the MPAndroidChart library's AxisBase: the axis line and grid settings shared by both axes.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
	/**
	 * Both colours default to Color.GRAY in the library; these greys differ.
	 */
	private int axisLineColor = 0xFF808080;
	private int gridColor = 0xFFC0C0C0;
	private boolean drawGridLines = true;
	private boolean drawAxisLine = true;

	public void setAxisLineColor(int color) {
		axisLineColor = color;
	}

	public int getAxisLineColor() {
		return axisLineColor;
	}

	public void setGridColor(int color) {
		gridColor = color;
	}

	public int getGridColor() {
		return gridColor;
	}

	public void setDrawGridLines(boolean enabled) {
		drawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return drawGridLines;
	}

	public void setDrawAxisLine(boolean enabled) {
		drawAxisLine = enabled;
	}

	public boolean isDrawAxisLineEnabled() {
		return drawAxisLine;
	}
}
