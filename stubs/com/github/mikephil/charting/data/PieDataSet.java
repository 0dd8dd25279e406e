// Stand-in for the MPAndroidChart library's PieDataSet: the slices of a pie, with the gap between them.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet {
	private float sliceSpace;
	private float selectionShift;

	public PieDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	/** Gap between two slices, in degrees. */
	public void setSliceSpace(float degrees) {
		sliceSpace = Math.max(0f, Math.min(45f, degrees));
	}

	public float getSliceSpace() {
		return sliceSpace;
	}

	/** How far a selected slice moves out, in pixels. */
	public void setSelectionShift(float shift) {
		selectionShift = shift;
	}

	public float getSelectionShift() {
		return selectionShift;
	}
}
