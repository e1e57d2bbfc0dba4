/*
 * Drives AlarmService through AppTestBase's battery broadcasts and checks everything it produces.
 * That covers the status-bar notification (id 1), the alerts (2 heat, 3 full charge, 4 low), the
 * ParentTab activity started on plug-in, placed home-screen widgets and the restart alarms. Most
 * tests write preferences before startService. A few change them afterwards and expect the
 * notification to follow at once without a new broadcast, so the service reacts to preference
 * changes as well.
 */
package com.welvoria.batterymonitor.service;

import static android.os.BatteryManager.BATTERY_STATUS_CHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_FULL;
import static android.os.BatteryManager.BATTERY_STATUS_UNKNOWN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvoria.batterymonitor.AppTestBase;
import com.welvoria.batterymonitor.R;
import com.welvoria.batterymonitor.activity.ParentTab;
import com.welvoria.batterymonitor.widget.BattWidgetProvider;
import com.welvoria.batterymonitor.widget.CircleWidgetProvider;
import com.welvoria.batterymonitor.widget.FuelWidgetProvider;
import com.welvoria.batterymonitor.widget.StatusWidgetProvider;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;

public class AlarmServiceTest extends AppTestBase {

	/**
	 * Returns null once the id has been cancelled or if nothing was ever posted under it; tests
	 * rely on this to assert that no alert appeared.
	 */
	private Notification shown(int id) {
		return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
	}

	private void cancel(int id) {
		app.getSystemService(NotificationManager.class).cancel(id);
	}

