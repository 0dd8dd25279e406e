// Stand-in for the MPAndroidChart library's PieChart: draws its slices as plain arcs with value labels; a tap selects a slice.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class PieChart extends Chart<PieData> {
	private boolean usePercentValues;
	private float holeRadiusPercent = 50f;
	private float transparentCircleRadiusPercent = 55f;
	private String centerText = "";
	private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/** Labels show each slice's share of the total (0-100) instead of its value. */
	public void setUsePercentValues(boolean enabled) {
		usePercentValues = enabled;
		invalidate();
	}

	public boolean isUsePercentValuesEnabled() {
		return usePercentValues;
	}

	/** Radius of the hole in the middle, in percent of the pie's radius; 0 draws a full pie. */
	public void setHoleRadius(float percent) {
		holeRadiusPercent = percent;
		invalidate();
	}

	public void setTransparentCircleRadius(float percent) {
		transparentCircleRadiusPercent = percent;
		invalidate();
	}

	public void setCenterText(String text) {
		centerText = text;
		invalidate();
	}

	public String getCenterText() {
		return centerText;
	}

	private float radius() {
		float shift = data != null && data.getDataSet() != null ? data.getDataSet().getSelectionShift() : 0f;
		return Math.max(0f, Math.min(getWidth(), getHeight()) / 2f - shift - dp(4));
	}

	@Override
	protected void drawData(Canvas canvas) {
		PieDataSet set = data.getDataSet();
		float total = data.getYValueSum();
		if (set == null || total <= 0f) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = radius();
		List<Entry> entries = set.getYVals();
		float angle = 270f;
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(dp(data.getValueTextSize()));
		textPaint.setColor(data.getValueTextColor());
		textPaint.setTypeface(data.getValueTypeface());
		for (int i = 0; i < entries.size(); i++) {
			float value = Math.abs(entries.get(i).getVal());
			float sweep = value / total * 360f * phaseY;
			double mid = Math.toRadians(angle + sweep / 2f);
			float shift = isHighlighted(0, entries.get(i).getXIndex()) ? set.getSelectionShift() : 0f;
			float ox = cx + (float) Math.cos(mid) * shift;
			float oy = cy + (float) Math.sin(mid) * shift;
			oval.set(ox - r, oy - r, ox + r, oy + r);
			slicePaint.setColor(set.getColor(i));
			float space = sweep > set.getSliceSpace() ? set.getSliceSpace() : 0f;
			canvas.drawArc(oval, angle + space / 2f, sweep - space, true, slicePaint);
			// Only values are drawn on the slices; the library also draws each slice's x label by
			// default.
			if (set.isDrawValuesEnabled() && sweep > 0f) {
				float shown = usePercentValues ? value / total * 100f : entries.get(i).getVal();
				String label = data.getValueFormatter() != null ? data.getValueFormatter().getFormattedValue(shown)
						: String.valueOf(shown);
				float at = r * (holeRadiusPercent > 0f ? (1f + holeRadiusPercent / 100f) / 2f : 0.65f);
				canvas.drawText(label, ox + (float) Math.cos(mid) * at, oy + (float) Math.sin(mid) * at, textPaint);
			}
			angle += sweep;
		}
		if (transparentCircleRadiusPercent > holeRadiusPercent) {
			slicePaint.setColor(0x64FFFFFF);
			canvas.drawCircle(cx, cy, r * transparentCircleRadiusPercent / 100f, slicePaint);
		}
		if (holeRadiusPercent > 0f) {
			slicePaint.setColor(0xFFFFFFFF);
			canvas.drawCircle(cx, cy, r * holeRadiusPercent / 100f, slicePaint);
		}
		if (centerText != null && centerText.length() > 0) {
			textPaint.setColor(0xFF000000);
			canvas.drawText(centerText, cx, cy, textPaint);
		}
	}

	@Override
	protected Highlight getHighlightByTouchPoint(float x, float y) {
		PieDataSet set = data.getDataSet();
		float total = data.getYValueSum();
		float dx = x - getWidth() / 2f;
		float dy = y - getHeight() / 2f;
		double dist = Math.sqrt(dx * dx + dy * dy);
		float r = radius();
		if (set == null || total <= 0f || dist > r || dist < r * holeRadiusPercent / 100f) {
			return null;
		}
		// Degrees clockwise from the top, where the first slice starts.
		double touch = (Math.toDegrees(Math.atan2(dy, dx)) + 90d + 360d) % 360d;
		float start = 0f;
		List<Entry> entries = set.getYVals();
		for (int i = 0; i < entries.size(); i++) {
			float sweep = Math.abs(entries.get(i).getVal()) / total * 360f;
			if (touch >= start && touch < start + sweep) {
				return new Highlight(entries.get(i).getXIndex(), 0);
			}
			start += sweep;
		}
		return null;
	}
}
