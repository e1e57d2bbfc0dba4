package org.achartengine.b;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chart library's category series: a title and a list of values, one per
 * category.
 */
public class a {

	private final String title;
	private final List<Double> values = new ArrayList<Double>();

	public a(String title) {
		this.title = title;
	}

	/** Adds the value of the next category. */
	public void a(double value) {
		values.add(value);
	}

	/** Returns the values as an XY series with x = 1, 2, 3 ... */
	public b a() {
		b series = new b(title);
		for (int i = 0; i < values.size(); i++) {
			series.add(i + 1, values.get(i));
		}
		return series;
	}
}
