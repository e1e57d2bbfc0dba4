package org.achartengine.b;

import java.util.Date;

/**
 * Stand-in for the chart library's time series: an XY series whose x values are times in
 * milliseconds.
 */
public class c extends b {

	public c(String title) {
		super(title);
	}

	/** Adds a point at the given time. */
	public void a(Date date, double value) {
		add(date.getTime(), value);
	}
}
