package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the chart library's multiple-series renderer: the chart-wide settings (title, axis
 * titles and ranges, text sizes, colours, labels) and one series renderer per series, in the
 * dataset's order. A range bound left unset (NaN) is taken from the data.
 */
public class XYMultipleSeriesRenderer {

	private String chartTitle = "";
	/**
	 * The axis titles and their text size, label settings, point size, pan, zoom, legend, grid and
	 * x text labels are stored but never read by this stub's charts, unlike the library.
	 */
	private String xTitle = "";
	private String yTitle = "";
	private float chartTitleTextSize = 10f;
	private float axisTitleTextSize = 10f;
	private float labelsTextSize = 10f;
	private float pointSize = 3f;
	private double xMin = Double.NaN;
	private double xMax = Double.NaN;
	private double yMin = Double.NaN;
	private double yMax = Double.NaN;
	private boolean panX = true;
	private boolean panY = true;
	private boolean zoomX = true;
	private boolean zoomY = true;
	private boolean showLabels = true;
	private boolean showLegend = true;
	private boolean showGrid;
	private int axesColor = Color.LTGRAY;
	private int labelsColor = Color.LTGRAY;
	private int xLabels = 5;
	private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	private final List<SimpleSeriesRenderer> seriesRenderers = new ArrayList<SimpleSeriesRenderer>();

	/** Sets the chart title. */
	public void setChartTitle(String chartTitle) {
		this.chartTitle = chartTitle;
	}

	/** Sets the x-axis title. */
	public void setXTitle(String xTitle) {
		this.xTitle = xTitle;
	}

	/** Sets the y-axis title. */
	public void setYTitle(String yTitle) {
		this.yTitle = yTitle;
	}

	/** Sets the chart title's text size, in pixels. */
	public void setChartTitleTextSize(float chartTitleTextSize) {
		this.chartTitleTextSize = chartTitleTextSize;
	}

	/** Sets the axis titles' text size, in pixels. */
	public void setAxisTitleTextSize(float axisTitleTextSize) {
		this.axisTitleTextSize = axisTitleTextSize;
	}

	/** Sets the axis labels' text size, in pixels. */
	public void setLabelsTextSize(float labelsTextSize) {
		this.labelsTextSize = labelsTextSize;
	}

	/** Sets the size of the point marks, in pixels. */
	public void setPointSize(float pointSize) {
		this.pointSize = pointSize;
	}

	/** Sets the bottom of the y range. */
	public void setYAxisMin(double yMin) {
		this.yMin = yMin;
	}

	/** Sets the top of the y range. */
	public void setYAxisMax(double yMax) {
		this.yMax = yMax;
	}

	/** Sets the start of the x range. The stand-in has one scale, so the scale index is not used. */
	public void setXAxisMin(double xMin, int scale) {
		this.xMin = xMin;
	}

	/** Sets the end of the x range. The stand-in has one scale, so the scale index is not used. */
	public void setXAxisMax(double xMax, int scale) {
		this.xMax = xMax;
	}

	/** Sets whether the chart can be panned along x and y. */
	public void setPanEnabled(boolean panX, boolean panY) {
		this.panX = panX;
		this.panY = panY;
	}

	/** Sets whether the chart can be zoomed along x and y. */
	public void setZoomEnabled(boolean zoomX, boolean zoomY) {
		this.zoomX = zoomX;
		this.zoomY = zoomY;
	}

	/** Sets whether the axis labels are shown. */
	public void setShowLabels(boolean showLabels) {
		this.showLabels = showLabels;
	}

	/** Sets whether the legend is shown. */
	public void setShowLegend(boolean showLegend) {
		this.showLegend = showLegend;
	}

	/** Sets whether the grid is shown. */
	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}

	/** Sets the colour of the axes. */
	public void setAxesColor(int axesColor) {
		this.axesColor = axesColor;
	}

	/** Sets the colour of the labels and titles. */
	public void setLabelsColor(int labelsColor) {
		this.labelsColor = labelsColor;
	}

	/** Sets how many numeric x labels are shown; 0 leaves only the text labels. */
	public void setXLabels(int xLabels) {
		this.xLabels = xLabels;
	}

	/** Adds a text label at the given x value. */
	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	/** Adds the renderer of the next series. */
	public void addSeriesRenderer(SimpleSeriesRenderer seriesRenderer) {
		seriesRenderers.add(seriesRenderer);
	}

	/** Returns the number of series renderers added. */
	public int getSeriesRendererCount() {
		return seriesRenderers.size();
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return seriesRenderers.get(index);
	}

	public String getChartTitle() {
		return chartTitle;
	}

	public float getChartTitleTextSize() {
		return chartTitleTextSize;
	}

	public double getXMin() {
		return xMin;
	}

	public double getXMax() {
		return xMax;
	}

	public double getYMin() {
		return yMin;
	}

	public double getYMax() {
		return yMax;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public int getLabelsColor() {
		return labelsColor;
	}
}
