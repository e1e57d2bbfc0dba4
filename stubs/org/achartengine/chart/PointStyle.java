package org.achartengine.chart;

/**
 * Stand-in for the chart library's point styles: the mark drawn at each point of a line series.
 */
public enum PointStyle {
	/**
	 * Only two of the library's point styles.
	 */
	POINT,
	CIRCLE
}
