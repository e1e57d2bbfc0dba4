package org.achartengine.a;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Stand-in for the chart library's time chart: each series, with times as x values, is drawn as a
 * plain line in the series renderer's colour and line width.
 */
public class g extends c {

	/** Format of the time labels, e.g. "d/M H:mm". The stand-in draws no labels. */
	private String dateFormat;

	public g(org.achartengine.b.d dataset, org.achartengine.c.d renderer) {
		super(dataset, renderer);
	}

	/** Sets the format of the time labels. */
	public void a(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	@Override
	protected void drawSeries(Canvas canvas, Paint paint,
			org.achartengine.c.c seriesRenderer, float[] xs, float[] ys, float plotWidth, float baseY) {
		float lineWidth = 1f;
		if (seriesRenderer instanceof org.achartengine.c.e) {
			lineWidth = ((org.achartengine.c.e) seriesRenderer).getLineWidth();
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(lineWidth);
		for (int i = 1; i < xs.length; i++) {
			canvas.drawLine(xs[i - 1], ys[i - 1], xs[i], ys[i], paint);
		}
	}
}
