package com.welvoria.batterymonitor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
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

import org.achartengine.a_2;
import org.achartengine.b.c;
import org.achartengine.b.d;

/**
 * Host activity for the charts tab. It builds five charts on the first resume and keeps them in
 * the fields below for later resumes.
 */
public class Charts extends Activity
{
	private a_2 batteryLevelChart;
	private a_2 temperatureChart;
	private a_2 voltageChart;
	private a_2 weeklyChart;
	private a_2 recentChart;
	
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
		// On later resumes the existing views only get e(). Building them again would add a second
		// copy of each chart to the layouts.
		if (batteryLevelChart != null 
		 && temperatureChart != null
		 && voltageChart != null
		 && weeklyChart != null
		 && recentChart != null)
		{
			batteryLevelChart.e();
			temperatureChart.e();
			voltageChart.e();
			weeklyChart.e();
			recentChart.e();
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
			
			// An empty reading list still produces all five charts. The renderers receive
			// hasData=false.
			boolean hasData = true;
			if (readings.size() == 0) 
				hasData = false;
			
			//Grafico numero 1: Livello carica
			d dateset = new d();
			c scaricaSeries = new c("");
			c chargingSeries = new c("");
			c series = new c("");
			
			BatteryReading lastReading = null;
			// Each reading adds a point to both the discharging (plugged == 0) and the charging
			// series: its level in its own series and 0 in the other. When the plug state changes,
			// an extra point 1 ms away drops the other series to 0. For example, unplugging at
			// t=1000 with level 80 after charging gives discharging points (999,0),(1000,80) and
			// charging points (1000,80),(1001,0). This makes the two areas switch at that instant
			// instead of sloping.
			for (BatteryReading reading : readings) 
			{								
				int plugged = reading.getPlugged();
				if (plugged == 0) 
				{
					if (lastReading != null && lastReading.getPlugged() != 0)
					{
						scaricaSeries.a(new Date(reading.getTime() - 1), 0);
						scaricaSeries.a(new Date(reading.getTime()), reading.getLevel());
						chargingSeries.a(new Date(reading.getTime()), reading.getLevel());
						chargingSeries.a(new Date(reading.getTime() + 1), 0);
					}
					else
					{
						scaricaSeries.a(new Date(reading.getTime()), reading.getLevel());
						chargingSeries.a(new Date(reading.getTime()), 0);
					}
				}
				else
				{
					if (lastReading != null && lastReading.getPlugged() == 0)
					{
						scaricaSeries.a(new Date(reading.getTime()), reading.getLevel());
						scaricaSeries.a(new Date(reading.getTime() + 1), 0);
						chargingSeries.a(new Date(reading.getTime() - 1), 0);
						chargingSeries.a(new Date(reading.getTime()), reading.getLevel());
					}
					else
					{						
						scaricaSeries.a(new Date(reading.getTime()), 0);
						chargingSeries.a(new Date(reading.getTime()), reading.getLevel());
					}
				}
				
			
				// This series receives every reading's level whatever the plug state.
				series.a(new Date(reading.getTime()), reading.getLevel());
				lastReading = reading;
			}

			//Aggiungo le serie al dataset.
			dateset.a(scaricaSeries);
			dateset.a(chargingSeries);
			dateset.a(series);		
			
			// The same limits array is passed to each later dataset builder. The renderer that
			// follows reads whatever values it holds after that builder call.
			int[] limits = new int[2];
			limits[0] = 0;
			limits[1] = 100;
			
			org.achartengine.c.d renderer = ChartHelper.buildChartRenderer(chartBattLevelTitle, chartDateLabel, 
					chartPercentLabel, limits[0], limits[1], hasData, false);
			batteryLevelChart = ChartHelper.createTitledChartView(getApplicationContext(), dateset, 
					renderer, "d/M H:mm");
			
			// One height is shared by all five charts: 250 dp on xlarge screens and 150 dp
			// otherwise. ParentTab.isLargeScreen is static and set in ParentTab.onCreate.
			int graphHeight;
			if(ParentTab.isLargeScreen == true)
				graphHeight=(int)BatteryUtils.dpToPx(getApplicationContext(), 250);
			else
				graphHeight = (int)BatteryUtils.dpToPx(getApplicationContext(), 150);
		
			chartLayout.addView(batteryLevelChart, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, graphHeight));
			
	// Grafico carica batteria numero 3 -- V
			dateset = ChartHelper.buildWideLevelDataset(readings, limits);

