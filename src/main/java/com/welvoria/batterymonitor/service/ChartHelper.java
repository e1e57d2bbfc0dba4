/*
 * Turns lists of battery readings into achartengine time-series datasets, builds the matching
 * renderer, and wraps both in chart views; it also shows a rating prompt. Each build*Dataset
 * method with readings makes three series in a fixed order: values from readings with plugged ==
 * 0, values from the other readings, and all values. It also writes the y-axis bounds into a
 * caller array, and those bounds can feed the min and max of buildChartRenderer. That renderer
 * adds three series renderers in the same order. The create*View methods call checkMatching before
 * building, so the dataset and renderer must have equal series counts.
 */
package com.welvoria.batterymonitor.service;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvoria.batterymonitor.R;
import com.welvoria.batterymonitor.activity.ParentTab;
import com.welvoria.batterymonitor.storage.BatteryInfo;
import com.welvoria.batterymonitor.storage.BatteryReading;
import com.welvoria.batterymonitor.util.BatteryUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.chart.TimeChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartHelper {
	
	/**
	 * Throws NullPointerException when field is null; the argument is not stored.
	 */
	public ChartHelper(Field field) {
		super();
		requireNonNull(field);
	}

	/**
	 * Returns its argument unchanged, so the check can be used inline in an expression.
	 */
	public static <T> T requireNonNull(T obj) {
        if (obj == null)
            throw new NullPointerException();
        return obj;
    }

	/**
	 * A mismatched pair fails here with IllegalArgumentException before any chart exists; the
	 * dataset from buildCategoryDataset has one series, so it needs a renderer with exactly one
	 * series renderer.
	 */
	public static GraphicalView createBarChartView(Context activity, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, BarChart.Type type) {
	    checkMatching(dataset, renderer);
	    BarChart chart = new BarChart(dataset, renderer, type);
	    return new GraphicalView(activity, chart);
	}
	
	public static GraphicalView createTimeChartView(Context activity, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, String format) {
	    checkMatching(dataset, renderer);
	    TimeChart chart = new TimeChart(dataset, renderer);
	    // The format string controls how the x-axis dates are labelled.
	    chart.setDateFormat(format);
	    return new GraphicalView(activity, chart);
	}
	
	/**
	 * temps must have room for two entries; on return temps[0] is the lowest converted temperature
	 * minus 2 and temps[1] the highest plus 2. For example, readings of 30.5 and 34.0 give {28.5,
	 * 36.0}. With an empty list the -1000 starting values remain, giving {-1002, -998}.
	 */
	public static XYMultipleSeriesDataset buildTemperatureDataset(ArrayList<BatteryReading> bRecords, double[] temps, Context activity) {
		
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		TimeSeries dischargingSeries = new TimeSeries("");
		TimeSeries chargingSeries = new TimeSeries("");
		TimeSeries series = new TimeSeries("");
		
		BatteryInfo battery = BatteryInfo.getInstance(activity);
		double max = -1000;
		double min = -1000;
		
		BatteryReading bLast = null;
		
		// Readings are processed in list order, and bLast is always the element just before bAct,
		// so a switch in plugged state is detected between neighbours.
		for (BatteryReading bAct : bRecords) {		
			double temp = BatteryUtils.convertTemperature(bAct.getTemperature(), battery.getTemperatureScale());
			
			// the first two series split the readings by plugged state, with zero-height edges at each switch
			if(bAct.getPlugged() == 0) {
				// On a switch at time t from plugged to unplugged, discharging gets (t-1, 0) and
				// (t, temp) and charging gets (t, temp) and (t+1, 0). Both filled areas meet at t
				// and drop to zero one millisecond apart, which draws a vertical edge instead of a
				// slope across the gap.
				if(bLast != null && bLast.getPlugged() != 0) {
					dischargingSeries.add(new Date(bAct.getTime()-1), 0);
					dischargingSeries.add(new Date(bAct.getTime()), temp);
					chargingSeries.add(new Date(bAct.getTime()), temp);
					chargingSeries.add(new Date(bAct.getTime()+1), 0);
				}
				else {
					dischargingSeries.add(new Date(bAct.getTime()), temp);
					chargingSeries.add(new Date(bAct.getTime()), 0);
				}
			}
			else {			
				if(bLast != null && bLast.getPlugged() == 0) {
					dischargingSeries.add(new Date(bAct.getTime()), temp);
					dischargingSeries.add(new Date(bAct.getTime()+1), 0);
					chargingSeries.add(new Date(bAct.getTime()-1), 0);
					chargingSeries.add(new Date(bAct.getTime()), temp);
				}
				else {
					// While the plugged state does not change, the inactive series is pinned at
					// zero, so only the active series shows a filled area.
					dischargingSeries.add(new Date(bAct.getTime()), 0);
					chargingSeries.add(new Date(bAct.getTime()), temp);
				}
			}
							
			// This series takes every reading unchanged and is the one drawn as the white line.
			series.add(new Date(bAct.getTime()), temp);
			
			if(min == -1000 || temp < min) {
				min = temp;
			}
		
			if(max == -1000 || temp > max) {
				max = temp;
			}
			
			bLast = bAct;
		}
		
		dataset.addSeries(dischargingSeries);
		dataset.addSeries(chargingSeries);
		dataset.addSeries(series);
		
		temps[0] = min-2;
		temps[1] = max+2;
		
        return dataset;
	}
	
	/**
	 * levels receives the lowest level minus 3 and the highest plus 3 among the shown readings.
	 * For example, levels from 40 to 55 give {37, 58}, and an empty list gives {-4, 2}.
	 */
	public static XYMultipleSeriesDataset buildRecentLevelDataset(ArrayList<BatteryReading> bRecords, int[] levels) {
		
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		TimeSeries dischargingSeries = new TimeSeries("");
		TimeSeries chargingSeries = new TimeSeries("");
		TimeSeries series = new TimeSeries("");
		
		int max = -1;
		int min = -1;
		
		BatteryReading bLast = null;
			
		// only the last 15 readings are shown
		List<BatteryReading> toShow;
		if(bRecords.size() > 15) {
			// subList returns a view backed by bRecords, so bRecords must not change size while
			// the loop runs.
			toShow = bRecords.subList(bRecords.size()-15, bRecords.size());
		}
		else {
			// clone returns Object, hence the cast; it is a shallow copy that shares the
			// BatteryReading objects.
			toShow = (List<BatteryReading>) bRecords.clone();
		}
		
		for (BatteryReading bAct : toShow) {
			
			if(bAct.getPlugged() == 0) {
				if(bLast != null && bLast.getPlugged() != 0) {
					dischargingSeries.add(new Date(bAct.getTime()-1), 0);
					dischargingSeries.add(new Date(bAct.getTime()), bAct.getLevel());
					chargingSeries.add(new Date(bAct.getTime()), bAct.getLevel());
					chargingSeries.add(new Date(bAct.getTime()+1), 0);
				}
				else {
					dischargingSeries.add(new Date(bAct.getTime()), bAct.getLevel());
					chargingSeries.add(new Date(bAct.getTime()), 0);
				}
			}
			else {			
				if(bLast != null && bLast.getPlugged() == 0) {
					dischargingSeries.add(new Date(bAct.getTime()), bAct.getLevel());
					dischargingSeries.add(new Date(bAct.getTime()+1), 0);
					chargingSeries.add(new Date(bAct.getTime()-1), 0);
					chargingSeries.add(new Date(bAct.getTime()), bAct.getLevel());
				}
				else {
					dischargingSeries.add(new Date(bAct.getTime()), 0);
					chargingSeries.add(new Date(bAct.getTime()), bAct.getLevel());
				}
			}
							
			series.add(new Date(bAct.getTime()), bAct.getLevel());
			
			if(min == -1 || bAct.getLevel() < min) {
				min = bAct.getLevel();
			}
		
			if(max == -1 || bAct.getLevel() > max) {
				max = bAct.getLevel();
			}
			
			bLast = bAct;
		}
		
		dataset.addSeries(dischargingSeries);
		dataset.addSeries(chargingSeries);
		dataset.addSeries(series);
		
		min-=3;
		levels[0] = min;
		max+=3;
		levels[1] = max;
		
        return dataset;
	}
	
	/**
	 * Reads exactly values[0] through values[6], so a shorter array throws
	 * ArrayIndexOutOfBoundsException. The y range runs from 0 to the largest value plus 30%, using
	 * integer arithmetic.
	 */
	public static XYMultipleSeriesDataset buildCategoryDataset(double[] values, int[] levels) {

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        CategorySeries series = new CategorySeries("Category");
        
        int max = -1;
        
        for (int i = 0; i < 7; i++) {
        	double val = values[i];
            series.add(val);
            if(max == -1 || val > max) {
            	// The maximum is truncated to int, so 12.7 is compared and kept as 12.
            	max = (int) val;
            }
        }
        
        dataset.addSeries(series.toXYSeries());
        levels[0] = 0;
        // Integer headroom: a max of 50 becomes 50 + 1500/100 = 65, while a max of 3 becomes 3 +
        // 90/100 = 3.
        max+=((max*30)/100);
        levels[1] = max;
        
        return dataset;
	}

	/**
	 * min and max set the y-axis bounds directly. Zoom and pan are switched off, so those bounds
	 * are what the chart shows, and text sizes come from ParentTab's shared static values.
	 */
	public static XYMultipleSeriesRenderer buildChartRenderer(String chartTitle, String xTitle, String yTitle, int min, int max, boolean showLabels, boolean circlePoints) {
		    
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		
		renderer.setChartTitle(chartTitle);
		renderer.setLabelsTextSize(ParentTab.textSizeSmall);
		renderer.setYAxisMin(min);
		renderer.setYAxisMax(max);
		renderer.setChartTitleTextSize(ParentTab.textSizeMedium);
		renderer.setAxisTitleTextSize(ParentTab.textSizeSmall);
		renderer.setPointSize(3.0F);
		renderer.setZoomEnabled(false, false);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setPanEnabled(false, false);
		renderer.setShowGrid(true);
		renderer.setShowLabels(showLabels);
		
		    
		// The three series renderers follow the order in which the build*Dataset methods add
		// their series. Red goes with the series fed by plugged == 0 readings, green with
		// the other one, and white with all readings. Reordering either side swaps the colours.
		XYSeriesRenderer dischargingRenderer = new XYSeriesRenderer();
		dischargingRenderer.setColor(BatteryUtils.colorRedFaint);
		dischargingRenderer.setPointStyle(PointStyle.POINT);
		dischargingRenderer.setFillBelowLine(true);
		dischargingRenderer.setFillBelowLineColor(BatteryUtils.colorRedFaint);
		dischargingRenderer.setFillPoints(true);
	    renderer.addSeriesRenderer(dischargingRenderer);
	    
	    XYSeriesRenderer chargingRenderer = new XYSeriesRenderer();
		chargingRenderer.setColor(BatteryUtils.colorGreenFaint);
		chargingRenderer.setPointStyle(PointStyle.POINT);
		chargingRenderer.setFillBelowLine(true);
		chargingRenderer.setFillBelowLineColor(BatteryUtils.colorGreenFaint);
		chargingRenderer.setFillPoints(true);
	    renderer.addSeriesRenderer(chargingRenderer);
		    
		XYSeriesRenderer readingsRenderer = new XYSeriesRenderer();
		readingsRenderer.setColor(Color.WHITE);
		readingsRenderer.setLineWidth(2.0F);
		
		// Only the all-readings line can show circle markers; the two filled series always use
		// plain points.
		if(circlePoints) {
			readingsRenderer.setPointStyle(PointStyle.CIRCLE);
		}
		else {
			readingsRenderer.setPointStyle(PointStyle.POINT);
		}
		
		readingsRenderer.setFillBelowLine(false);
		readingsRenderer.setFillPoints(true);
	    renderer.addSeriesRenderer(readingsRenderer);
	    
		renderer.setAxesColor(Color.WHITE);
		renderer.setLabelsColor(Color.LTGRAY);
		// The legend is hidden because all three series are built with empty titles.
		renderer.setShowLegend(false);
	    	    
	    return renderer;
	}

	/**
	 * Builds the dialog in code with three buttons stacked vertically. editor may be null, in
	 * which case the rate and no buttons only close the dialog without saving anything.
	 */
	public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
		final Dialog dialog = new Dialog(context);
		dialog.setTitle(R.string.rateapp);

		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);

		TextView tv = new TextView(context);
		tv.setText(R.string.ratetext);
		tv.setWidth(240);
		tv.setPadding(4, 0, 4, 10);
		ll.addView(tv);

		Button b1 = new Button(context);
		b1.setText(R.string.rateapp);
		b1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (editor != null) {
					// The flag is written through the caller's editor, so which preferences file
					// receives it depends on how that editor was obtained.
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}

				try {
					// The dialog is dismissed afterwards whether or not an app handled the link.
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.welvoria.batterymonitor")));
				} catch (ActivityNotFoundException e) {
					// no app store handles the link: the prompt just closes
				}

				dialog.dismiss();
			}
		});
		ll.addView(b1);

		Button b2 = new Button(context);
		b2.setText(R.string.ratelater);
		b2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reads and writes the "apprater" preferences directly rather than through editor,
				// lowering launch_count by 6. For example, 10 becomes 4, and a missing count
				// becomes -6.
				SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
				SharedPreferences.Editor edit = prefs.edit();
				long launch_count = prefs.getLong("launch_count", 0);
				edit.putLong("launch_count", launch_count - 6);
				edit.commit();
				dialog.dismiss();
			}
		});
		ll.addView(b2);

		Button b3 = new Button(context);
		b3.setText(R.string.rateno);
		b3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (editor != null) {
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
				dialog.dismiss();
			}
		});
		ll.addView(b3);

		dialog.setContentView(ll);
		dialog.show();
	}

	private static void checkMatching(XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		// Throws IllegalArgumentException when either argument is null or the series counts
		// differ; the message text is fixed.
		if (dataset == null || renderer == null || dataset.getSeriesCount() != renderer.getSeriesRendererCount()) {
			throw new IllegalArgumentException("Dataset and renderer should be"
					+ " not null and should have the same number of series");
		}
		
	}
    
	/**
	 * Throws IllegalArgumentException with no message when expression is false.
	 */
	public static void checkArgument(boolean expression) {
	    if (!expression) {
	      throw new IllegalArgumentException();
	    }
	}

	/**
	 * Uses all readings, unlike buildRecentLevelDataset, and pads the range by 100 on each side.
	 * For example, voltages from 3700 to 4150 give {3600, 4250}, and an empty list gives {-101,
	 * 99}.
	 */
	public static XYMultipleSeriesDataset buildVoltageDataset(ArrayList<BatteryReading> bRecords, int[] levels) {

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		TimeSeries dischargingSeries = new TimeSeries("");
		TimeSeries chargingSeries = new TimeSeries("");
		TimeSeries series = new TimeSeries("");
		
		int max = -1;
		int min = -1;
		
		BatteryReading bLast = null;

		for (BatteryReading bAct : bRecords) {
			
			if(bAct.getPlugged() == 0) {
				if(bLast != null && bLast.getPlugged() != 0) {
					dischargingSeries.add(new Date(bAct.getTime()-1), 0);
					// The same edge shape as in the temperature builder: paired points at t-1, t
					// and t+1 make the switch between the two filled areas vertical.
					dischargingSeries.add(new Date(bAct.getTime()), bAct.getVoltage());
					chargingSeries.add(new Date(bAct.getTime()), bAct.getVoltage());
					chargingSeries.add(new Date(bAct.getTime()+1), 0);
				}
				else {
					dischargingSeries.add(new Date(bAct.getTime()), bAct.getVoltage());
					chargingSeries.add(new Date(bAct.getTime()), 0);
				}
			}
			else {			
				if(bLast != null && bLast.getPlugged() == 0) {
					dischargingSeries.add(new Date(bAct.getTime()), bAct.getVoltage());
					dischargingSeries.add(new Date(bAct.getTime()+1), 0);
					chargingSeries.add(new Date(bAct.getTime()-1), 0);
					chargingSeries.add(new Date(bAct.getTime()), bAct.getVoltage());
				}
				else {
					dischargingSeries.add(new Date(bAct.getTime()), 0);
					chargingSeries.add(new Date(bAct.getTime()), bAct.getVoltage());
				}
			}
							
			series.add(new Date(bAct.getTime()), bAct.getVoltage());
			
			if(min == -1 || bAct.getVoltage() < min) {
				min = bAct.getVoltage();
			}
		
			if(max == -1 || bAct.getVoltage() > max) {
				max = bAct.getVoltage();
			}
			
			bLast = bAct;
		}
		
		dataset.addSeries(dischargingSeries);
		dataset.addSeries(chargingSeries);
		dataset.addSeries(series);
		
		min-=100;
		levels[0] = min;
		max+=100;
		levels[1] = max;

        return dataset;
	}

}
