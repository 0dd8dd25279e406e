// Stand-in for the MPAndroidChart library's LineChart: draws its lines with plain paths over a grid and a left axis; a tap selects the nearest x index.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class LineChart extends Chart<LineData> {
	/**
	 * Fixed number of left-axis labels, spaced evenly from the range's min to its max; the
	 * library's YAxis defaults to six labels rounded to neat steps.
	 */
	private static final int Y_LABELS = 5;
	private boolean drawBorders;
	private boolean drawGridBackground = true;
	private int gridBackgroundColor = 0xFFF0F0F0;
	private boolean pinchZoom;
	private final XAxis xAxis = new XAxis();
	private final YAxis axisLeft = new YAxis();
	private final YAxis axisRight = new YAxis();
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF content = new RectF();

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setDrawBorders(boolean enabled) {
		drawBorders = enabled;
		invalidate();
	}

	public void setDrawGridBackground(boolean enabled) {
		drawGridBackground = enabled;
		invalidate();
	}

	public void setGridBackgroundColor(int color) {
		gridBackgroundColor = color;
		invalidate();
	}

	/** Kept only: this chart does not zoom. */
	public void setPinchZoom(boolean enabled) {
		pinchZoom = enabled;
	}

	public boolean isPinchZoomEnabled() {
		return pinchZoom;
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	private float yMin() {
		float min = 0f;
		for (LineDataSet set : data.getDataSets()) {
			min = Math.min(min, set.getYMin());
		}
		return min;
	}

	private float yMax() {
		float max = 0f;
		for (LineDataSet set : data.getDataSets()) {
			max = Math.max(max, set.getYMax());
		}
		// The top of the range is the largest value itself, without the library's default ten
		// percent of space above it.
		return max > yMin() ? max : yMin() + 1f;
	}

	private int xCount() {
		int count = data.getXVals().size();
		for (LineDataSet set : data.getDataSets()) {
			for (Entry e : set.getYVals()) {
				count = Math.max(count, e.getXIndex() + 1);
			}
		}
		return count;
	}

	private float xPos(int xIndex) {
		int count = xCount();
		return count <= 1 ? content.left : content.left + content.width() * xIndex / (count - 1);
	}

	private float yPos(float value) {
		float min = yMin();
		return content.bottom - (value - min) / (yMax() - min) * content.height() * phaseY;
	}

	@Override
	protected void drawData(Canvas canvas) {
		float pad = dp(8);
		textPaint.setTextSize(dp(axisLeft.getTextSize()));
		float left = axisLeft.isEnabled() ? textPaint.measureText(format(yMax())) + pad * 1.5f : pad;
		float labelRoom = xAxis.isEnabled() ? dp(xAxis.getTextSize()) + pad : 0f;
		boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
		content.set(left, pad + (xBottom ? 0f : labelRoom), getWidth() - pad, getHeight() - pad - (xBottom ? labelRoom : 0f));
		if (content.width() <= 0f || content.height() <= 0f) {
			return;
		}
		linePaint.setStyle(Paint.Style.FILL);
		if (drawGridBackground) {
			linePaint.setColor(gridBackgroundColor);
			canvas.drawRect(content, linePaint);
		}
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(dp(0.5f));
		float min = yMin();
		float max = yMax();
		if (axisLeft.isEnabled()) {
			textPaint.setColor(axisLeft.getTextColor());
			textPaint.setTextAlign(Paint.Align.RIGHT);
			for (int i = 0; i < Y_LABELS; i++) {
				float value = min + (max - min) * i / (Y_LABELS - 1);
				float y = content.bottom - content.height() * i / (Y_LABELS - 1);
				canvas.drawText(format(value), content.left - pad / 2f, y, textPaint);
				if (axisLeft.isDrawGridLinesEnabled()) {
					linePaint.setColor(axisLeft.getGridColor());
					canvas.drawLine(content.left, y, content.right, y, linePaint);
				}
			}
			if (axisLeft.isDrawAxisLineEnabled()) {
				linePaint.setColor(axisLeft.getAxisLineColor());
				canvas.drawLine(content.left, content.top, content.left, content.bottom, linePaint);
			}
		}
		// Only the right axis line is drawn here; the library also draws that axis's labels and
		// grid lines by default.
		if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
			linePaint.setColor(axisRight.getAxisLineColor());
			canvas.drawLine(content.right, content.top, content.right, content.bottom, linePaint);
		}
		if (xAxis.isEnabled()) {
			float axisY = xBottom ? content.bottom : content.top;
			if (xAxis.isDrawAxisLineEnabled()) {
				linePaint.setColor(xAxis.getAxisLineColor());
				canvas.drawLine(content.left, axisY, content.right, axisY, linePaint);
			}
			List<String> labels = data.getXVals();
			textPaint.setTextSize(dp(xAxis.getTextSize()));
			textPaint.setColor(xAxis.getTextColor());
			textPaint.setTextAlign(Paint.Align.CENTER);
			// Every step-th label is drawn so that about six show, rather than the library's
			// spacing measured from the label widths to avoid overlap.
			int step = Math.max(1, labels.size() / 6);
			for (int i = 0; i < labels.size(); i += step) {
				if (xAxis.isDrawGridLinesEnabled()) {
					linePaint.setColor(xAxis.getGridColor());
					canvas.drawLine(xPos(i), content.top, xPos(i), content.bottom, linePaint);
				}
				canvas.drawText(labels.get(i), xPos(i), xBottom ? content.bottom + labelRoom - pad / 2f : content.top - pad / 2f, textPaint);
			}
		}
		if (drawBorders) {
			linePaint.setColor(0xFF000000);
			canvas.drawRect(content, linePaint);
		}
		for (int s = 0; s < data.getDataSetCount(); s++) {
			drawLine(canvas, s, data.getDataSets().get(s));
		}
	}

	private void drawLine(Canvas canvas, int dataSetIndex, LineDataSet set) {
		List<Entry> entries = set.getYVals();
		int shown = (int) Math.ceil(entries.size() * phaseX);
		if (shown == 0) {
			return;
		}
		Path path = new Path();
		float prevX = xPos(entries.get(0).getXIndex());
		float prevY = yPos(entries.get(0).getVal());
		path.moveTo(prevX, prevY);
		for (int i = 1; i < shown; i++) {
			float x = xPos(entries.get(i).getXIndex());
			float y = yPos(entries.get(i).getVal());
			if (set.isDrawCubicEnabled()) {
				float dx = (x - prevX) * set.getCubicIntensity();
				path.cubicTo(prevX + dx, prevY, x - dx, y, x, y);
			} else {
				path.lineTo(x, y);
			}
			prevX = x;
			prevY = y;
		}
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(dp(set.getLineWidth()));
		linePaint.setColor(set.getColor(0));
		canvas.drawPath(path, linePaint);
		textPaint.setTextSize(dp(data.getValueTextSize()));
		textPaint.setColor(data.getValueTextColor());
		textPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < shown; i++) {
			Entry e = entries.get(i);
			float x = xPos(e.getXIndex());
			float y = yPos(e.getVal());
			if (set.isDrawCirclesEnabled()) {
				linePaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(x, y, dp(3), linePaint);
			}
			if (set.isDrawValuesEnabled()) {
				String label = data.getValueFormatter() != null ? data.getValueFormatter().getFormattedValue(e.getVal())
						: format(e.getVal());
				canvas.drawText(label, x, y - dp(5), textPaint);
			}
			if (set.isDrawHighlightIndicatorsEnabled() && isHighlighted(dataSetIndex, e.getXIndex())) {
				linePaint.setStyle(Paint.Style.STROKE);
				linePaint.setStrokeWidth(dp(1));
				// Both lines use the data set's own colour, not the separate highlight colour the
				// library draws them in.
				canvas.drawLine(x, content.top, x, content.bottom, linePaint);
				canvas.drawLine(content.left, y, content.right, y, linePaint);
			}
		}
	}

	private static String format(float value) {
		return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.format("%.1f", value);
	}

	@Override
	protected Highlight getHighlightByTouchPoint(float x, float y) {
		if (data.getDataSetCount() == 0 || !content.contains(x, y)) {
			return null;
		}
		int count = xCount();
		int xIndex = count <= 1 ? 0 : Math.round((x - content.left) / content.width() * (count - 1));
		// Always data set 0, where the library picks the data set whose value lies nearest the
		// touch.
		return new Highlight(xIndex, 0);
	}
}