			renderer = ChartHelper.buildChartRenderer(chartBattVoltageTitle, chartDateLabel, "mV",
					limits[0], limits[1], hasData, false);
			voltageChart = ChartHelper.createTitledChartView(getApplicationContext(), dateset, 
					renderer, "d/M H:mm");

			LinearLayout chart3Layout = (LinearLayout) findViewById(R.id.chart3);
			chart3Layout.addView(voltageChart, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, graphHeight));
			
	// Grafico corrente batteria numero 2 - temperatura
			double[] tempsLimits = new double[2];
			dateset = ChartHelper.buildTemperatureDataset(readings, tempsLimits, getApplicationContext());
			
			// The temperature bounds are truncated to int for the axis, so 36.7 becomes 36.
			renderer = ChartHelper.buildChartRenderer(
					chartBattTemperatureTitle,
					chartDateLabel, battery.getTemperatureUnit(),	
					(int) tempsLimits[0],
					(int) tempsLimits[1], hasData, false);
			temperatureChart = ChartHelper.createTitledChartView(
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
			
			d dataset = ChartHelper.buildCategoryDataset(consumptions, limits);
			
			Context context = getApplicationContext();
			getApplicationContext();
			// These are read after buildCategoryDataset has received limits.
			int minValue = limits[0];
			int maxValue = limits[1];
			org.achartengine.c.d mRenderer = new org.achartengine.c.d();
			mRenderer.a(chartWeeklyTitle);
			mRenderer.d(ParentTab.textSizeSmall);
			mRenderer.a((double) minValue);
			mRenderer.b((double) maxValue);
			mRenderer.a(ParentTab.textSizeMedium);
			mRenderer.b(ParentTab.textSizeSmall);
			mRenderer.b(false, false);
			mRenderer.b(chartWeeklyConsTitle);
			mRenderer.c(chartPercentLabel);
			mRenderer.a(false, false);
			mRenderer.c(true);
			mRenderer.a(true);
			
			org.achartengine.c.c seriesRenderer = new org.achartengine.c.c();
			seriesRenderer.a(true);
			seriesRenderer.a(ParentTab.textSizeLarge);
			seriesRenderer.a(BatteryUtils.chartColor);
			mRenderer.a(seriesRenderer);
			mRenderer.m(0);
			
			// Etichette dei giorni sull'asse x, da lunedi' a domenica
			mRenderer.a(1.0, DateUtils.getDayOfWeekString(Calendar.MONDAY, DateUtils.LENGTH_SHORT));
			mRenderer.a(2.0, DateUtils.getDayOfWeekString(Calendar.TUESDAY, DateUtils.LENGTH_SHORT));
			mRenderer.a(3.0, DateUtils.getDayOfWeekString(Calendar.WEDNESDAY, DateUtils.LENGTH_SHORT));
			mRenderer.a(4.0, DateUtils.getDayOfWeekString(Calendar.THURSDAY, DateUtils.LENGTH_SHORT));
			mRenderer.a(5.0, DateUtils.getDayOfWeekString(Calendar.FRIDAY, DateUtils.LENGTH_SHORT));
			mRenderer.a(6.0, DateUtils.getDayOfWeekString(Calendar.SATURDAY, DateUtils.LENGTH_SHORT));
			mRenderer.a(7.0, DateUtils.getDayOfWeekString(Calendar.SUNDAY, DateUtils.LENGTH_SHORT));
			mRenderer.a(0.5, 0);
			mRenderer.b(7.5, 0);
			mRenderer.b(-1);
			mRenderer.c(-3355444);
			mRenderer.b(false);

			weeklyChart = ChartHelper.createBarChartView(context, dataset, mRenderer, org.achartengine.a.b.a.b);
			
			LinearLayout chart4Layout = (LinearLayout) findViewById(R.id.chart4);
			chart4Layout.addView(weeklyChart, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, graphHeight));
			
			
		// Grafico Recent Battery consumption
									
			dateset = ChartHelper.buildLevelDataset(readings, limits);
			
			// The last flag is true only for this chart. The time format drops the date ("H:mm",
			// e.g. 14:07), while the other charts use "d/M H:mm" (e.g. 5/3 14:07).
			renderer = ChartHelper.buildChartRenderer(chartRecentLevelTitle, chartDateLabel,
					chartPercentLabel, limits[0], limits[1], hasData, true);
			recentChart = ChartHelper.createTitledChartView(getApplicationContext(), dateset, 
					renderer, "H:mm");

			LinearLayout chart5Layout = (LinearLayout) findViewById(R.id.chart5);
			chart5Layout.addView(recentChart, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, graphHeight));
		} 
		//fine grafici
		
		super.onResume();
	}  	
}
