package org.achartengine.a;

/**
 * Stand-in for the chart library's point styles: the mark drawn at each point of a line series.
 */
public enum d {
	POINT,
	CIRCLE
}
