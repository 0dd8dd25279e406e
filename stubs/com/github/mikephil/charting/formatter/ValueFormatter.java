// Stand-in for the MPAndroidChart library's ValueFormatter: turns an entry value into its label.
package com.github.mikephil.charting.formatter;

public interface ValueFormatter {
	String getFormattedValue(float value);
}
