/*
 * Static helpers that turn raw battery readings into display values and drive three battery
 * alarms. Temperatures come in tenths of a degree, voltages in millivolts and levels as level and
 * scale pairs; health, plug and status codes map to a string resource and color pair.
 * updateLowBattery, updateOverHeating and updateChargingComplete share one pattern: on entering
 * the alarm condition they notify once, mark the alert in BatteryInfo and persist a flag, and on
 * leaving it they clear both so the next crossing alerts again. showNotification builds the alert
 * for each alarm id.
 */
package com.welvoria.batterymonitor.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.welvoria.batterymonitor.R;
import com.welvoria.batterymonitor.activity.ParentTab;
import com.welvoria.batterymonitor.storage.BatteryInfo;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * Utility functions
 */
public final class BatteryUtils {

	/**
	 * The argb colors carry partial alpha, 150 or 80 of 255, for translucent fills; the rgb ones
	 * are opaque. colorOrange is shared by the level, temperature and health colors.
	 */
	public static int colorOrangeSoft = Color.argb(150, 255, 100, 0);
	private static int colorOrange = Color.rgb(255, 100, 0);
	public static int colorRedFaint = Color.argb(80, 255, 0, 0);
	public static int colorGreenFaint = Color.argb(80, 0, 255, 0);
	public static int chartColor = Color.rgb(0, 160, 255);

	public static float dpToPx(Context context, float dp) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// plus 0.5 gives 5.
		int px = (int) (dp * (displayMetrics.density) + 0.5f);

