/*
 * Builds five charts from the readings and weekly consumption held by the BatteryInfo singleton:
 * charge level split into discharging and charging areas, voltage, temperature, weekly consumption
 * bars, and recent level. The views are built on the first onResume, kept in fields and only
 * repainted after that. ChartHelper builds the datasets, renderers and views, and an int array of
 * axis limits is passed from one builder to the renderer built right after it. Text sizes and
 * chart height come from static fields of ParentTab, which stay at 0 or false until
 * ParentTab.onCreate has run.
 */
package com.welvoria.batterymonitor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvoria.batterymonitor.R;
import com.welvoria.batterymonitor.service.ChartHelper;
import com.welvoria.batterymonitor.storage.BatteryInfo;
import com.welvoria.batterymonitor.storage.BatteryReading;
import com.welvoria.batterymonitor.util.BatteryUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class Charts extends Activity
{
	/**
	 * All five views are assigned in the same branch of onResume. They are null until that branch
	 * first runs, and onResume only repaints when every one of them is set.
	 */
	private GraphicalView batteryLevelChart;
	private GraphicalView temperatureChart;
	private GraphicalView voltageChart;
	private GraphicalView weeklyChart;
	private GraphicalView recentChart;
	
	/**
	 * This only inflates the layout holding the containers chart to chart5. The charts themselves
	 * are added in onResume.
	 */
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charts);
	}
	
	protected void onDestroy() 
	{  
		super.onDestroy();
	} 
	
	@Override
	protected void onResume() 
	{
		// On later resumes the existing views are only repainted. Building them again would add a
		// second copy of each chart to the layouts.
		if (batteryLevelChart != null 
		 && temperatureChart != null
		 && voltageChart != null
		 && weeklyChart != null
		 && recentChart != null)
		{
			batteryLevelChart.repaint();
			temperatureChart.repaint();
			voltageChart.repaint();
			weeklyChart.repaint();
			recentChart.repaint();
		}
		else
		{
			LinearLayout chartLayout = (LinearLayout) findViewById(R.id.chart);
			BatteryInfo battery = BatteryInfo.getInstance(getApplicationContext());
			ArrayList<BatteryReading> readings = battery.getReadings();
			
			//Carico descrizioni x-y del grafico from risorse
			Resources res = getResources();
			String chartPercentLabel=res.getString(R.string.percentbattery);
			String chartDateLabel=res.getString(R.string.date);
			String chartBattLevelTitle=res.getString(R.string.battlevel);
			String chartBattVoltageTitle=res.getString(R.string.battvoltage);
			String chartBattTemperatureTitle=res.getString(R.string.batttemp);
			String chartWeeklyConsTitle=res.getString(R.string.giorni);
			String chartRecentLevelTitle=res.getString(R.string.last15);
			String chartWeeklyTitle=res.getString(R.string.weeklytitle);
			
			// hasData is false for an empty reading list. It is passed to every time-chart
			// renderer below, but not to the weekly bar chart.
			boolean hasData = true;
			if (readings.size() == 0) 
				hasData = false;
			
			//Grafico numero 1: Livello carica
			XYMultipleSeriesDataset dateset = new XYMultipleSeriesDataset();
			// scaricaSeries holds the level while the device is unplugged and 0 while it is
			// plugged, and chargingSeries does the reverse. At each change of state, points 1 ms
			// apart close one area at 0 and open the other at the level. Example: the previous
			// reading is unplugged and the current one is plugged at t=1000, level 60.
			// scaricaSeries gets (1000,60) and (1001,0), and chargingSeries gets (999,0) and
			// (1000,60).
			TimeSeries scaricaSeries = new TimeSeries("");
			TimeSeries chargingSeries = new TimeSeries("");
			TimeSeries series = new TimeSeries("");
			
			BatteryReading lastReading = null;
			for (BatteryReading reading : readings) 
			{								
				int plugged = reading.getPlugged();
				// A getPlugged value of 0 counts as discharging, and any other value counts as
				// charging.
				if (plugged == 0) 
				{
					if (lastReading != null && lastReading.getPlugged() != 0)
					{
						scaricaSeries.add(new Date(reading.getTime() - 1), 0);
						scaricaSeries.add(new Date(reading.getTime()), reading.getLevel());
						chargingSeries.add(new Date(reading.getTime()), reading.getLevel());
						chargingSeries.add(new Date(reading.getTime() + 1), 0);
					}
					else
					{
						scaricaSeries.add(new Date(reading.getTime()), reading.getLevel());
						chargingSeries.add(new Date(reading.getTime()), 0);
					}
				}
				else
				{
					if (lastReading != null && lastReading.getPlugged() == 0)
					{
						scaricaSeries.add(new Date(reading.getTime()), reading.getLevel());
						scaricaSeries.add(new Date(reading.getTime() + 1), 0);
						chargingSeries.add(new Date(reading.getTime() - 1), 0);
						chargingSeries.add(new Date(reading.getTime()), reading.getLevel());
					}
					else
					{						
						scaricaSeries.add(new Date(reading.getTime()), 0);
						chargingSeries.add(new Date(reading.getTime()), reading.getLevel());
					}
				}
				
			
				// The third series gets every reading, whatever its plug state.
				series.add(new Date(reading.getTime()), reading.getLevel());
				lastReading = reading;
			}

			//Aggiungo le serie al dataset.
			dateset.addSeries(scaricaSeries);
			dateset.addSeries(chargingSeries);
			dateset.addSeries(series);		
			
			// The level chart uses a fixed range of 0 to 100. The same array is then handed to the
			// later dataset builders, and each renderer reads limits[0] and limits[1] right after
			// its builder. Read the values before the next builder call.
			int[] limits = new int[2];
			limits[0] = 0;
			limits[1] = 100;
			
			XYMultipleSeriesRenderer renderer = ChartHelper.buildChartRenderer(chartBattLevelTitle, chartDateLabel, 
					chartPercentLabel, limits[0], limits[1], hasData, false);
			// "d/M H:mm" labels the x axis with day/month and hour:minute.
			batteryLevelChart = ChartHelper.createTimeChartView(getApplicationContext(), dateset, 
					renderer, "d/M H:mm");
			
			// 250 dp when ParentTab marked the screen as xlarge, otherwise 150 dp. All five chart
			// views use this height.
			int graphHeight;
			if(ParentTab.isLargeScreen == true)
				graphHeight=(int)BatteryUtils.dpToPx(getApplicationContext(), 250);
			else
				graphHeight = (int)BatteryUtils.dpToPx(getApplicationContext(), 150);
		
			chartLayout.addView(batteryLevelChart, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, graphHeight));
			
	// Grafico carica batteria numero 3 -- V
			dateset = ChartHelper.buildVoltageDataset(readings, limits);

			renderer = ChartHelper.buildChartRenderer(chartBattVoltageTitle, chartDateLabel, "mV",
					limits[0], limits[1], hasData, false);
			voltageChart = ChartHelper.createTimeChartView(getApplicationContext(), dateset, 
					renderer, "d/M H:mm");

			LinearLayout chart3Layout = (LinearLayout) findViewById(R.id.chart3);
			chart3Layout.addView(voltageChart, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, graphHeight));
			
	// Grafico corrente batteria numero 2 - temperatura
			double[] tempsLimits = new double[2];
			dateset = ChartHelper.buildTemperatureDataset(readings, tempsLimits, getApplicationContext());
			
			renderer = ChartHelper.buildChartRenderer(
					chartBattTemperatureTitle,
					chartDateLabel, battery.getTemperatureUnit(),	
					(int) tempsLimits[0],
					(int) tempsLimits[1], hasData, false);
			temperatureChart = ChartHelper.createTimeChartView(
					getApplicationContext(), dateset, renderer, "d/M H:mm");
			
			LinearLayout chart2Layout = (LinearLayout) findViewById(R.id.chart2);
			chart2Layout.addView(temperatureChart, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, graphHeight));

	// Grafico Weekly cons numero 4
			// Create a series
			double consumptions[] = new double[] {battery.getConsumptionMonday(),
					battery.getConsumptionTuesday(), battery.getConsumptionWednesday(),
					battery.getConsumptionThursday(), battery.getConsumptionFriday(),
					battery.getConsumptionSaturday(), battery.getConsumptionSunday()};
			
			XYMultipleSeriesDataset dataset = ChartHelper.buildCategoryDataset(consumptions, limits);
			
			Context context = getApplicationContext();
			// The y range is read from limits after buildCategoryDataset has received the array.
			int minValue = limits[0];
			int maxValue = limits[1];
			XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
			mRenderer.setChartTitle(chartWeeklyTitle);
			mRenderer.setLabelsTextSize(ParentTab.textSizeSmall);
			mRenderer.setYAxisMin(minValue);
			mRenderer.setYAxisMax(maxValue);
			mRenderer.setChartTitleTextSize(ParentTab.textSizeMedium);
			mRenderer.setAxisTitleTextSize(ParentTab.textSizeSmall);
			mRenderer.setZoomEnabled(false, false);
			mRenderer.setXTitle(chartWeeklyConsTitle);
			mRenderer.setYTitle(chartPercentLabel);
			mRenderer.setPanEnabled(false, false);
			mRenderer.setShowGrid(true);
			mRenderer.setShowLabels(true);
			
			SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
			seriesRenderer.setDisplayChartValues(true);
			seriesRenderer.setChartValuesTextSize(ParentTab.textSizeLarge);
			seriesRenderer.setColor(BatteryUtils.chartColor);
			mRenderer.addSeriesRenderer(seriesRenderer);
			// setXLabels(0) turns off the numeric x labels, so only the weekday labels added below
			// are shown.
			mRenderer.setXLabels(0);
			
			// Etichette dei giorni sull'asse x, da lunedi' a domenica
			mRenderer.addXTextLabel(1.0, DateUtils.getDayOfWeekString(Calendar.MONDAY, DateUtils.LENGTH_SHORT));
			mRenderer.addXTextLabel(2.0, DateUtils.getDayOfWeekString(Calendar.TUESDAY, DateUtils.LENGTH_SHORT));
			mRenderer.addXTextLabel(3.0, DateUtils.getDayOfWeekString(Calendar.WEDNESDAY, DateUtils.LENGTH_SHORT));
			mRenderer.addXTextLabel(4.0, DateUtils.getDayOfWeekString(Calendar.THURSDAY, DateUtils.LENGTH_SHORT));
			mRenderer.addXTextLabel(5.0, DateUtils.getDayOfWeekString(Calendar.FRIDAY, DateUtils.LENGTH_SHORT));
			mRenderer.addXTextLabel(6.0, DateUtils.getDayOfWeekString(Calendar.SATURDAY, DateUtils.LENGTH_SHORT));
			mRenderer.addXTextLabel(7.0, DateUtils.getDayOfWeekString(Calendar.SUNDAY, DateUtils.LENGTH_SHORT));
			// A range of 0.5 to 7.5 on scale 0 leaves half a unit of margin around the bars at 1
			// to 7.
			mRenderer.setXAxisMin(0.5, 0);
			mRenderer.setXAxisMax(7.5, 0);
			mRenderer.setAxesColor(Color.WHITE);
			mRenderer.setLabelsColor(Color.LTGRAY);
			mRenderer.setShowLegend(false);

			weeklyChart = ChartHelper.createBarChartView(context, dataset, mRenderer, BarChart.Type.DEFAULT);
			
			LinearLayout chart4Layout = (LinearLayout) findViewById(R.id.chart4);
			chart4Layout.addView(weeklyChart, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, graphHeight));
			
			
		// Grafico Recent Battery consumption
									
			dateset = ChartHelper.buildRecentLevelDataset(readings, limits);
			
			renderer = ChartHelper.buildChartRenderer(chartRecentLevelTitle, chartDateLabel,
					chartPercentLabel, limits[0], limits[1], hasData, true);
			recentChart = ChartHelper.createTimeChartView(getApplicationContext(), dateset, 
					renderer, "H:mm");

			LinearLayout chart5Layout = (LinearLayout) findViewById(R.id.chart5);
			chart5Layout.addView(recentChart, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, graphHeight));
		} 
		//fine grafici
		
		super.onResume();
	}  	
}
