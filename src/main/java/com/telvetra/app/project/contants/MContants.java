package com.telvetra.app.project.contants;

public class MContants {

	/** Index of the item last chosen in the marker picker (SelectMarkersWindow). */
	public static int NumberPickerValue;
}
