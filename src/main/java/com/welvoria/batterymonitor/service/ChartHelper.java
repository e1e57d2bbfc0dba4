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

import org.achartengine.a.b;
import org.achartengine.a.g;
import org.achartengine.a_2;
import org.achartengine.b.c;
import org.achartengine.b.d;
import org.achartengine.c.e;

public class ChartHelper {
	
	/**
	 * The field is only null-checked and is not kept.
	 */
	public ChartHelper(Field field) {
		super();
		requireNonNull(field);
	}

	public static <T> T requireNonNull(T obj) {
        if (obj == null)
            throw new NullPointerException();
        return obj;
    }

	/**
	 * Throws before building anything if checkMatching rejects the pair, so no chart object is
	 * created for a mismatched dataset and renderer.
	 */
	public static a_2 createBarChartView(Context activity, d dataset, org.achartengine.c.d renderer, int type) {
	    checkMatching(dataset, renderer);
	    b chart = new b(dataset, renderer, type);
	    return new a_2(activity, chart);
	}
	
	public static a_2 createTitledChartView(Context activity, d dataset, org.achartengine.c.d renderer, String title) {
	    checkMatching(dataset, renderer);
	    g chart = new g(dataset, renderer);
	    chart.a(title);
	    return new a_2(activity, chart);
	}
	
	public static d buildTemperatureDataset(ArrayList<BatteryReading> bRecords, double[] temps, Context activity) {
		
		d dataset = new d();
		c seriesMin = new c("");
		c seriesMax = new c("");
		c series = new c("");
		
		BatteryInfo battery = BatteryInfo.getInstance(activity);
		double max = -1000;
		double min = -1000;
		
		BatteryReading bLast = null;
		
		for (BatteryReading bAct : bRecords) {		
			double temp = BatteryUtils.convertTemperature(bAct.getTemperature(), battery.getTemperatureScale());
			
			// the first two series split the readings by plugged state, with zero-height edges at each switch
			if(bAct.getPlugged() == 0) {
				if(bLast != null && bLast.getPlugged() != 0) {
					// The zero value sits 1 ms before the switch, so the edge is a near-vertical
					// step instead of a slope between two readings.
					seriesMin.a(new Date(bAct.getTimestamp()-1), 0);
					seriesMin.a(new Date(bAct.getTimestamp()), temp);
					seriesMax.a(new Date(bAct.getTimestamp()), temp);
					seriesMax.a(new Date(bAct.getTimestamp()+1), 0);
				}
				else {
					seriesMin.a(new Date(bAct.getTimestamp()), temp);
					seriesMax.a(new Date(bAct.getTimestamp()), 0);
				}
			}
			else {			
				if(bLast != null && bLast.getPlugged() == 0) {
					seriesMin.a(new Date(bAct.getTimestamp()), temp);
					seriesMin.a(new Date(bAct.getTimestamp()+1), 0);
					seriesMax.a(new Date(bAct.getTimestamp()-1), 0);
					seriesMax.a(new Date(bAct.getTimestamp()), temp);
				}
				else {
					seriesMin.a(new Date(bAct.getTimestamp()), 0);
					seriesMax.a(new Date(bAct.getTimestamp()), temp);
				}
			}
							
			series.a(new Date(bAct.getTimestamp()), temp);
			
			// -1000 marks "no reading yet". An empty list leaves both bounds unset, giving {-1002,
			// -998}.
			if(min == -1000 || temp < min) {
				min = temp;
			}
		
			if(max == -1000 || temp > max) {
				max = temp;
			}
			
			bLast = bAct;
		}
		
		dataset.a(seriesMin);
		dataset.a(seriesMax);
		dataset.a(series);
		
		// temps must hold at least two entries. The bounds get a 2-degree margin, e.g. readings
		// 25.3..31.0 give {23.3, 33.0}.
		temps[0] = min-2;
		temps[1] = max+2;
		
        return dataset;
	}
	
