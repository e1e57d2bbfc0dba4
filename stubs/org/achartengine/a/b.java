package org.achartengine.a;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Stand-in for the chart library's bar chart: each point of a series is drawn as a bar from the
 * base line, half as wide as its share of the plot, in the series renderer's colour.
 */
public class b extends c {

	/** The bar chart types. */
	public static final class a {

		/** The plain bar type that Charts asks for. */
		public static final int b = 0;

		private a() {
		}
	}

	/** The bar type, e.g. a.b. The stand-in draws every type the same way. */
	private final int type;

	public b(org.achartengine.b.d dataset, org.achartengine.c.d renderer, int type) {
		super(dataset, renderer);
		this.type = type;
	}

	@Override
	protected void drawSeries(Canvas canvas, Paint paint,
			org.achartengine.c.c seriesRenderer, float[] xs, float[] ys, float plotWidth, float baseY) {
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
