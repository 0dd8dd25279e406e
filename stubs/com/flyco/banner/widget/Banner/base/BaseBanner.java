// Stand-in for the Flyco banner library's BaseBanner: shows one item of a list at a time with a title and dots, moves on a timer, reports taps.
package com.flyco.banner.widget.Banner.base;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.banner.anim.BaseAnimator;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends FrameLayout {
	protected List<E> list = new ArrayList<E>();
	protected int currentPosition;
	private long delaySeconds = 5;
	private long periodSeconds = 5;
	private boolean scrolling;
	private Class<? extends BaseAnimator> selectAnimClass;
	private Class<? extends BaseAnimator> unselectAnimClass;
	private OnItemClickL onItemClickL;
	private final TextView titleView;
	private final LinearLayout indicators;

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			if (list.size() > 1) {
				setCurrent((currentPosition + 1) % list.size());
				postDelayed(this, periodSeconds * 1000);
			}
		}
	};

	public interface OnItemClickL {
		void onItemClick(int position);
	}

	public BaseBanner(Context context) {
		this(context, null);
	}

	public BaseBanner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseBanner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0x55000000);
		int pad = dp(8);
		bar.setPadding(pad, pad / 2, pad, pad / 2);
		titleView = new TextView(context);
		titleView.setTextColor(0xFFFFFFFF);
		titleView.setTextSize(14);
		titleView.setSingleLine(true);
		bar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		indicators = new LinearLayout(context);
		indicators.setOrientation(LinearLayout.HORIZONTAL);
		bar.addView(indicators, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickL != null && currentPosition < list.size()) {
					onItemClickL.onItemClick(currentPosition);
				}
			}
		});
	}

	/** Draws the item at position in the banner's own views. */
	protected abstract void onShowItem(int position, E item);

	/** Title shown in the bottom bar for an item; none by default. */
	protected String titleOf(E item) {
		return null;
	}

	@SuppressWarnings("unchecked")
	private T self() {
		return (T) this;
	}

	public T setSource(List<E> source) {
		list = source != null ? source : new ArrayList<E>();
		indicators.removeAllViews();
		for (int i = 0; i < list.size() && list.size() > 1; i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
			lp.leftMargin = dp(6);
			indicators.addView(dot, lp);
		}
		currentPosition = 0;
		setCurrent(0);
		return self();
	}

	/** Seconds between two slides. */
	public T setPeriod(long period) {
		periodSeconds = Math.max(1, period);
		return self();
	}

	/** Seconds before the first slide moves on. */
	public T setDelay(long delay) {
		delaySeconds = Math.max(0, delay);
		return self();
	}

	public T setSelectAnimClass(Class<? extends BaseAnimator> animClass) {
		selectAnimClass = animClass;
		return self();
	}

	public T setUnselectAnimClass(Class<? extends BaseAnimator> animClass) {
		unselectAnimClass = animClass;
		return self();
	}

	public void setOnItemClickL(OnItemClickL onItemClickL) {
		this.onItemClickL = onItemClickL;
	}

	public void startScroll() {
		removeCallbacks(scrollTask);
		scrolling = true;
		if (list.size() > 1) {
			postDelayed(scrollTask, delaySeconds * 1000);
		}
	}

	public void pauseScroll() {
		scrolling = false;
		removeCallbacks(scrollTask);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (scrolling) {
			startScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}

	private void setCurrent(int position) {
		if (position >= list.size()) {
			titleView.setText(null);
			return;
		}
		currentPosition = position;
		E item = list.get(position);
		// Each slide redraws the content of a single view, so the user cannot swipe between items,
		// unlike Flyco's BaseBanner, which pages them in a ViewPager.
		onShowItem(position, item);
		titleView.setText(titleOf(item));
		for (int i = 0; i < indicators.getChildCount(); i++) {
			View dot = indicators.getChildAt(i);
			boolean selected = i == position;
			GradientDrawable shape = new GradientDrawable();
			shape.setCornerRadius(dp(1));
			shape.setColor(selected ? 0xFFFFFFFF : 0x88FFFFFF);
			dot.setBackground(shape);
			play(selected ? selectAnimClass : unselectAnimClass, dot);
		}
	}

	private void play(Class<? extends BaseAnimator> animClass, View view) {
		if (animClass == null) {
			return;
		}
		try {
			animClass.newInstance().playOn(view);
		} catch (Exception e) {
			// An animator without a public no-argument constructor is skipped.
		}
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