	public static d buildLevelDataset(ArrayList<BatteryReading> bRecords, int[] levels) {
		
		d dataset = new d();
		c seriesMin = new c("");
		c seriesMax = new c("");
		c series = new c("");
		
		int max = -1;
		int min = -1;
		
		BatteryReading bLast = null;
			
		// only the last 15 readings are shown
		List<BatteryReading> toShow;
		if(bRecords.size() > 15) {
			// subList is a view backed by bRecords, so bRecords must not change structurally while
			// toShow is iterated.
			toShow = bRecords.subList(bRecords.size()-15, bRecords.size());
		}
		else {
			// ArrayList.clone is a shallow copy: the list is new, but the readings are shared with
			// bRecords.
			toShow = (List<BatteryReading>) bRecords.clone();
		}
		
		for (BatteryReading bAct : toShow) {
			
			if(bAct.getPlugged() == 0) {
				if(bLast != null && bLast.getPlugged() != 0) {
					seriesMin.a(new Date(bAct.getTimestamp()-1), 0);
					seriesMin.a(new Date(bAct.getTimestamp()), bAct.getLevel());
					seriesMax.a(new Date(bAct.getTimestamp()), bAct.getLevel());
					seriesMax.a(new Date(bAct.getTimestamp()+1), 0);
				}
				else {
					seriesMin.a(new Date(bAct.getTimestamp()), bAct.getLevel());
					seriesMax.a(new Date(bAct.getTimestamp()), 0);
				}
			}
			else {			
				if(bLast != null && bLast.getPlugged() == 0) {
					seriesMin.a(new Date(bAct.getTimestamp()), bAct.getLevel());
					seriesMin.a(new Date(bAct.getTimestamp()+1), 0);
					seriesMax.a(new Date(bAct.getTimestamp()-1), 0);
					seriesMax.a(new Date(bAct.getTimestamp()), bAct.getLevel());
				}
				else {
					seriesMin.a(new Date(bAct.getTimestamp()), 0);
					seriesMax.a(new Date(bAct.getTimestamp()), bAct.getLevel());
				}
			}
							
			series.a(new Date(bAct.getTimestamp()), bAct.getLevel());
			
			// -1 marks "no reading yet". An empty list gives levels {-4, 2}.
			if(min == -1 || bAct.getLevel() < min) {
				min = bAct.getLevel();
			}
		
			if(max == -1 || bAct.getLevel() > max) {
				max = bAct.getLevel();
			}
			
			bLast = bAct;
		}
		
		dataset.a(seriesMin);
		dataset.a(seriesMax);
		dataset.a(series);
		
		// levels must hold at least two entries. Levels 40..85 give {37, 88}.
		min-=3;
		levels[0] = min;
		max+=3;
		levels[1] = max;
		
        return dataset;
	}
	
	public static d buildCategoryDataset(double[] values, int[] levels) {

		d dataset = new d();
        org.achartengine.b.a series = new org.achartengine.b.a("Category");
        
        int max = -1;
        
        // Exactly seven values are read, so values needs at least seven entries. A shorter array
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 7; i++) {
        	double val = values[i];
            series.a(val);
            if(max == -1 || val > max) {
            	// max keeps only the integer part, so the top bound is derived from truncated
            	// values.
            	max = (int) val;
            }
        }
        
        dataset.a(series.a());
        // The category axis always starts at zero, whatever the values are.
        levels[0] = 0;
        // This adds 30% headroom using integer arithmetic: max 50 gives 65, and max 7 gives 9.
        max+=((max*30)/100);
        levels[1] = max;
        
