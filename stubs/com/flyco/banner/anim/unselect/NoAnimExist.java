// Stand-in for the Flyco banner library's NoAnimExist: a dot that loses the selection goes back to its plain state at once.
package com.flyco.banner.anim.unselect;

import android.view.View;

import com.flyco.banner.anim.BaseAnimator;

public class NoAnimExist extends BaseAnimator {
	@Override
	public void playOn(View view) {
		view.setRotation(0f);
		view.setScaleX(1f);
		view.setScaleY(1f);
	}
}
