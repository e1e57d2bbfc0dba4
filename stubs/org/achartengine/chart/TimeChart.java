package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Stand-in for the chart library's time chart: each series, with times as x values, is drawn as a
 * plain line in the series renderer's colour and line width.
 */
public class TimeChart extends XYChart {

	/** Format of the time labels, e.g. "d/M H:mm". The stand-in draws no labels. */
	private String dateFormat;

	public TimeChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(dataset, renderer);
	}

	/** Sets the format of the time labels. */
	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	@Override
	protected void drawSeries(Canvas canvas, Paint paint,
			SimpleSeriesRenderer seriesRenderer, float[] xs, float[] ys, float plotWidth, float baseY) {
		// Only the line is drawn; the renderer's point style and fill below the line are ignored,
		// unlike the library's time chart.
		float lineWidth = 1f;
		if (seriesRenderer instanceof XYSeriesRenderer) {
			lineWidth = ((XYSeriesRenderer) seriesRenderer).getLineWidth();
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(lineWidth);
		for (int i = 1; i < xs.length; i++) {
			canvas.drawLine(xs[i - 1], ys[i - 1], xs[i], ys[i], paint);
		}
	}
}
