/*
 * Runs the whole app once in Robolectric from the command line and prints the chosen tab as plain
 * text lines. main stores the options as system properties and runs Run.run through JUnitCore,
 * since Robolectric only runs inside its test runner. Run builds ParentTab and then the
 * AlarmService from the intent the app started. It sends the battery broadcast, lets the main
 * looper run, taps the tab and walks its views or preferences into lines. System properties are
 * JVM-wide, so the options reach Run however its class is loaded.
 */
package com.welvoria.batterymonitor.host;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvoria.batterymonitor.activity.ParentTab;
import com.welvoria.batterymonitor.service.AlarmService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.chart.XYChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Starts the app in Robolectric, doing the host's part and no more: launches ParentTab, runs the
 * service that the app asked for, delivers the sticky battery broadcast built from the options,
 * lets the main looper run, opens the chosen tab by tapping it and prints what that tab shows.
 * Options: --tab info|stats|charts|settings, --level, --scale, --status, --plugged, --temperature
 * (tenths of a degree C), --voltage (mV), --health, --technology.
 */
public final class Start {

	/**
	 * The order matches the tab indexes, so indexOf gives the tab to tap.
	 */
	static final List<String> TABS = Arrays.asList("info", "stats", "charts", "settings");

	public static void main(String[] args) {
		// Arguments are taken in pairs, with "--level 40" becoming property start.level=40. An
		// unpaired last argument is ignored.
		for (int i = 0; i + 1 < args.length; i += 2) {
			System.setProperty("start." + args[i].replaceFirst("^--", ""), args[i + 1]);
		}
		// An unknown tab stops the run with exit code 2 before Robolectric starts.
		if (!TABS.contains(option("tab", "info"))) {
			System.err.println("--tab takes one of " + TABS);
			System.exit(2);
		}
		// Failures, including a non-number option reaching number(), are printed as traces and
		// give exit code 1.
		Result result = new JUnitCore().run(Request.method(Run.class, "run"));
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	static String option(String name, String fallback) {
		return System.getProperty("start." + name, fallback);
	}

	static int number(String name, int fallback) {
		// Integer.parseInt throws NumberFormatException for a value that is not a whole number.
		return Integer.parseInt(option(name, "" + fallback));
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run {
		@Test
		public void run() {
			ParentTab app = Robolectric.buildActivity(ParentTab.class).setup().get();
			// Takes the service intent that ParentTab's setup started. The AlarmService is then
			// created and started with it, with start id 1.
			Intent service = Shadows.shadowOf(app.getApplication()).getNextStartedService();
			Robolectric.buildService(AlarmService.class, service).create().startCommand(0, 1);

			// The broadcast is sticky, so a receiver registered later still receives this reading.
			app.sendStickyBroadcast(battery(number("level", 50), number("scale", 100),
					number("status", BatteryManager.BATTERY_STATUS_DISCHARGING), number("plugged", 0),
					number("temperature", 300), number("voltage", 4000),
					number("health", BatteryManager.BATTERY_HEALTH_GOOD), option("technology", "Li-ion")));
			// one tick of the tabs' once-a-second refresh
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

			int tab = TABS.indexOf(option("tab", "info"));
			if (tab != 0) {
				// Tab 0 is already showing after setup. Any other tab is tapped, and the looper is
				// drained so the switch completes.
				app.getTabHost().getTabWidget().getChildAt(tab).performClick();
				Shadows.shadowOf(Looper.getMainLooper()).idle();
			}
			Activity shown = app.getLocalActivityManager().getCurrentActivity();
			List<String> lines = new ArrayList<String>();
			// Settings are printed from the preference tree. Every other tab is printed from its
			// view tree, starting at the decor view.
			if (shown instanceof PreferenceActivity) {
				preferences(((PreferenceActivity) shown).getPreferenceScreen(), lines);
			} else {
				views(shown.getWindow().getDecorView(), lines);
			}
			System.out.println("== " + app.getTabHost().getCurrentTabTag() + " tab");
			for (String line : lines) {
				System.out.println(line);
			}
		}
	}

	/** The battery broadcast, as the platform sends it. */
	public static Intent battery(int level, int scale, int status, int plugged, int temperature,
			int voltage, int health, String technology) {
		return new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, scale)
				.putExtra(BatteryManager.EXTRA_STATUS, status)
				.putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
				.putExtra(BatteryManager.EXTRA_VOLTAGE, voltage)
				.putExtra(BatteryManager.EXTRA_HEALTH, health)
				.putExtra(BatteryManager.EXTRA_TECHNOLOGY, technology);
	}

	/** Each row of views (a group holding no other group) as one line of its visible texts. */
	static void views(View view, List<String> lines) {
		// An invisible group hides everything under it. A single view that is not a group adds no
		// line here.
		if (view.getVisibility() != View.VISIBLE || !(view instanceof ViewGroup)) {
			return;
		}
		ViewGroup group = (ViewGroup) view;
		StringBuilder row = new StringBuilder();
		boolean leaf = true;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				// Any nested group makes this group not a leaf, so texts of its own plain children
				// are not printed. Only groups whose children are all plain views produce lines.
				leaf = false;
				views(child, lines);
			} else if (child.getVisibility() == View.VISIBLE) {
				// Text views give their text, charts a summary, and any other visible view its
				// class name in brackets. Cells are separated by two spaces.
				String text = child instanceof TextView ? ((TextView) child).getText().toString()
						: child instanceof GraphicalView ? chart((GraphicalView) child)
						: "[" + child.getClass().getSimpleName() + "]";
				row.append(row.length() > 0 ? "  " : "").append(text);
			}
		}
		if (leaf && row.length() > 0) {
			lines.add(row.toString());
		}
	}

	/** A chart view as its title and the points of each series. */
	static String chart(GraphicalView view) {
		try {
			// Reads the private fields of the AChartEngine classes directly. A missing field
			// becomes an IllegalStateException, which fails the run.
			Object chart = field(GraphicalView.class, "chart").get(view);
			XYMultipleSeriesDataset dataset = (XYMultipleSeriesDataset) field(XYChart.class, "dataset").get(chart);
			XYMultipleSeriesRenderer renderer = (XYMultipleSeriesRenderer) field(XYChart.class, "renderer").get(chart);
			StringBuilder text = new StringBuilder("[chart] " + renderer.getChartTitle() + ", points per series:");
			for (int i = 0; i < dataset.getSeriesCount(); i++) {
				text.append(' ').append(dataset.getSeriesAt(i).getItemCount());
			}
			return text.toString();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		// Looks only at fields declared by the given class itself, so the field must be named on
		// the exact class passed in.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	static void preferences(PreferenceGroup group, List<String> lines) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference p = group.getPreference(i);
			if (p instanceof PreferenceGroup) {
				// A category prints as a header line, followed by its own preferences in order.
				lines.add("-- " + p.getTitle());
				preferences((PreferenceGroup) p, lines);
			} else if (p instanceof ListPreference) {
				// The shown label (the entry) is printed, not the stored value.
				lines.add(p.getTitle() + ": " + ((ListPreference) p).getEntry());
			} else if (p instanceof CheckBoxPreference) {
				lines.add(p.getTitle() + ": " + (((CheckBoxPreference) p).isChecked() ? "on" : "off"));
			} else if (p instanceof EditTextPreference) {
				// Preferences of any other type print nothing.
				lines.add(p.getTitle() + ": " + ((EditTextPreference) p).getText());
			}
		}
	}
}
