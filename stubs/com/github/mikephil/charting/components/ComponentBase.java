// Stand-in for the MPAndroidChart library's ComponentBase: the on/off switch and text style shared by legend and axes.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
	private boolean enabled = true;
	private float textSize = 10f;
	private int textColor = 0xFF000000;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** Text size in dp. */
	public void setTextSize(float size) {
		textSize = size;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public int getTextColor() {
		return textColor;
	}
}
