/*
 * Checks the stats and charts tabs against readings fed in through the base class, with readings
 * passed as level, plugged, status, temperature in tenths and voltage, as the assertions confirm.
 * Views are read by id, and weekday rows by id names built from DAY. Chart contents are read by
 * reflection from the GraphicalView's chart, dataset and renderer, with series 0 for time on
 * battery, series 1 for time charging and series 2 for every reading. Time moves only through
 * idle(), so durations such as "3m 0s" come out exact.
 */
package com.welvoria.batterymonitor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.welvoria.batterymonitor.AppTestBase;
import com.welvoria.batterymonitor.R;
import com.welvoria.batterymonitor.util.BatteryUtils;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Map;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The stats and charts tabs. BatteryInfo is instrumented so that its clock is Robolectric's. */
public class StatsChartsTest extends AppTestBase {

	/**
	 * Indexed by Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday. Slot 0 is never used.
	 */
	private static final String[] DAY = {null, "dom", "lun", "mar", "mer", "gio", "ven", "sab"};
	/**
	 * Read once when the class loads and used to tell which weekday row and bar hold today's
	 * figures.
	 */
	private static final int TODAY = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	/**
	 * Paired by index with CHARTS: each layout holds the view stored in the activity field of the
	 * same position.
	 */
	private static final int[] LAYOUTS = {R.id.chart, R.id.chart2, R.id.chart3, R.id.chart4, R.id.chart5};
	private static final String[] CHARTS = {"batteryLevelChart", "temperatureChart", "voltageChart",
			"weeklyChart", "recentChart"};

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of a weekday row's cell, by Calendar.DAY_OF_WEEK. */
	private static String cell(Activity a, String prefix, int day) {
		// The id is found by name, for example prefix plus DAY[2] for Monday. An unknown name
		// gives id 0, the view is null and the cast call throws NullPointerException.
		return text(a, a.getResources().getIdentifier(prefix + DAY[day], "id", a.getPackageName()));
	}

