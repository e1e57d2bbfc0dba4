package org.achartengine.c;

import android.graphics.Color;

/**
 * Stand-in for the chart library's XY series renderer: a series renderer with line width, point
 * style and fill settings for a line series.
 */
public class e extends c {

	private org.achartengine.a.d pointStyle = org.achartengine.a.d.POINT;
	private float lineWidth = 1f;
	private boolean fillBelowLine;
	private int fillColor = Color.BLUE;
	private boolean fillPoints;

	/** Sets the mark drawn at each point. */
	public void a(org.achartengine.a.d pointStyle) {
		this.pointStyle = pointStyle;
	}

	/** Sets the line width, in pixels. */
	public void b(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	/** Sets whether the area below the line is filled. */
	public void b(boolean fillBelowLine) {
		this.fillBelowLine = fillBelowLine;
	}

	/** Sets the colour of the area below the line. */
	public void b(int fillColor) {
		this.fillColor = fillColor;
	}

	/** Sets whether the point marks are filled. */
	public void c(boolean fillPoints) {
		this.fillPoints = fillPoints;
	}

	public float getLineWidth() {
		return lineWidth;
	}
}
