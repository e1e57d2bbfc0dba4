/*
 * Takes only an XYChart and has no touch zoom or pan, unlike achartengine's.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.XYChart;

/**
 * Stand-in for the chart library's chart view: a View that draws the chart it was given.
 */
public class GraphicalView extends View {

	private final XYChart chart;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, XYChart chart) {
		super(context);
		this.chart = chart;
	}

	/** Redraws the chart. */
	public void repaint() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		chart.draw(canvas, getWidth(), getHeight(), paint);
	}
}
