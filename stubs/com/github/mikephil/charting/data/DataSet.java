// Stand-in for the MPAndroidChart library's DataSet: the entries, label and colours of one series.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet {
	private final List<Entry> yVals;
	private final String label;
	private final List<Integer> colors = new ArrayList<Integer>();
	private boolean drawValues = true;

	protected DataSet(List<Entry> yVals, String label) {
		this.yVals = yVals != null ? yVals : new ArrayList<Entry>();
		this.label = label;
		colors.add(0xFF8CEAFF);
	}

	public List<Entry> getYVals() {
		return yVals;
	}

	public int getEntryCount() {
		return yVals.size();
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Copies the given colours, where the library keeps the passed list itself.
	 */
	public void setColors(List<Integer> colors) {
		this.colors.clear();
		this.colors.addAll(colors);
	}

	public void setColor(int color) {
		colors.clear();
		colors.add(color);
	}

	/** Colour of the entry at index; the colours repeat when there are more entries. */
	public int getColor(int index) {
		return colors.isEmpty() ? 0xFF8CEAFF : colors.get(index % colors.size());
	}

	public void setDrawValues(boolean drawValues) {
		this.drawValues = drawValues;
	}

	public boolean isDrawValuesEnabled() {
		return drawValues;
	}

	public float getYMin() {
		float min = Float.MAX_VALUE;
		for (Entry e : yVals) {
			min = Math.min(min, e.getVal());
		}
		return yVals.isEmpty() ? 0f : min;
	}

	public float getYMax() {
		float max = -Float.MAX_VALUE;
		for (Entry e : yVals) {
			max = Math.max(max, e.getVal());
		}
		return yVals.isEmpty() ? 0f : max;
	}
}
