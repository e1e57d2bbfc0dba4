package org.achartengine.renderer;

import android.graphics.Color;

/**
 * Stand-in for the chart library's series renderer: how one series is drawn (its colour, and
 * whether its values are written on the chart).
 */
public class SimpleSeriesRenderer {

	private int color = Color.BLUE;
	private boolean displayValues;
	private float valuesTextSize = 10f;

	/** Sets the series colour. */
	public void setColor(int color) {
		this.color = color;
	}

	/** Sets whether the values are written on the chart. */
	public void setDisplayChartValues(boolean displayValues) {
		// Stored but never read: no chart in this stub writes values on the chart, unlike the
		// library.
		this.displayValues = displayValues;
	}

	/** Sets the text size of the written values, in pixels. */
	public void setChartValuesTextSize(float valuesTextSize) {
		this.valuesTextSize = valuesTextSize;
	}

	public int getColor() {
		return color;
	}
}
