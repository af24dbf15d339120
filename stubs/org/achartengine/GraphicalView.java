// Stand-in for achartengine (not served by any registry): a view drawing a line chart from its dataset
// and renderer, panned sideways by dragging within the renderer's pan limits.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;
import java.util.TreeMap;

public class GraphicalView extends View {

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastX;

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	public void repaint() {
		postInvalidate();
	}

	/** min X, max X, min Y, max Y: the renderer's, or the data's where it gives none. */
	private double[] range() {
		XYMultipleSeriesRenderer r = renderer;
		double[] range = { r.getXAxisMin(), r.getXAxisMax(), r.getYAxisMin(), r.getYAxisMax() };
		double[] data = { Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY };
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				data[0] = Math.min(data[0], series.getX(i));
				data[1] = Math.max(data[1], series.getX(i));
				data[2] = Math.min(data[2], series.getY(i));
				data[3] = Math.max(data[3], series.getY(i));
			}
		}
		for (int k = 0; k < 4; k++) {
			if (Double.isNaN(range[k])) {
				range[k] = Double.isInfinite(data[k]) ? k % 2 : data[k];
			}
		}
		for (int k = 0; k < 4; k += 2) {
			if (range[k + 1] <= range[k]) {
				range[k + 1] = range[k] + 1;
			}
		}
		return range;
	}

	private static String format(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 100) / 100.0);
	}

	/** The numeric labels (count from the renderer, 0 for none) and the text labels given. */
	private static Map<Double, String> labels(int count, double min, double max, Map<Double, String> texts) {
		Map<Double, String> labels = new TreeMap<Double, String>();
		for (int i = 0; count > 0 && i <= count; i++) {
			double v = min + i * (max - min) / count;
			labels.put(v, format(v));
		}
		labels.putAll(texts);
		return labels;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		XYMultipleSeriesRenderer r = renderer;
		int[] m = r.getMargins();
		float left = m[1], top = m[0], right = getWidth() - m[3], bottom = getHeight() - m[2];
		double[] range = range();
		double sx = (right - left) / (range[1] - range[0]), sy = (bottom - top) / (range[3] - range[2]);
		canvas.drawColor(r.getMarginsColor());
		paint.setStyle(Paint.Style.FILL);
		if (r.isApplyBackgroundColor()) {
			paint.setColor(r.getBackgroundColor());
			canvas.drawRect(left, top, right, bottom, paint);
		}
		float textSize = r.getLabelsTextSize();
		paint.setTextSize(textSize);
		paint.setStrokeWidth(1);
		// Y labels and grid lines
		Paint.Align yAlign = r.getYLabelsAlign();
		float ty = yAlign == Paint.Align.RIGHT ? left - 4 : yAlign == Paint.Align.LEFT ? 4 : left / 2;
		for (Map.Entry<Double, String> e : labels(r.getYLabels(), range[2], range[3], r.getYTextLabels()).entrySet()) {
			float py = (float) (bottom - (e.getKey() - range[2]) * sy);
			if (py < top - 0.5f || py > bottom + 0.5f) {
				continue;
			}
			if (r.isShowGrid()) {
				paint.setColor(r.getGridColor());
				canvas.drawLine(left, py, right, py, paint);
			}
			paint.setColor(r.getYLabelsColor());
			paint.setTextAlign(yAlign);
			canvas.drawText(e.getValue(), ty, py + textSize / 3, paint);
		}
		// X labels and grid lines
		for (Map.Entry<Double, String> e : labels(r.getXLabels(), range[0], range[1], r.getXTextLabels()).entrySet()) {
			float px = (float) (left + (e.getKey() - range[0]) * sx);
			if (px < left - 0.5f || px > right + 0.5f) {
				continue;
			}
			if (r.isShowGrid()) {
				paint.setColor(r.getGridColor());
				canvas.drawLine(px, top, px, bottom, paint);
			}
			paint.setColor(r.getXLabelsColor());
			paint.setTextAlign(r.getXLabelsAlign());
			canvas.drawText(e.getValue(), px, bottom + textSize + 4, paint);
		}
		paint.setColor(r.getAxesColor());
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);
		// the lines, with their points
		float pointSize = r.getPointSize();
		canvas.save();
		canvas.clipRect(left - pointSize, top - pointSize, right + pointSize, bottom + pointSize);
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer sr = r.getSeriesRendererAt(s);
			Path line = new Path(), marks = new Path();
			for (int i = 0; i < series.getItemCount(); i++) {
				float px = (float) (left + (series.getX(i) - range[0]) * sx);
				float py = (float) (bottom - (series.getY(i) - range[2]) * sy);
				if (i == 0) {
					line.moveTo(px, py);
				} else {
					line.lineTo(px, py);
				}
				if (sr.getPointStyle() == PointStyle.CIRCLE) {
					marks.addCircle(px, py, pointSize, Path.Direction.CW);
				} else if (sr.getPointStyle() == PointStyle.TRIANGLE) {
					marks.moveTo(px, py - pointSize);
					marks.lineTo(px + pointSize, py + pointSize);
					marks.lineTo(px - pointSize, py + pointSize);
					marks.close();
				}
			}
			paint.setColor(sr.getColor());
			paint.setStrokeWidth(sr.getLineWidth());
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(line, paint);
			paint.setStyle(sr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawPath(marks, paint);
		}
		canvas.restore();
		// legend along the bottom: a short line in each series' colour and its title
		float legendSize = r.getLegendTextSize(), lx = left, ly = getHeight() - legendSize / 2;
		paint.setTextSize(legendSize);
		paint.setTextAlign(Paint.Align.LEFT);
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			String title = dataset.getSeriesAt(s).getTitle();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(r.getSeriesRendererAt(s).getColor());
			canvas.drawRect(lx, ly - legendSize / 2, lx + legendSize, ly - legendSize / 3, paint);
			paint.setColor(r.getXLabelsColor());
			canvas.drawText(title == null ? "" : title, lx + legendSize * 1.3f, ly, paint);
			lx += legendSize * 2.5f + paint.measureText(title == null ? "" : title);
		}
	}

	/**
	 * Only a horizontal drag pans here, and only the X pan limits clamp it. In achartengine the
	 * touch handler also pans Y, zooms by pinch when the zoom flags allow, and supports point
	 * selection when clicks are enabled. This view reads none of those settings or the Y limits.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (renderer.isPanXEnabled()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				lastX = event.getX();
				getParent().requestDisallowInterceptTouchEvent(true);
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				double[] range = range();
				int[] m = renderer.getMargins();
				double dx = (lastX - event.getX()) * (range[1] - range[0]) / (getWidth() - m[1] - m[3]);
				double[] limits = renderer.getPanLimits();
				if (limits != null) {
					dx = Math.max(limits[0] - range[0], Math.min(limits[1] - range[1], dx));
				}
				renderer.setXAxisMin(range[0] + dx);
				renderer.setXAxisMax(range[1] + dx);
				lastX = event.getX();
				invalidate();
			}
		}
		super.onTouchEvent(event);
		return true;
	}
}
