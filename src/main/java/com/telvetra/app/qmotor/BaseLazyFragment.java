package com.telvetra.app.qmotor;

import android.os.Bundle;
import android.view.View;

/**
 * A pager page that loads when it is shown: lazyLoad() runs each time the page is visible and
 * its view exists (subclasses keep their own "loaded once" flag).
 */
public abstract class BaseLazyFragment extends BaseFragment {

	private boolean viewReady;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		tryLazyLoad();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewReady = true;
		tryLazyLoad();
	}

	@Override
	public void onDestroyView() {
		viewReady = false;
		super.onDestroyView();
	}

	private void tryLazyLoad() {
		if (viewReady && getUserVisibleHint()) {
			lazyLoad();
		}
	}

	protected abstract void lazyLoad();
}
