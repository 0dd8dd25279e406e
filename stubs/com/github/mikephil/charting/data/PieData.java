// Stand-in for the MPAndroidChart library's PieData: the one data set of a pie with its slice labels.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PieData extends ChartData<PieDataSet> {
	public PieData(List<String> xVals, PieDataSet dataSet) {
		super(xVals, dataSet == null ? new ArrayList<PieDataSet>() : new ArrayList<PieDataSet>(Collections.singletonList(dataSet)));
	}

	public PieDataSet getDataSet() {
		return getDataSetByIndex(0);
	}

	/** Sum of the slice values. */
	public float getYValueSum() {
		float sum = 0f;
		PieDataSet set = getDataSet();
		if (set != null) {
			for (Entry e : set.getYVals()) {
				sum += Math.abs(e.getVal());
			}
		}
		return sum;
	}
}
