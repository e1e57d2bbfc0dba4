package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chart library's XY series: a title and a list of (x, y) points. The time series
 * and the series that the category series hands out are of this type, and the charts draw
 * it.
 */
public class XYSeries {

	private final String title;
	private final List<Double> xs = new ArrayList<Double>();
	private final List<Double> ys = new ArrayList<Double>();

	/**
	 * The constructor and add are package-private here, while the library's are public.
	 */
	XYSeries(String title) {
		this.title = title;
	}

	void add(double x, double y) {
		xs.add(x);
		ys.add(y);
	}

	/** Returns the number of points. */
	public int getItemCount() {
		return xs.size();
	}

	public double getX(int index) {
		return xs.get(index);
	}

	public double getY(int index) {
		return ys.get(index);
	}
}
