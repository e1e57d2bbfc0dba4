package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Stand-in for the chart library's bar chart: each point of a series is drawn as a bar from the
 * base line, half as wide as its share of the plot, in the series renderer's colour.
 */
public class BarChart extends XYChart {

	/** The bar chart types. */
	public enum Type {
		/** The plain bar type that Charts asks for. */
		DEFAULT
	}

	/** The bar type, e.g. Type.DEFAULT. The stand-in draws every type the same way. */
	private final Type type;

	/**
	 * Unlike the library's Type enum, which also has a stacked type, this stub's Type has only
	 * DEFAULT.
	 */
	public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
		super(dataset, renderer);
		this.type = type;
	}

	@Override
	protected void drawSeries(Canvas canvas, Paint paint,
			SimpleSeriesRenderer seriesRenderer, float[] xs, float[] ys, float plotWidth, float baseY) {
		if (xs.length == 0) {
			return;
		}
		float halfWidth = plotWidth / xs.length / 4f;
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < xs.length; i++) {
			canvas.drawRect(xs[i] - halfWidth, Math.min(ys[i], baseY),
					xs[i] + halfWidth, Math.max(ys[i], baseY), paint);
		}
	}
}