		return px;
	}

	public static int colorForLevel(int level) {
		// Levels up to 25 are orange, 26 to 41 yellow and anything above green, so 30 shows
		// yellow.
		return level <= 25 ? colorOrange : (level <= 41 ? Color.YELLOW
				: Color.GREEN);
	}

	public static int percentage(int level, int scale) {
		// Integer division truncates, so level 2 on scale 3 gives 66; a negative level or a scale
		// of 0 or less returns -1.
		return level >= 0 && scale > 0 ? (level * 100) / scale : -1;
	}

	/** Format a temperature of 10ths from C or F scale */
	public static String formatTemperature(int temp, String type_temp) {
		double temperature = (double) temp / 10;
		String temperature_string = "" + temperature;

		// Any type other than "1" converts to Fahrenheit: 253 tenths is 25.3 °C, or 25.3 * 9 / 5 +
		// 32, about 77.54 °F.
		if (!type_temp.equals("1")) {
			temperature = (((9 * (temperature)) / 5) + 32);
			temperature_string = "" + temperature;
		}

		// The BigDecimal is built from the double's printed digits and rounded half-up to one
		// decimal, so about 77.54 gives "77.5" and 25.3 stays "25.3".
		return new BigDecimal(temperature_string).setScale(1,
				BigDecimal.ROUND_HALF_UP).toString();
	}

	/**
	 * Formats a remaining duration.
	 * 
	 * @param duration
	 *            Number of milliseconds remaining.
	 * @return Formatted string containing remaining time.
	 */
	public static String formatDuration(long duration) {
		String str = null;
		// The largest unit that fits decides the format: 90061000 ms is "1d 1h 1m 1s", and
		// anything under 1000 ms prints "0s".
		if (duration >= 86400000L) {
			// show days
			str = String.format("%dd %dh %dm %ds", (int) (duration / 86400000L),
					(int) (duration / 3600000L % 24), (int) (duration / 60000L % 60),
					(int) (duration / 1000L % 60));
		} else if (duration >= 3600000L) {
			// show hours
			str = String.format("%dh %dm %ds", (int) (duration / 3600000L),
					(int) (duration / 60000L % 60), (int) (duration / 1000L % 60));
		} else if (duration >= 60000L) {
			// show minutes
			str = String.format("%dm %ds", (int) (duration / 60000L % 60),
					(int) (duration / 1000L % 60));
		} else {
			// show seconds
			str = String.format("%ds", (int) (duration / 1000L % 60));
		}
		return str;
	}

	public static String temperatureUnit(String type) {
		// Uses the same "1" test as formatTemperature and convertTemperature, so label and value
		// always agree on the scale.
		return type.equals("1") ? "°C" : "°F";
	}

	public static void updateLowBattery(int level, int plugged, Context context) {
		BatteryInfo batteryInfo = BatteryInfo.getInstance(context);
		int threshold = batteryInfo.getLowThreshold();

		// With threshold 25, level 25 unplugged raises the alert, and a later call while plugged
		// in or at 26 clears it. The flag in BatteryInfo gates the notification, and the
		// LOW_BATTERY preference is written to match it.
		if (level <= threshold && plugged == 0) {
			boolean alerted = batteryInfo.isLowBatteryAlerted();
			if (!alerted) {
				batteryInfo.setLowBatteryAlerted(true);

				// battery low, and never notified before -> notify
				showNotification(context, 4);

				Editor settings = PreferenceManager
						.getDefaultSharedPreferences(context).edit();
				settings.putBoolean("LOW_BATTERY", true);
				settings.commit();
			}
		} else {
			// reset alert
			boolean alerted = batteryInfo.isLowBatteryAlerted();
			if (alerted) {
				batteryInfo.setLowBatteryAlerted(false);
				Editor settings = PreferenceManager
						.getDefaultSharedPreferences(context).edit();
				settings.putBoolean("LOW_BATTERY", false);
				settings.commit();
			}
		}
	}

	public static void updateOverHeating(int temp, Context context) {
		BatteryInfo batteryInfo = BatteryInfo.getInstance(context);
		int threshold = batteryInfo.getHeatThreshold();

		// Temperature and threshold are both in tenths, so with 400 the alert starts at 40.0
		// degrees and clears at 39.9.
		if (temp >= threshold) {
			boolean alerted = batteryInfo.isOverHeatingAlerted();
			if (!alerted) {
				batteryInfo.setOverHeatingAlerted(true);

				// heating issue detected, and never notif before -> notify
				showNotification(context, 2);

				Editor settings = PreferenceManager
						.getDefaultSharedPreferences(context).edit();
				settings.putBoolean("OVER_HEATING", true);
				settings.commit();
			}
		} else {
			// reset alert
			boolean alerted = batteryInfo.isOverHeatingAlerted();
			if (alerted) {
				batteryInfo.setOverHeatingAlerted(false);
				Editor settings = PreferenceManager
						.getDefaultSharedPreferences(context).edit();
				settings.putBoolean("OVER_HEATING", false);
				settings.commit();
			}
		}
	}

	/**
	 * The id is both the alarm kind and the notification id, so a new alert of one kind replaces
	 * its own earlier notification without touching the others; ids other than 2 and 3 get the
	 * low-battery text.
	 */
	private static void showNotification(Context context, int id) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(ns);

		// This plain Notification only collects flags, defaults, icon, ticker and time; the
		// Builder below makes the notification that is shown, and the flags are OR-ed back onto
		// it.
		Notification notification = new Notification();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

		BatteryInfo batteryInfo = BatteryInfo.getInstance(context);
		String notifInfo = batteryInfo.getNotifType();
		// notifType "2" adds sound, "3" vibration and "4" both; any other value alerts without
		// either.
		if (notifInfo.equals("2") || notifInfo.equals("4"))
			notification.defaults |= Notification.DEFAULT_SOUND;
		if (notifInfo.equals("3") || notifInfo.equals("4"))
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.when = System.currentTimeMillis();
		String contentTitle = null;
		String contentText = null;
		Resources res = context.getResources();

		if (id == 2) {
			contentTitle = res.getString(R.string.alarmheatingtitle);
			contentText = res.getString(R.string.alarmheating);
			notification.tickerText = contentText;
			notification.icon = R.drawable.alarm_red;
		} else if (id == 3) {
			contentTitle = res.getString(R.string.alarm100title);
			contentText = res.getString(R.string.alarm100);
			notification.tickerText = contentText;
			notification.icon = R.drawable.alarm_green;
		} else {
			contentTitle = res.getString(R.string.alarmlowtitle);
			contentText = res.getString(R.string.alarmlow);
			notification.tickerText = contentText;
			notification.icon = R.drawable.alarm_red;
		}

		Intent notificationIntent = new Intent(context, ParentTab.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 and no flags mean all three alarms share one PendingIntent opening
		// ParentTab.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		Notification built = new Notification.Builder(context)
				.setSmallIcon(notification.icon).setContentTitle(contentTitle)
				.setContentText(contentText).setContentIntent(contentIntent)
				.setTicker(notification.tickerText).setWhen(notification.when)
				.setDefaults(notification.defaults).build();
		built.flags |= notification.flags;
		notification = built;

		// send notification
		mNotificationManager.notify(id, notification);
	}

	/** Tests the zero-based month index of the current date. */
	public static boolean isEvenMonth() {
		Calendar calendar = Calendar.getInstance();
		int month = calendar.get(Calendar.MONTH);
		// January is index 0, so January, March, May, July, September and November count as even.
		return month % 2 == 0;
	}

	public static double convertTemperature(int temp, String type_temp) {
		// Same conversion as formatTemperature without rounding, so 253 with type "2" gives about
		// 77.54.
		double temperature = (double) temp / 10;
		if (!type_temp.equals("1")) {
			temperature = (temperature * 9) / 5 + 32;
		}
		return temperature;
	}

	public static int temperatureColor(int temp) {
		// Thresholds are in tenths: below 20.0 degrees cyan, below 35.0 green, below 40.0 yellow,
		// otherwise orange.
		if (temp < 200)
			return Color.CYAN;
		else if (temp < 350)
			return Color.GREEN;
		else if (temp < 400)
			return Color.YELLOW;
		else
			return colorOrange;
	}

	public static void updateChargingComplete(int level, Context context) {
		BatteryInfo batteryInfo = BatteryInfo.getInstance(context);
		// In AlarmService this is called only when the level changes while plugged in, so the
		// alert fires once on reaching 100 and clears only after a later change below 100 on the
		// charger.
		if (level >= 100) {
			boolean alerted = batteryInfo.isChargeCompleteAlerted();
			if (!alerted) {
				batteryInfo.setChargeCompleteAlerted(true);

				// = 100%, and never notified before -> notify
				showNotification(context, 3);

				Editor settings = PreferenceManager
						.getDefaultSharedPreferences(context).edit();
				settings.putBoolean("CHARGING_COMPLETE", true);
				settings.commit();
			}
		} else {
			// reset alert
			boolean alerted = batteryInfo.isChargeCompleteAlerted();
			if (alerted) {
				batteryInfo.setChargeCompleteAlerted(false);

				Editor settings = PreferenceManager
						.getDefaultSharedPreferences(context).edit();
				settings.putBoolean("CHARGING_COMPLETE", false);
				settings.commit();
			}
		}
	}

	/**
	 * Returns a two-element array of string resource id and color; unknown and unlisted codes
	 * share the first label in red.
	 */
	public static int[] getHealthDisplay(int health) {
		int id[] = new int[2];
		switch (health) {
		case BatteryManager.BATTERY_HEALTH_UNKNOWN:
			id[0] = R.string.batthealth1;
			id[1] = Color.RED;
			break;
		case BatteryManager.BATTERY_HEALTH_DEAD:
			id[0] = R.string.batthealth2;
			id[1] = Color.RED;
			break;
		case BatteryManager.BATTERY_HEALTH_GOOD:
			id[0] = R.string.batthealth3;
			id[1] = Color.GREEN;
			break;
		case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
			id[0] = R.string.batthealth4;
			id[1] = colorOrange;
			break;
		case BatteryManager.BATTERY_HEALTH_OVERHEAT:
			id[0] = R.string.batthealth5;
			id[1] = colorOrange;
			break;
		case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
			id[0] = R.string.batthealth6;
			id[1] = Color.RED;
			break;
		case BatteryManager.BATTERY_HEALTH_COLD:
			id[0] = R.string.batthealth7;
			id[1] = Color.CYAN;
			break;
		default:
			id[0] = R.string.batthealth1;
			id[1] = Color.RED;
			break;
		}

		return id;
	}

	public static int[] getPlugDisplay(int plugged) {
		int id[] = new int[2];
		switch (plugged) {
		case BatteryManager.BATTERY_PLUGGED_AC:
			id[0] = R.string.battpluggedac;
			id[1] = Color.GREEN;
			break;
		case BatteryManager.BATTERY_PLUGGED_USB:
			id[0] = R.string.battpluggedusb;
			id[1] = Color.GREEN;
			break;
		// Any code other than AC or USB, including 0, gets the unplugged label; all three cases
		// are green.
		default:
			id[0] = R.string.battunplugged;
			id[1] = Color.GREEN;
			break;
		}

		return id;
	}

	public static int[] getStatusDisplay(int status) {
		int id[] = new int[2];
		switch (status) {
		// En carga
		case BatteryManager.BATTERY_STATUS_CHARGING:
			id[0] = R.string.battstatus2;
			id[1] = Color.GREEN;
			break;
		// Descargado. No se carga
		case BatteryManager.BATTERY_STATUS_DISCHARGING:
			id[0] = R.string.battstatus3;
			id[1] = Color.GREEN;
			break;
		// No se esta cargando
		case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
			id[0] = R.string.battstatus4;
			id[1] = Color.GREEN;
			break;
		// Carga completa
		case BatteryManager.BATTERY_STATUS_FULL:
			id[0] = R.string.battstatus5;
			id[1] = Color.CYAN;
			break;
		// Desconocido
		case BatteryManager.BATTERY_STATUS_UNKNOWN:
			id[0] = R.string.battstatus1;
			id[1] = Color.RED;
			break;
		default:
			id[0] = R.string.battstatus1;
			id[1] = Color.RED;
			break;
		}

		return id;
	}

	public static String formatVoltage(int voltage) {
		// Millivolts become volts by float division: 4123 gives "4.123 V".
		float v = (float) voltage / 1000;
		return v + " V";
	}
}
