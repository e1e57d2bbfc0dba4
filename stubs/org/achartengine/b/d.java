package org.achartengine.b;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chart library's dataset: the XY series a chart draws, in the order they were
 * added.
 */
public class d {

	private final List<b> series = new ArrayList<b>();

	/** Adds a series. */
	public void a(b s) {
		series.add(s);
	}

	/** Returns the number of series. */
	public int a() {
		return series.size();
	}

	public b getSeriesAt(int index) {
		return series.get(index);
	}
}
