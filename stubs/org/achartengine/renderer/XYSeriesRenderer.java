package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

/**
 * Stand-in for the chart library's XY series renderer: a series renderer with line width, point
 * style and fill settings for a line series.
 */
public class XYSeriesRenderer extends SimpleSeriesRenderer {

	/**
	 * The point style and fill settings are stored but never read, since this stub's time chart
	 * draws only the line.
	 */
	private PointStyle pointStyle = PointStyle.POINT;
	private float lineWidth = 1f;
	private boolean fillBelowLine;
	private int fillColor = Color.BLUE;
	private boolean fillPoints;

	/** Sets the mark drawn at each point. */
	public void setPointStyle(PointStyle pointStyle) {
		this.pointStyle = pointStyle;
	}

	/** Sets the line width, in pixels. */
	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	/** Sets whether the area below the line is filled. */
	public void setFillBelowLine(boolean fillBelowLine) {
		this.fillBelowLine = fillBelowLine;
	}

	/** Sets the colour of the area below the line. */
	public void setFillBelowLineColor(int fillColor) {
		this.fillColor = fillColor;
	}

	/** Sets whether the point marks are filled. */
	public void setFillPoints(boolean fillPoints) {
		this.fillPoints = fillPoints;
	}

	public float getLineWidth() {
		return lineWidth;
	}
}
