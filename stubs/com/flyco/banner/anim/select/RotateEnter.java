// Stand-in for the Flyco banner library's RotateEnter: the selected indicator dot turns and grows into place.
package com.flyco.banner.anim.select;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.banner.anim.BaseAnimator;

public class RotateEnter extends BaseAnimator {
	@Override
	public void playOn(View view) {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, "rotation", -180f, 0f),
				ObjectAnimator.ofFloat(view, "scaleX", 0.6f, 1.3f), ObjectAnimator.ofFloat(view, "scaleY", 0.6f, 1.3f));
		set.setDuration(200);
		set.start();
	}
}
