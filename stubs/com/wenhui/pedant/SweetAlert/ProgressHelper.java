// Stand-in for the SweetAlert dialog library's ProgressHelper: keeps the spinner colour of a SweetAlertDialog.
package com.wenhui.pedant.SweetAlert;

import android.graphics.PorterDuff;
import android.widget.ProgressBar;

public class ProgressHelper {
	private int barColor;
	private boolean hasBarColor;
	ProgressBar bar;

	public void setBarColor(int barColor) {
		this.barColor = barColor;
		hasBarColor = true;
		apply();
	}

	void apply() {
		if (bar != null && hasBarColor && bar.getIndeterminateDrawable() != null) {
			bar.getIndeterminateDrawable().setColorFilter(barColor, PorterDuff.Mode.SRC_IN);
		}
	}
}
