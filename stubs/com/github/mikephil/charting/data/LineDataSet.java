// Stand-in for the MPAndroidChart library's LineDataSet: one line's points and how it is drawn.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet {
	private boolean drawCircles = true;
	private boolean drawCubic;
	private float cubicIntensity = 0.2f;
	private float lineWidth = 1f;
	private boolean drawHighlightIndicators = true;

	public LineDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	public void setDrawCircles(boolean drawCircles) {
		this.drawCircles = drawCircles;
	}

	public boolean isDrawCirclesEnabled() {
		return drawCircles;
	}

	public void setDrawCubic(boolean drawCubic) {
		this.drawCubic = drawCubic;
	}

	public boolean isDrawCubicEnabled() {
		return drawCubic;
	}

	public void setCubicIntensity(float intensity) {
		cubicIntensity = Math.max(0.05f, Math.min(1f, intensity));
	}

	public float getCubicIntensity() {
		return cubicIntensity;
	}

	/** Line width in dp. */
	public void setLineWidth(float width) {
		// The clamped width is kept in dp, so getLineWidth returns dp in this stub, unlike
		// MPAndroidChart, which converts the width to pixels before storing it.
		lineWidth = Math.max(0.2f, Math.min(10f, width));
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setDrawHighlightIndicators(boolean enabled) {
		drawHighlightIndicators = enabled;
	}

	public boolean isDrawHighlightIndicatorsEnabled() {
		return drawHighlightIndicators;
	}
}
