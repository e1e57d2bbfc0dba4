package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Stand-in for the chart library's XY chart base: holds a dataset and its renderer and draws the
 * chart title, the axes and each series in its renderer's colour, scaled to the axis range.
 * Subclasses draw a series as lines or bars.
 */
public abstract class XYChart {

	/** Gap kept around the title and the plot area, in pixels. */
	private static final float PAD = 10f;

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;

	protected XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	/** Draws the chart into the area (0, 0, width, height) of the canvas. */
	public void draw(Canvas canvas, int width, int height, Paint paint) {
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0f);
		paint.setColor(renderer.getLabelsColor());
		paint.setTextSize(renderer.getChartTitleTextSize());
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(renderer.getChartTitle(), width / 2f, PAD - paint.ascent(), paint);

		float left = PAD;
		float top = PAD - paint.ascent() + paint.descent() + PAD;
		float right = width - PAD;
		float bottom = height - PAD;
		if (right <= left || bottom <= top) {
			return;
		}

		// Only the title, two axis lines and the series are drawn; the library's chart also draws
		// axis labels, axis titles, a legend and a grid when the renderer asks for them.
		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);

		double[] xRange = range(renderer.getXMin(), renderer.getXMax(), true);
		double[] yRange = range(renderer.getYMin(), renderer.getYMax(), false);
		if (xRange == null || yRange == null) {
			return;
		}
		float xScale = (float) ((right - left) / (xRange[1] - xRange[0]));
		float yScale = (float) ((bottom - top) / (yRange[1] - yRange[0]));
		// Bars grow from y = 0, or from the nearer edge when 0 is outside the range.
		double base = Math.min(Math.max(0, yRange[0]), yRange[1]);
		float baseY = bottom - (float) (base - yRange[0]) * yScale;

		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
		for (int i = 0; i < count; i++) {
			XYSeries series = dataset.getSeriesAt(i);
			int n = series.getItemCount();
			float[] xs = new float[n];
			float[] ys = new float[n];
			for (int j = 0; j < n; j++) {
				xs[j] = left + (float) (series.getX(j) - xRange[0]) * xScale;
				ys[j] = bottom - (float) (series.getY(j) - yRange[0]) * yScale;
			}
			SimpleSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(i);
			paint.setColor(seriesRenderer.getColor());
			drawSeries(canvas, paint, seriesRenderer, xs, ys, right - left, baseY);
		}
		canvas.restore();
	}

	/**
	 * Draws one series whose points are already in pixels. plotWidth is the width of the plot area
	 * and baseY the pixel row of the bars' base line.
	 */
	protected abstract void drawSeries(Canvas canvas, Paint paint,
			SimpleSeriesRenderer seriesRenderer, float[] xs, float[] ys, float plotWidth, float baseY);

	/**
	 * Returns {min, max} for the x or y axis: the renderer's bound where set, the data's
	 * otherwise, widened to a span of 2 around its middle if empty. Returns null when a bound is
	 * neither set nor found in the data.
	 */
	private double[] range(double min, double max, boolean x) {
		double dataMin = Double.NaN;
		double dataMax = Double.NaN;
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			XYSeries series = dataset.getSeriesAt(i);
			for (int j = 0; j < series.getItemCount(); j++) {
				double value = x ? series.getX(j) : series.getY(j);
				if (Double.isNaN(dataMin) || value < dataMin) {
					dataMin = value;
				}
				if (Double.isNaN(dataMax) || value > dataMax) {
					dataMax = value;
				}
			}
		}
		if (Double.isNaN(min)) {
			min = dataMin;
		}
		if (Double.isNaN(max)) {
			max = dataMax;
		}
		if (Double.isNaN(min) || Double.isNaN(max)) {
			return null;
		}
		if (max <= min) {
			double middle = (min + max) / 2;
			min = middle - 1;
			max = middle + 1;
		}
		return new double[] {min, max};
	}
}