	private static Object get(Object o, String name) throws Exception {
		// Walks up from the runtime class, so fields declared in a superclass are found too. At
		// Object, whose superclass is null, the NoSuchFieldException is rethrown, which ends the
		// loop.
		for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null) throw e;
			}
		}
	}

	private static XYSeries series(Object chart, int i) throws Exception {
		// Two steps: the view's "chart" field, then that chart's "dataset".
		return ((XYMultipleSeriesDataset) get(get(chart, "chart"), "dataset")).getSeriesAt(i);
	}

	private static XYMultipleSeriesRenderer renderer(Object chart) throws Exception {
		return (XYMultipleSeriesRenderer) get(get(chart, "chart"), "renderer");
	}

	private static String ys(XYSeries s) {
		StringBuilder out = new StringBuilder();
		// Gives the Y values joined by single spaces, for example "90.0 85.0 80.0 80.0".
		for (int j = 0; j < s.getItemCount(); j++) out.append(s.getY(j)).append(' ');
		return out.toString().trim();
	}

	private static String pts(XYSeries s) {
		StringBuilder out = new StringBuilder();
		// Casting X to long prints timestamps as whole numbers, so they can be compared with
		// values built from getTime().
		for (int j = 0; j < s.getItemCount(); j++) out.append(p((long) s.getX(j), s.getY(j)));
		return out.toString();
	}

	private static String p(long x, double y) {
		return x + ":" + y + " ";
	}

	private Activity tapTab(ParentTab parent, int index) {
		parent.getTabWidget().getChildAt(index).performClick();
		// One idle second lets the opened tab run its first refresh.
		idle(1);
		return tab(parent);
	}

	/** 90, 85, 80 on battery a minute apart (10% used), then plugged in (AC, charging). */
	private void drainAndPlugIn() {
		// The temperatures 300, 320, 310 and 330 give a minimum of 30.0 and a maximum of 33.0 °C.
		// The voltages give 3900 and 4100 mV. The levels fall by 10 points, from 90 to 80.
		battery(90, 0, 3, 300, 4100);
		idle(60);
		battery(85, 0, 3, 320, 4000);
		idle(60);
		battery(80, 0, 3, 310, 3900);
		idle(60);
		// Plugged 1 with status 2 makes this the single plug-in that the stats count.
		battery(80, 1, 2, 330, 4050);
	}

	@Test
	public void statsTabShowsTotalsAndTodaysRowAfterADrainAndPlugIn() {
		// The hour passes before launch, so the "acceso" total of 1h 3m 0s includes it along with
		// the three minutes of readings.
		idle(3600);
		ParentTab parent = launch();
		drainAndPlugIn();
		Activity stats = tapTab(parent, 1);
		assertEquals("Charging since", text(stats, R.id.chargingsincetitle));
		// Either 0 or 1 second is accepted, because tapTab idles one second after the plug-in.
		assertTrue(text(stats, R.id.chargingsince).matches("[01] seconds? ago.*"));
		// Three idle(60) steps lie between the first reading and the plug-in.
		assertTrue(text(stats, R.id.since).startsWith("3 minutes ago"));
		assertEquals(View.GONE, stats.findViewById(R.id.lastchargelayout).getVisibility());
		assertEquals("1", text(stats, R.id.ricariche));
		assertEquals("0s", text(stats, R.id.incarica));
		assertEquals("3m 0s", text(stats, R.id.noncarica));
		assertEquals("3m 0s", text(stats, R.id.senzaricarica));
		assertEquals("1h 3m 0s", text(stats, R.id.acceso));
		assertEquals("30.0 / 33.0 °C", text(stats, R.id.tempaltabassa));
		assertEquals("3900 / 4100 mV", text(stats, R.id.voltaltobasso));
		for (int day = 1; day <= 7; day++) {
			boolean today = day == TODAY;
			// 90 − 80 = 10% drain, one charge and a lowest level of 80%, all in today's row only.
			assertEquals(today ? "10%" : "-", cell(stats, "totaleconsumo", day));
			assertEquals(today ? "1" : "-", cell(stats, "numcariche", day));
			assertEquals(today ? "80%" : "-", cell(stats, "lowlevel", day));
			assertEquals(today ? "30.0/33.0 °C" : "-/- °C", cell(stats, "minmaxtemp", day));
			View row = stats.findViewById(stats.getResources().getIdentifier(DAY[day], "id", stats.getPackageName()));
			// Today's row is coloured green faint and every other row black.
			assertEquals(today ? BatteryUtils.colorGreenFaint : Color.BLACK,
					((ColorDrawable) row.getBackground()).getColor());
		}
	}

	@Test
	public void resetAsksFirstNoKeepsTotalsYesZeroesThemButKeepsTheWeekdayRows() {
		// Launching with "from" set to 1 opens on the stats tab, which is the activity kept here.
		Activity stats = tab(launch(new Intent(app, ParentTab.class).putExtra("from", 1)).get());
		drainAndPlugIn();
		idle(60);
		// Unplugging after another minute on charge puts 1m 0s into the charging total, which the
		// "No" answer must leave as it is.
		battery(80, 0, 3, 300, 4000);
		idle(1);
		stats.findViewById(R.id.resetstats).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(1);
		assertEquals("1", text(stats, R.id.ricariche));
		assertEquals("1m 0s", text(stats, R.id.incarica));
		assertEquals("30.0 / 33.0 °C", text(stats, R.id.tempaltabassa));

		stats.findViewById(R.id.resetstats).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(1);
		assertEquals("0", text(stats, R.id.ricariche));
		for (int id : new int[] {R.id.incarica, R.id.noncarica, R.id.senzaricarica, R.id.acceso}) {
			assertEquals("0s", text(stats, id));
		}
		assertEquals("- / - °C", text(stats, R.id.tempaltabassa));
		assertEquals("- / - mV", text(stats, R.id.voltaltobasso));
		Map<String, ?> saved = prefs.getAll();
		String[] keys = {"CARICHE_TOTALI", "TEMPO_CARICA", "TEMPO_NON_CARICA", "MAX_NON_CARICA",
				"MAX_TIME_UP", "MAX_TEMPERATURE", "MIN_TEMPERATURE", "MAX_VOLTAGE", "MIN_VOLTAGE"};
		// The stored values after a reset, in the same order as keys. The two minimum keys are
		// reset to large values rather than 0.
		String[] values = {"0", "0", "0", "0", "0", "0", "1000", "0", "10000"};
		for (int i = 0; i < keys.length; i++) assertEquals(keys[i], values[i], String.valueOf(saved.get(keys[i])));
		// The reset clears only the totals. Today's weekday figures stay as they were.
		assertEquals("10%", cell(stats, "totaleconsumo", TODAY));
		assertEquals("1", cell(stats, "numcariche", TODAY));
		assertEquals("80%", cell(stats, "lowlevel", TODAY));
	}

	@Test
	public void chartsTabBuildsFiveChartsFromTheReadingsAndTheNextResumeRedrawsThem() throws Exception {
		ParentTab parent = launch();
		drainAndPlugIn();
		Activity charts = tapTab(parent, 2);
		// Series 2 of each time chart holds every reading in order. The weekly chart (null) is
		// built per weekday, so it is checked elsewhere.
		String[] all = {"90.0 85.0 80.0 80.0", "30.0 32.0 31.0 33.0", "4100.0 4000.0 3900.0 4050.0", null,
				"90.0 85.0 80.0 80.0"};
		for (int i = 0; i < 5; i++) {
			ViewGroup layout = (ViewGroup) charts.findViewById(LAYOUTS[i]);
			assertEquals(1, layout.getChildCount());
			assertSame(get(charts, CHARTS[i]), layout.getChildAt(0));
			if (all[i] != null) assertEquals(CHARTS[i], all[i], ys(series(layout.getChildAt(0), 2)));
			// Clears the redraw flag so that the check after the resume proves a new invalidation,
			// not the first drawing.
			shadowOf(layout.getChildAt(0)).clearWasInvalidated();
		}

		InstrumentationRegistry.getInstrumentation().callActivityOnPause(charts);
		// After the pause and resume, each layout must hold the same view object, with no second
		// child added, and that view must have been invalidated.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(charts);
		for (int i = 0; i < 5; i++) {
			ViewGroup layout = (ViewGroup) charts.findViewById(LAYOUTS[i]);
			assertEquals(1, layout.getChildCount());
			assertSame(get(charts, CHARTS[i]), layout.getChildAt(0));
			assertTrue(CHARTS[i], shadowOf(layout.getChildAt(0)).wasInvalidated());
		}
	}

	@Test
	public void weeklyChartPutsTodaysDrainAtItsMondayFirstPlace() throws Exception {
		ParentTab parent = launch();
		battery(90);
		battery(80);
		XYSeries week = series(get(tapTab(parent, 2), "weeklyChart"), 0);
		// Turns Calendar's Sunday-first numbering into Monday-first: Monday (2) gives (7 % 7) + 1
		// = 1, and Sunday (1) gives 6 + 1 = 7.
		int todayX = (TODAY + 5) % 7 + 1;
		assertEquals(7, week.getItemCount());
		for (int x = 1; x <= 7; x++) {
			assertEquals(x, week.getX(x - 1), 0);
			// Only today's bar carries the 90 − 80 = 10 drain. Every other bar is 0.
			assertEquals(x == todayX ? 10 : 0, week.getY(x - 1), 0);
		}
	}

	@Test
	public void freshAppShowsDashesAndStillBuildsFiveEmptyCharts() throws Exception {
		// No readings are sent, so every figure comes from an empty store.
		ParentTab parent = launch(new Intent(app, ParentTab.class).putExtra("from", 1)).get();
		idle(1);
		Activity stats = tab(parent);
		assertEquals("Unplugged since", text(stats, R.id.chargingsincetitle));
		assertEquals(View.GONE, stats.findViewById(R.id.lastchargelayout).getVisibility());
		assertEquals("0", text(stats, R.id.ricariche));
		assertEquals("- / - °C", text(stats, R.id.tempaltabassa));
		assertEquals("- / - mV", text(stats, R.id.voltaltobasso));
		for (int day = 1; day <= 7; day++) {
			for (String prefix : new String[] {"totaleconsumo", "numcariche", "lowlevel"}) {
				assertEquals("-", cell(stats, prefix, day));
			}
			assertEquals("-/- °C", cell(stats, "minmaxtemp", day));
		}

		Activity charts = tapTab(parent, 2);
		for (int i = 0; i < 5; i++) {
			ViewGroup layout = (ViewGroup) charts.findViewById(LAYOUTS[i]);
			assertEquals(1, layout.getChildCount());
			assertTrue(layout.getChildAt(0) instanceof GraphicalView);
		}
		// With no readings the time chart is empty, while the weekly chart still has seven points,
		// all 0.
		assertEquals(0, series(get(charts, "batteryLevelChart"), 2).getItemCount());
		assertEquals("0.0 0.0 0.0 0.0 0.0 0.0 0.0", ys(series(get(charts, "weeklyChart"), 0)));
	}

	@Test
	public void unpluggingSwitchesToUnpluggedSinceAndEachStretchAddsToItsTotal() {
		ParentTab parent = launch();
		drainAndPlugIn();
		Activity stats = tapTab(parent, 1);
		// tapTab's one second plus 119 makes two minutes on charge, which shows as the last charge
		// and adds to the charging total. The not-charging total stays at 3m 0s.
		idle(119);
		battery(81, 0, 3, 300, 4000);
		idle(1);
		assertEquals("Unplugged since", text(stats, R.id.chargingsincetitle));
		assertEquals(View.VISIBLE, stats.findViewById(R.id.lastchargelayout).getVisibility());
		assertEquals("2m 0s", text(stats, R.id.lastcharge));
		assertEquals("2m 0s", text(stats, R.id.incarica));
		assertEquals("3m 0s", text(stats, R.id.noncarica));

		idle(59);
		// After another 60 seconds on battery, plugging in again makes the count 2 and brings
		// not-charging to 4m 0s. This 1m stretch is shorter than the earlier 3m, so
		// "senzaricarica" stays at 3m 0s.
		battery(80, 2, 2, 300, 4000);
		idle(1);
		assertEquals("Charging since", text(stats, R.id.chargingsincetitle));
		assertEquals(View.GONE, stats.findViewById(R.id.lastchargelayout).getVisibility());
		assertEquals("2", text(stats, R.id.ricariche));
		assertEquals("4m 0s", text(stats, R.id.noncarica));
		assertEquals("3m 0s", text(stats, R.id.senzaricarica));
		assertEquals("2", cell(stats, "numcariche", TODAY));
	}

	@Test
	public void eachWeekdaysStoredRecordsShowInItsOwnRowAndBarInFahrenheit() throws Exception {
		for (int day = 1; day <= 7; day++) {
			// Day keys follow Calendar numbering. Temperatures are in tenths of a degree C, so day
			// 1 stores 50 and 150, which are 5.0 and 15.0 °C.
			prefs.edit().putInt("CONSUMO_" + day, 10 + day).putInt("CARICHE_" + day, day)
					.putInt("LIVELLO_MIN_" + day, 20 + day).putInt("TEMP_MIN_" + day, 50 * day)
					.putInt("TEMP_MAX_" + day, 50 * day + 100).commit();
		}
		// "2" selects Fahrenheit before launch, so the stats tab reads it at start.
		prefs.edit().putString("tempType", "2").commit();
		ParentTab parent = launch(new Intent(app, ParentTab.class).putExtra("from", 1)).get();
		idle(1);
		Activity stats = tab(parent);
		assertEquals("- / - °F", text(stats, R.id.tempaltabassa));
		for (int day = 1; day <= 7; day++) {
			assertEquals((10 + day) + "%", cell(stats, "totaleconsumo", day));
			assertEquals("" + day, cell(stats, "numcariche", day));
			assertEquals((20 + day) + "%", cell(stats, "lowlevel", day));
			// For day 1, 5.0 °C is 41.0 °F (9 × 1 + 32) and 15.0 °C is 59.0 °F (9 × 1 + 50).
			assertEquals((9 * day + 32) + ".0/" + (9 * day + 50) + ".0 °F", cell(stats, "minmaxtemp", day));
		}

		Object weekly = get(tapTab(parent, 2), "weeklyChart");
		XYSeries week = series(weekly, 0);
		Map<?, ?> labels = (Map<?, ?>) get(renderer(weekly), "xTextLabels");
		String[] names = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
		for (int x = 1; x <= 7; x++) {
			assertEquals(x, week.getX(x - 1), 0);
			// Bar x is Calendar day x % 7 + 1. Monday (x=1) reads CONSUMO_2 = 12, and Sunday (x=7)
			// reads CONSUMO_1 = 11.
			assertEquals(names[x - 1], 10 + x % 7 + 1, week.getY(x - 1), 0);
			// The labels are keyed by the bar's X value as a double.
			assertEquals(names[x - 1], labels.get((double) x));
		}
		assertEquals(0, renderer(weekly).getYMin(), 0);
		assertEquals(22, renderer(weekly).getYMax(), 0);
	}

	@Test
	public void timeChartsSplitOnBatteryAndChargingWithStepsAtEachPlugChange() throws Exception {
		ParentTab parent = launch();
		int[] level = {90, 80, 80, 85, 85};
		int[] plug = {0, 0, 1, 1, 0};
		int[] volt = {4100, 4000, 4050, 4150, 4120};
		for (int i = 0; i < 5; i++) {
			// Status 3 is used while unplugged and 2 while plugged. The temperature climbs by one
			// degree per reading, from 30.0 to 34.0.
			battery(level[i], plug[i], plug[i] == 0 ? 3 : 2, 300 + 10 * i, volt[i]);
			idle(60);
		}
		Activity charts = tapTab(parent, 2);
		long[] t = new long[5];
		// The stored reading times are read back, so the expected points need no assumptions about
		// the clock.
		for (int i = 0; i < 5; i++) t[i] = info().getReadings().get(i).getTime();
		double[][] values = {{90, 80, 80, 85, 85}, {30, 31, 32, 33, 34}, {4100, 4000, 4050, 4150, 4120}};
		String[] names = {"batteryLevelChart", "temperatureChart", "voltageChart", "recentChart"};
		int[] which = {0, 1, 2, 0};
		for (int n = 0; n < 4; n++) {
			Object chart = get(charts, names[n]);
			double[] v = values[which[n]];
			// In the on-battery series, the first charging reading (t2) still closes the battery
			// stretch. The series then drops to 0 one time unit later and stays at 0 until one
			// unit before the unplug reading at t4. That makes a step at each change of plug
			// state.
			assertEquals(names[n], p(t[0], v[0]) + p(t[1], v[1]) + p(t[2], v[2]) + p(t[2] + 1, 0) + p(t[3], 0)
					+ p(t[4] - 1, 0) + p(t[4], v[4]), pts(series(chart, 0)));
			// The charging series is the mirror image: it is 0 until one unit before t2, follows
			// the readings from t2 to t4 and falls to 0 one unit after t4.
			assertEquals(names[n], p(t[0], 0) + p(t[1], 0) + p(t[2] - 1, 0) + p(t[2], v[2]) + p(t[3], v[3])
					+ p(t[4], v[4]) + p(t[4] + 1, 0), pts(series(chart, 1)));
			int[] colours = {BatteryUtils.colorRedFaint, BatteryUtils.colorGreenFaint, Color.WHITE};
			for (int s = 0; s < 3; s++) {
				// The series colours are red faint for on battery, green faint for charging and
				// white for all readings, in every time chart.
				assertEquals(names[n], colours[s], renderer(chart).getSeriesRendererAt(s).getColor());
			}
		}
	}

	@Test
	public void chartRangesFollowTheReadingsAndTheRecentChartKeepsTheLast15() throws Exception {
		ParentTab parent = launch();
		// Seventeen readings: levels from 99 down to 83, temperatures from 30.5 to 32.1 °C and
		// voltages from 3700 to 3860 mV.
		for (int i = 0; i < 17; i++) battery(99 - i, 0, 3, 305 + i, 3700 + 10 * i);
		Activity charts = tapTab(parent, 2);
		Object recent = get(charts, "recentChart");
		// The level chart keeps all 17 points, while the recent chart keeps only the last 15, from
		// 97 to 83.
		assertEquals(17, series(get(charts, "batteryLevelChart"), 2).getItemCount());
		assertEquals("97.0 96.0 95.0 94.0 93.0 92.0 91.0 90.0 89.0 88.0 87.0 86.0 85.0 84.0 83.0",
				ys(series(recent, 2)));
		// The level chart is fixed at 0 to 100. The other ranges are checked against these
		// readings.
		double[][] ranges = {{0, 100}, {80, 100}, {3600, 3960}, {28, 34}};
		String[] names = {"batteryLevelChart", "recentChart", "voltageChart", "temperatureChart"};
		for (int n = 0; n < 4; n++) {
			XYMultipleSeriesRenderer r = renderer(get(charts, names[n]));
			assertEquals(names[n], ranges[n][0], r.getYMin(), 0);
			assertEquals(names[n], ranges[n][1], r.getYMax(), 0);
		}
	}
}
