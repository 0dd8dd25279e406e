// Stand-in for the MPAndroidChart library's Legend: how a chart's legend is set up (kept, not drawn).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
	public enum LegendForm {
		SQUARE, CIRCLE
	}

	public enum LegendPosition {
		BELOW_CHART_CENTER
	}

	private LegendForm form = LegendForm.SQUARE;
	/**
	 * Starts below the chart in the centre; the library defaults to BELOW_CHART_LEFT, which this
	 * enum lacks.
	 */
	private LegendPosition position = LegendPosition.BELOW_CHART_CENTER;
	private float formSize = 8f;
	private float xEntrySpace = 6f;
	private float yEntrySpace;

	public void setForm(LegendForm form) {
		this.form = form;
	}

	public LegendForm getForm() {
		return form;
	}

	public void setPosition(LegendPosition position) {
		this.position = position;
	}

	public LegendPosition getPosition() {
		return position;
	}

	public void setFormSize(float size) {
		formSize = size;
	}

	public float getFormSize() {
		return formSize;
	}

	public void setXEntrySpace(float space) {
		xEntrySpace = space;
	}

	public float getXEntrySpace() {
		return xEntrySpace;
	}

	public void setYEntrySpace(float space) {
		yEntrySpace = space;
	}

	public float getYEntrySpace() {
		return yEntrySpace;
	}
}
