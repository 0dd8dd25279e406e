// Stand-in for the MPAndroidChart library's Easing: the easing curves a chart animation can use.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {
	public enum EasingOption {
		EaseInOutQuad
	}

	public static TimeInterpolator getInterpolator(EasingOption option) {
		return new TimeInterpolator() {
			@Override
			public float getInterpolation(float t) {
				return t < 0.5f ? 2f * t * t : 1f - 2f * (1f - t) * (1f - t);
			}
		};
	}
}
