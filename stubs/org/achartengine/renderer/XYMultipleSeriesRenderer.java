// Stand-in for achartengine (not served by any registry): how a chart is drawn (axes, labels, margins,
// colours) and one renderer per line, in the dataset's order.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {

	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	private final Map<Double, String> yTextLabels = new TreeMap<Double, String>();
	private float axisTitleTextSize = 12, chartTitleTextSize = 15, labelsTextSize = 10, legendTextSize = 12;
	private float pointSize = 3;
	private int legendHeight, yLabels = 5, xLabels = 5, selectableBuffer = 15;
	private int[] margins = { 20, 30, 10, 20 };
	private int marginsColor = Color.TRANSPARENT, backgroundColor = Color.BLACK, gridColor = Color.GRAY;
	private int axesColor = Color.LTGRAY, xLabelsColor = Color.LTGRAY, yLabelsColor = Color.LTGRAY;
	private boolean applyBackgroundColor, showGrid, fitLegend, clickEnabled;
	private boolean panX = true, panY = true, zoomX = true, zoomY = true;
	private Paint.Align xLabelsAlign = Paint.Align.CENTER, yLabelsAlign = Paint.Align.CENTER;
	private double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN;
	private double[] panLimits;

	public void addSeriesRenderer(XYSeriesRenderer r) { renderers.add(r); }
	public int getSeriesRendererCount() { return renderers.size(); }
	public XYSeriesRenderer getSeriesRendererAt(int i) { return renderers.get(i); }
	public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }
	public Map<Double, String> getXTextLabels() { return xTextLabels; }
	public void addYTextLabel(double y, String text) { yTextLabels.put(y, text); }
	public Map<Double, String> getYTextLabels() { return yTextLabels; }

	/**
	 * The axis and chart title sizes, legend height and fit legend are stored but never read. This
	 * view draws no chart or axis titles and lays the legend out itself, whereas achartengine uses
	 * them to draw titles and size the legend area.
	 */
	public void setAxisTitleTextSize(float size) { axisTitleTextSize = size; }
	public void setChartTitleTextSize(float size) { chartTitleTextSize = size; }
	public void setLabelsTextSize(float size) { labelsTextSize = size; }
	public float getLabelsTextSize() { return labelsTextSize; }
	public void setLegendTextSize(float size) { legendTextSize = size; }
	public float getLegendTextSize() { return legendTextSize; }
	public void setLegendHeight(int height) { legendHeight = height; }
	public void setFitLegend(boolean fit) { fitLegend = fit; }
	public void setPointSize(float size) { pointSize = size; }
	public float getPointSize() { return pointSize; }

	/** Margins: top, left, bottom, right. */
	public void setMargins(int[] m) { margins = m; }
	public int[] getMargins() { return margins; }
	public void setMarginsColor(int color) { marginsColor = color; }
	public int getMarginsColor() { return marginsColor; }
	public void setBackgroundColor(int color) { backgroundColor = color; }
	public int getBackgroundColor() { return backgroundColor; }
	public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }
	public boolean isApplyBackgroundColor() { return applyBackgroundColor; }
	public void setShowGrid(boolean show) { showGrid = show; }
	public boolean isShowGrid() { return showGrid; }
	public void setGridColor(int color) { gridColor = color; }
	public int getGridColor() { return gridColor; }
	public void setAxesColor(int color) { axesColor = color; }
	public int getAxesColor() { return axesColor; }

	/** How many numeric labels each axis gets besides its text labels (0: none). */
	public void setXLabels(int n) { xLabels = n; }
	public int getXLabels() { return xLabels; }
	public void setYLabels(int n) { yLabels = n; }
	public int getYLabels() { return yLabels; }
	public void setXLabelsAlign(Paint.Align align) { xLabelsAlign = align; }
	public Paint.Align getXLabelsAlign() { return xLabelsAlign; }
	public void setYLabelsAlign(Paint.Align align) { yLabelsAlign = align; }
	public Paint.Align getYLabelsAlign() { return yLabelsAlign; }
	public void setXLabelsColor(int color) { xLabelsColor = color; }
	public int getXLabelsColor() { return xLabelsColor; }
	/**
	 * The scale is ignored and one colour serves all Y labels; achartengine keeps a Y label colour
	 * for each scale.
	 */
	public void setYLabelsColor(int scale, int color) { yLabelsColor = color; }
	public int getYLabelsColor() { return yLabelsColor; }

	public void setXAxisMin(double min) { xMin = min; }
	public double getXAxisMin() { return xMin; }
	public void setXAxisMax(double max) { xMax = max; }
	public double getXAxisMax() { return xMax; }
	public void setYAxisMin(double min) { yMin = min; }
	public double getYAxisMin() { return yMin; }
	public void setYAxisMax(double max) { yMax = max; }
	public double getYAxisMax() { return yMax; }

	/** Pan limits: min X, max X, min Y, max Y. */
	public void setPanLimits(double[] limits) { panLimits = limits; }
	public double[] getPanLimits() { return panLimits; }
	public void setPanEnabled(boolean x, boolean y) { panX = x; panY = y; }
	public boolean isPanXEnabled() { return panX; }
	/**
	 * Zoom, click and the selectable buffer are only stored, so no zoom or point selection follows
	 * from them, unlike achartengine.
	 */
	public void setZoomEnabled(boolean x, boolean y) { zoomX = x; zoomY = y; }
	public void setClickEnabled(boolean enabled) { clickEnabled = enabled; }
	public void setSelectableBuffer(int buffer) { selectableBuffer = buffer; }
}