        return dataset;
	}

	public static org.achartengine.c.d buildChartRenderer(String titleX, String titleY, String labelX, int min, int max, boolean tablet, boolean square) {
		    
		org.achartengine.c.d renderer = new org.achartengine.c.d();
		
		renderer.a(titleX);
		renderer.d(ParentTab.textSizeSmall);
		renderer.a((double) min);
		renderer.b((double) max);
		renderer.a(ParentTab.textSizeMedium);
		renderer.b(ParentTab.textSizeSmall);
		renderer.e(3.0F);
		renderer.b(false, false);
		renderer.b(titleY);
		renderer.c(labelX);
		renderer.a(false, false);
		renderer.c(true);
		renderer.a(tablet);
		
		    
		// The three objects passed to renderer.a follow the order the build*Dataset methods pass
		// series to dataset.a. Red goes with the series fed by plugged == 0 readings, green with
		// the other one, and white with all readings. Reordering either side swaps the colours.
		e tempPointsRenderer = new e();
		tempPointsRenderer.a(BatteryUtils.colorRedFaint);
		tempPointsRenderer.a(org.achartengine.a.d.POINT);
		tempPointsRenderer.b(true);
		tempPointsRenderer.b(BatteryUtils.colorRedFaint);
		tempPointsRenderer.c(true);
	    renderer.a(tempPointsRenderer);
	    
	    e tempPointsRenderer2 = new e();
		tempPointsRenderer2.a(BatteryUtils.colorGreenFaint);
		tempPointsRenderer2.a(org.achartengine.a.d.POINT);
		tempPointsRenderer2.b(true);
		tempPointsRenderer2.b(BatteryUtils.colorGreenFaint);
		tempPointsRenderer2.c(true);
	    renderer.a(tempPointsRenderer2);
		    
		e tempRenderer = new e();
		tempRenderer.a(Color.WHITE);
		tempRenderer.b(2.0F);
		
		if(square) {
			tempRenderer.a(org.achartengine.a.d.CIRCLE);
		}
		else {
			tempRenderer.a(org.achartengine.a.d.POINT);
		}
		
		tempRenderer.b(false);
		tempRenderer.c(true);
	    renderer.a(tempRenderer);
	    
		renderer.b(Color.WHITE);
		renderer.c(Color.LTGRAY);
		renderer.b(false);
	    	    
	    return renderer;
	}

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
				// The flag is written only when an editor was supplied. Without one, the dialog
				// can appear again.
				if (editor != null) {
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}

				try {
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
				// This uses its own "apprater" preferences rather than the editor passed in.
				SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
				SharedPreferences.Editor edit = prefs.edit();
				long launch_count = prefs.getLong("launch_count", 0);
				// The stored count drops by 6. If no count is stored, it becomes -6.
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

	private static void checkMatching(d dataset,
			org.achartengine.c.d renderer) {
		// This throws on a null argument or when the two counts compared here differ, as the
		// message states.
		if (dataset == null || renderer == null || dataset.a() != renderer.c()) {
			throw new IllegalArgumentException("Dataset and renderer should be"
					+ " not null and should have the same number of series");
		}
		
	}
    
	public static void checkArgument(boolean expression) {
	    if (!expression) {
	      throw new IllegalArgumentException();
	    }
	}

	public static d buildWideLevelDataset(ArrayList<BatteryReading> bRecords, int[] levels) {

		d dataset = new d();
		c seriesMin = new c("");
		c seriesMax = new c("");
		c series = new c("");
		
		int max = -1;
		int min = -1;
		
		BatteryReading bLast = null;

		for (BatteryReading bAct : bRecords) {
			
			if(bAct.getPlugged() == 0) {
				if(bLast != null && bLast.getPlugged() != 0) {
					seriesMin.a(new Date(bAct.getTimestamp()-1), 0);
					seriesMin.a(new Date(bAct.getTimestamp()), bAct.getVoltage());
					seriesMax.a(new Date(bAct.getTimestamp()), bAct.getVoltage());
					seriesMax.a(new Date(bAct.getTimestamp()+1), 0);
				}
				else {
					seriesMin.a(new Date(bAct.getTimestamp()), bAct.getVoltage());
					seriesMax.a(new Date(bAct.getTimestamp()), 0);
				}
			}
			else {			
				if(bLast != null && bLast.getPlugged() == 0) {
					seriesMin.a(new Date(bAct.getTimestamp()), bAct.getVoltage());
					seriesMin.a(new Date(bAct.getTimestamp()+1), 0);
					seriesMax.a(new Date(bAct.getTimestamp()-1), 0);
					seriesMax.a(new Date(bAct.getTimestamp()), bAct.getVoltage());
				}
				else {
					seriesMin.a(new Date(bAct.getTimestamp()), 0);
					seriesMax.a(new Date(bAct.getTimestamp()), bAct.getVoltage());
				}
			}
							
			series.a(new Date(bAct.getTimestamp()), bAct.getVoltage());
			
			if(min == -1 || bAct.getVoltage() < min) {
				min = bAct.getVoltage();
			}
		
			if(max == -1 || bAct.getVoltage() > max) {
				max = bAct.getVoltage();
			}
			
			bLast = bAct;
		}
		
		dataset.a(seriesMin);
		dataset.a(seriesMax);
		dataset.a(series);
		
		// levels must hold at least two entries. Voltages 3700..4200 give {3600, 4300}, and an
		// empty list gives {-101, 99}.
		min-=100;
		levels[0] = min;
		max+=100;
		levels[1] = max;

        return dataset;
	}

}
