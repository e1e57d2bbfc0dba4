package org.achartengine.model;

import java.util.Date;

/**
 * Stand-in for the chart library's time series: an XY series whose x values are times in
 * milliseconds.
 */
public class TimeSeries extends XYSeries {

	public TimeSeries(String title) {
		super(title);
	}

	/** Adds a point at the given time. */
	public void add(Date date, double value) {
		add(date.getTime(), value);
	}
}
