// Stand-in for the MPAndroidChart library's ChartData: the x labels and data sets of a chart, and how values are labelled.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet> {
	private final List<String> xVals;
	private final List<T> dataSets;
	private ValueFormatter valueFormatter;
	private float valueTextSize = 13f;
	private int valueTextColor = 0xFF000000;
	private Typeface valueTypeface;

	protected ChartData(List<String> xVals, List<T> dataSets) {
		this.xVals = xVals != null ? xVals : new ArrayList<String>();
		this.dataSets = dataSets != null ? dataSets : new ArrayList<T>();
	}

	public List<String> getXVals() {
		return xVals;
	}

	public List<T> getDataSets() {
		return dataSets;
	}

	public int getDataSetCount() {
		return dataSets.size();
	}

	public T getDataSetByIndex(int index) {
		return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
	}

	/**
	 * Held on the data and read by the charts, where the library passes the formatter to each data
	 * set instead.
	 */
	public void setValueFormatter(ValueFormatter formatter) {
		valueFormatter = formatter;
	}

	public ValueFormatter getValueFormatter() {
		return valueFormatter;
	}

	/** Value label size in dp. */
	public void setValueTextSize(float size) {
		valueTextSize = size;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	public void setValueTextColor(int color) {
		valueTextColor = color;
	}

	public int getValueTextColor() {
		return valueTextColor;
	}

	public void setValueTypeface(Typeface typeface) {
		valueTypeface = typeface;
	}

	public Typeface getValueTypeface() {
		return valueTypeface;
	}
}