	/**
	 * commit rather than apply, so the write has finished before the next step reads it or the
	 * service reacts to it.
	 */
	private void set(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	/**
	 * String.valueOf turns a missing extra into the text "null", so a failed comparison reports
	 * that instead of throwing.
	 */
	private static String text(Notification n, String key) {
		return String.valueOf(n.extras.getCharSequence(key));
	}

	/**
	 * Time-only format in the JVM's default locale and zone, so expected texts follow whatever
	 * machine runs the tests.
	 */
	private String time(long millis) {
		return DateUtils.formatDateTime(app, millis, DateUtils.FORMAT_SHOW_TIME);
	}

	/** The last plug change, two hours ago. */
	private long unpluggedAt() {
		// 7200000 ms is two hours. It is stored under ULTIMO_CAMBIO, and the returned time is what
		// the tests expect after "Unplugged at".
		long at = System.currentTimeMillis() - 7200000;
		prefs.edit().putLong("ULTIMO_CAMBIO", at).commit();
		return at;
	}

	/**
	 * Plugged value 1, temperature 300 and voltage 4200. Temperatures are in tenths of a degree:
	 * the 315 → "31.5 °C" checks below show this.
	 */
	private void plugged(int level, int status) {
		battery(level, 1, status, 300, 4200);
	}

	/**
	 * Consumes the next started activity; it is null when nothing has opened since the last call.
	 */
	private Intent opened() {
		return shadowOf(app).getNextStartedActivity();
	}

	private ShadowAppWidgetManager widgets() {
		return shadowOf(AppWidgetManager.getInstance(app));
	}

	private static Bitmap image(View widget) {
		return ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.immagineBatt)).getDrawable()).getBitmap();
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	// Job: the status-bar notification

	@Test
	public void broadcastShowsLevelIconStatusTitleAndUnpluggedTime() {
		long unpluggedAt = unpluggedAt();
		startService();
		battery(57);
		Notification n = shown(1);
		assertEquals(R.drawable.battery_57, n.icon);
		assertEquals("Battery 57% Discharging", text(n, Notification.EXTRA_TITLE));
		assertEquals("Unplugged at " + time(unpluggedAt), text(n, Notification.EXTRA_TEXT));
	}

	@Test
	public void circleIconsTakeTheLevelColourOnBatteryAndBlueWhilePlugged() {
		set("batteryIcon", "1");
		startService();
		battery(20);
		// Icon style "1" picks the circle_nero set. At 20 % on battery the arancio variant is
		// shown; plugged in at 57 %, the blu one.
		assertEquals(R.drawable.circle_nero_20_arancio, shown(1).icon);
		plugged(57, BATTERY_STATUS_CHARGING);
		assertEquals(R.drawable.circle_nero_57_blu, shown(1).icon);
	}

	@Test
	public void whiteCircleTextAndUnknownIcons() {
		set("batteryIcon", "2");
		startService();
		battery(42);
		// Style "2" picks circle_bianco. Switching to "4" afterwards changes the icon with no new
		// broadcast.
		assertEquals(R.drawable.circle_bianco_42_verde, shown(1).icon);
		set("batteryIcon", "4");
		assertEquals(R.drawable.battery_text_42, shown(1).icon);
		// Status UNKNOWN overrides the chosen style with battery_unknown.
		battery(42, 0, BATTERY_STATUS_UNKNOWN, 300, 4000);
		assertEquals(R.drawable.battery_unknown, shown(1).icon);
	}

	@Test
	public void notificationTextFollowsNotifInfoAndPlugState() {
		prefs.edit().putBoolean("refreshTemp", true).putString("notifInfo", "1").commit();
		startService();
		plugged(80, BATTERY_STATUS_CHARGING);
		long pluggedAt = info().getStateChangeTime();
		idle(600);
		// Second charging reading ten minutes later. 19 % × 10 min = 190 min, which is 3h 10m.
		// Only the prefix is compared, since the text goes on.
		plugged(81, BATTERY_STATUS_CHARGING);
		// 1 % in 10 min, 19 % to go
		assertTrue(text(shown(1), Notification.EXTRA_TEXT).startsWith("Time to full charge: 3h 10m "));
		set("notifInfo", "2");
		// notifInfo "2" shows the plug time, which is read from BatteryInfo right after the first
		// plugged broadcast.
		assertEquals("Plugged in at " + time(pluggedAt),
				text(shown(1), Notification.EXTRA_TEXT));
		set("notifInfo", "3");
		// A fresh broadcast with temperature 315 is sent, which gives 31.5 °C.
		battery(81, 1, BATTERY_STATUS_CHARGING, 315, 4200);
		assertEquals("Temperature: 31.5 °C", text(shown(1), Notification.EXTRA_TEXT));
	}

	@Test
	public void statusBarOffClearsTheNotification() {
		prefs.edit().putBoolean("batteryStatusBar", false).commit();
		startService();
		battery(57);
		assertNull(shown(1));
	}

	// Job: alerts

	@Test
	public void lowFullAndHeatAlertsWithSoundAndVibration() {
		// completeCharging enables only the full-charge alert. Low and heat alerts fire without
		// any flag, as the tests below show.
		prefs.edit().putBoolean("completeCharging", true).commit();
		startService();
		battery(25);
		Notification low = shown(4);
		assertEquals(R.drawable.alarm_red, low.icon);
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, low.defaults);
		plugged(99, BATTERY_STATUS_CHARGING);
		plugged(100, BATTERY_STATUS_FULL);
		assertEquals(R.drawable.alarm_green, shown(3).icon);
		// Temperature 400 (40.0 °C) is the heat threshold and posts alert id 2.
		battery(100, 1, BATTERY_STATUS_FULL, 400, 4200);
		assertEquals(R.drawable.alarm_red, shown(2).icon);
	}

	@Test
	public void lowAlertIsLatchedUntilTheLevelRisesOrTheChargerIsPlugged() {
		startService();
		battery(26);
		assertNull(shown(4));
		battery(25);
		// cancel plays the user dismissing the alert. The null after 20 % shows the alert stays
		// latched rather than reposting at each lower level. Rising to 26 % re-arms it, so the
		// next 25 % posts again.
		cancel(4);
		battery(20);
		assertNull(shown(4));
		battery(26);
		battery(25);
		assertNotNull(shown(4));
		cancel(4);
		// Plugging in also re-arms the alert without any rise in level, so the next unplugged 25 %
		// posts it again.
		plugged(25, BATTERY_STATUS_CHARGING);
		assertNull(shown(4));
		battery(25);
		assertNotNull(shown(4));
	}

	@Test
	public void heatAlertFromThresholdOnceUntilItCools() {
		startService();
		// 399 is just below the threshold of 400, so nothing is posted.
		battery(50, 0, BATTERY_STATUS_DISCHARGING, 399, 4000);
		assertNull(shown(2));
		battery(50, 0, BATTERY_STATUS_DISCHARGING, 400, 4000);
		cancel(2);
		// 420 stays above the threshold, so there is no repost after the cancel. Cooling to 390
		// re-arms the alert, and 410 posts it again.
		battery(49, 0, BATTERY_STATUS_DISCHARGING, 420, 4000);
		assertNull(shown(2));
		battery(49, 0, BATTERY_STATUS_DISCHARGING, 390, 4000);
		battery(49, 0, BATTERY_STATUS_DISCHARGING, 410, 4000);
		assertNotNull(shown(2));
	}

	@Test
	public void fullChargeAlertOnlyWhenEnabled() {
		startService();
		// The same charge to full as in the alert test, but without completeCharging, so id 3
		// never appears.
		plugged(99, BATTERY_STATUS_CHARGING);
		plugged(100, BATTERY_STATUS_FULL);
		assertNull(shown(3));
	}

	@Test
	public void notifTypeChoosesSoundAndVibration() {
		startService();
		String[] types = {"1", "2", "3"};
		int[] defaults = {0, Notification.DEFAULT_SOUND, Notification.DEFAULT_VIBRATE};
		// Each round goes to 50 % first to re-arm the low alert, then falls to 20, 19 and 18.
		// notifType "1" gives no defaults, "2" sound only and "3" vibration only. Without
		// notifType, the alert test saw sound and vibration together.
		for (int i = 0; i < types.length; i++) {
			set("notifType", types[i]);
			battery(50);
			battery(20 - i);
			assertEquals("notifType " + types[i], defaults[i], shown(4).defaults);
		}
	}

	// Job: plugging in opens the stats tab

	@Test
	public void pluggingInOpensTheStatsTabOnceADay() {
		startService();
		battery(50);
		plugged(50, BATTERY_STATUS_CHARGING);
		Intent intent = opened();
		assertEquals(ParentTab.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("from", 0));
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// APERTO_OGGI records the opening, so the second plug-in on the same day starts nothing.
		assertTrue(prefs.getBoolean("APERTO_OGGI", false));
		battery(51);
		plugged(51, BATTERY_STATUS_CHARGING);
		assertNull(opened());
	}

	/**
	 * GIORNO is year × 1000 + day of year, plus shift. For day 45 the value ends in 045, and a
	 * shift of -1 makes it end in 044. Any shift gives a value other than today's, which the
	 * service treats as a new day.
	 */
	private void today(int shift) {
		Calendar c = Calendar.getInstance();
		prefs.edit().putInt("GIORNO", c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR) + shift).commit();
	}

	@Test
	public void noOpeningAfterTheAdToday() {
		// The stored day is today, so ADS_OGGI is not cleared as stale and blocks the opening.
		today(0);
		prefs.edit().putBoolean("ADS_OGGI", true).commit();
		startService();
		plugged(50, BATTERY_STATUS_CHARGING);
		assertNull(opened());
	}

	@Test
	public void aNewDayAllowsOpeningAgain() {
		// Yesterday's key makes the service reset APERTO_OGGI, so the stale true does not block
		// opening.
		today(-1);
		prefs.edit().putBoolean("APERTO_OGGI", true).commit();
		startService();
		plugged(50, BATTERY_STATUS_CHARGING);
		assertNotNull(opened());
	}

	// Job: widgets

	@Test
	public void placedWidgetsShowTheBroadcastAndOpenTheApp() {
		// Each call places one widget of a provider with its layout and returns its id. All four
		// are placed before the service starts.
		int neon = widgets().createWidgets(BattWidgetProvider.class, R.layout.batt_widget, 1)[0];
		int fuel = widgets().createWidgets(FuelWidgetProvider.class, R.layout.fuel_widget, 1)[0];
		int circle = widgets().createWidgets(CircleWidgetProvider.class, R.layout.circle_widget, 1)[0];
		int status = widgets().createWidgets(StatusWidgetProvider.class, R.layout.text_widget, 1)[0];
		startService();
		battery(57, 0, BATTERY_STATUS_DISCHARGING, 315, 4000);
		for (int id : new int[] {neon, fuel}) {
			assertNotNull(image(widgets().getViewFor(id)));
			assertEquals("57%", text(widgets().getViewFor(id), R.id.textBatt));
		}
		assertNotNull(image(widgets().getViewFor(circle)));
		View text = widgets().getViewFor(status);
		assertEquals("57%", text(text, R.id.wtextbatt));
		assertEquals("Discharging", text(text, R.id.wtextstatus));
		assertEquals("31.5 °C", text(text, R.id.wtexttemp));
		assertEquals("Time left", text(text, R.id.wtextresiduolabel));
		// "--" because a single reading gives no rate yet.
		assertEquals("--", text(text, R.id.wtextresiduo));
		assertEquals(View.GONE, text.findViewById(R.id.wtextsince).getVisibility());

		// The click fires the widget's pending intent, which opened() then reports as ParentTab.
		widgets().getViewFor(neon).findViewById(R.id.batt_widget).performClick();
		assertEquals(ParentTab.class.getName(), opened().getComponent().getClassName());
	}

	@Test
	public void transparentStatusWidgetShowsTheUnplugTime() {
		set("traspText", "2");
		set("infoText", "2");
		long unpluggedAt = unpluggedAt();
		int status = widgets().createWidgets(StatusWidgetProvider.class, R.layout.text_widget, 1)[0];
		startService();
		battery(57);
		View text = widgets().getViewFor(status);
		// traspText "2" gives a fully transparent background (alpha 0). infoText "2" shows the
		// unplug time in place of the remaining time.
		assertEquals(0, ((ColorDrawable) text.getBackground()).getAlpha());
		assertEquals("Unplugged at", text(text, R.id.wtextsincelabel));
		assertEquals(time(unpluggedAt), text(text, R.id.wtextsince));
		assertEquals(View.GONE, text.findViewById(R.id.wtextresiduo).getVisibility());
	}

	// Job: staying alive

	private ScheduledAlarm restart() {
		// Fails unless exactly one alarm is scheduled and it starts AlarmService as a service.
		List<ScheduledAlarm> alarms = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
		assertEquals(1, alarms.size());
		ScheduledAlarm alarm = alarms.get(0);
		assertTrue(shadowOf(alarm.operation).isServiceIntent());
		assertEquals(AlarmService.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		return alarm;
	}

	@Test
	public void restartAlarmStaysArmedAndTaskRemovalRestartsSoon() {
		AlarmService alarmService = startService();
		idle(0);
		// The alarm is 15 minutes ahead right after start and again after 7 minutes, so it keeps
		// being pushed forward rather than left at its first trigger time.
		assertEquals(15 * 60 * 1000, restart().triggerAtTime - SystemClock.elapsedRealtime());
		idle(7 * 60);
		assertEquals(15 * 60 * 1000, restart().triggerAtTime - SystemClock.elapsedRealtime());
		// A null intent, which is what a sticky restart delivers, still returns START_STICKY.
		assertEquals(Service.START_STICKY, alarmService.onStartCommand(null, 0, 2));

		alarmService.onTaskRemoved(null);
		List<ScheduledAlarm> alarms = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
		assertEquals(2, alarms.size());
		// Task removal adds a second alarm 1 s out beside the 15-minute one. The earlier trigger
		// is picked because the list order is not relied on.
		ScheduledAlarm soon = alarms.get(0).triggerAtTime < alarms.get(1).triggerAtTime ? alarms.get(0) : alarms.get(1);
		assertEquals(1000, soon.triggerAtTime - SystemClock.elapsedRealtime());
		assertEquals(AlarmService.class.getName(),
				shadowOf(soon.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void destroyedServiceNoLongerListens() {
		startService();
		battery(57);
		service.destroy();
		battery(40);
		// After destroy, the 40 % broadcast leaves the title at 57 %, and seven minutes later no
		// alarm remains. Both updating and rescheduling have stopped.
		assertEquals("Battery 57% Discharging", text(shown(1), Notification.EXTRA_TITLE));
		idle(7 * 60);
		assertTrue(shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
	}
}
