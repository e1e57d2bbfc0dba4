/*
 * Gives each test fresh singletons, then offers helpers that act in the order the app does. launch
 * builds ParentTab and then builds the service from the first start request it sees. battery sends
 * a sticky broadcast and idles the main looper, so the service's receiver runs before the test
 * checks anything. Preferences written through prefs before a launch are the ones BatteryInfo
 * loads, because both use the default store.
 */
package com.welvoria.batterymonitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.welvoria.batterymonitor.activity.ParentTab;
import com.welvoria.batterymonitor.host.Start;
import com.welvoria.batterymonitor.service.AlarmService;
import com.welvoria.batterymonitor.storage.BatteryInfo;
import com.welvoria.batterymonitor.util.DisplayManager;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * Starts each test from a fresh state (Robolectric keeps the app's static singletons between
 * tests) and joins the app as Android would: ParentTab launched, the service it asks for started,
 * battery broadcasts delivered to the service's receiver. The app's classes are instrumented so
 * that its System.currentTimeMillis() follows Robolectric's clock, which idle() advances.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.welvoria.batterymonitor")
public abstract class AppTestBase {

	protected Application app;
	protected SharedPreferences prefs;
	/**
	 * Null at the start of each test, since JUnit builds a new test instance per test. It is set
	 * by the first launch that starts a service, or by startService.
	 */
	protected ServiceController<AlarmService> service;

	@Before
	public void freshState() throws Exception {
		// Without this, BatteryInfo would keep fields loaded in an earlier test instead of reading
		// this test's preferences.
		clear(BatteryInfo.class, "instance");
		clear(DisplayManager.class, "instance");
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// A null receiver is what set takes for a static field.
		field.set(null, null);
	}

	/** Launches ParentTab and starts the service that it asks for. */
	protected ActivityController<ParentTab> launch(Intent intent) {
		ActivityController<ParentTab> controller = Robolectric.buildActivity(ParentTab.class, intent).setup();
		// getNextStartedService takes the request off Robolectric's queue, so later launches in
		// the same test consume theirs without building a second service.
		Intent started = shadowOf(app).getNextStartedService();
		if (started != null && service == null) {
			// startCommand(0, 1) delivers flags 0 and start id 1, as a first start would.
			service = Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
		}
		return controller;
	}

	protected ParentTab launch() {
		return launch(new Intent(app, ParentTab.class)).get();
	}

	/** Starts the service as the app does, without a window. */
	protected AlarmService startService() {
		service = Robolectric.buildService(AlarmService.class, new Intent(app, AlarmService.class))
				.create().startCommand(0, 1);
		return service.get();
	}

	/** Delivers the sticky battery broadcast and lets the main looper run. */
	protected void battery(int level, int plugged, int status, int temperature, int voltage) {
		// Scale 100 makes level the percentage; health and technology stay fixed.
		app.sendStickyBroadcast(Start.battery(level, 100, status, plugged, temperature, voltage,
				BatteryManager.BATTERY_HEALTH_GOOD, "Li-ion"));
		// idle(0) runs what is queued without moving the clock.
		idle(0);
	}

	/** On battery, discharging, 30.0 degrees, 4000 mV. */
	protected void battery(int level) {
		battery(level, 0, BatteryManager.BATTERY_STATUS_DISCHARGING, 300, 4000);
	}

	protected void idle(long seconds) {
		// idleFor moves the clock forward by the given seconds and runs every task that falls due
		// in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The activity of the tab that ParentTab shows. */
	protected static Activity tab(ParentTab parent) {
		// ParentTab's LocalActivityManager hosts the tab activities, and the current one is the
		// tab on screen.
		return parent.getLocalActivityManager().getCurrentActivity();
	}

	protected BatteryInfo info() {
		// The first call after freshState builds a new instance, reading the preferences as they
		// are at that moment.
		return BatteryInfo.getInstance(app);
	}
}
