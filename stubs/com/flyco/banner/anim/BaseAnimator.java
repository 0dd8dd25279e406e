// Stand-in for the Flyco banner library's BaseAnimator: an animation a banner plays on an indicator dot.
package com.flyco.banner.anim;

import android.view.View;

public abstract class BaseAnimator {
	public abstract void playOn(View view);
}
