package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Stand-in for the chart library's chart view: a View that draws the chart it was given.
 */
public class a_2 extends View {

	private final org.achartengine.a.c chart;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public a_2(Context context, org.achartengine.a.c chart) {
		super(context);
		this.chart = chart;
	}

	/** Redraws the chart. */
	public void e() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		chart.draw(canvas, getWidth(), getHeight(), paint);
	}
}
