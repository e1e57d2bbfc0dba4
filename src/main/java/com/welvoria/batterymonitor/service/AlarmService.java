/*
 * Runs as a sticky, unbound service that turns battery broadcasts and preference changes into
 * stored state, alarms and widget updates. Each battery broadcast becomes a percentage and is
 * compared with the state held by BatteryInfo. It is saved when it differs, checked against the
 * low, full and heat alarms in BatteryUtils, and sent to the widgets through DisplayManager only
 * when something shown has changed. Preference changes are copied into the DisplayManager and
 * BatteryInfo instances, which the receiver and BatteryUtils read on later broadcasts.
 * onTaskRemoved adds a separate one-shot restart.
 */
package com.welvoria.batterymonitor.service;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.welvoria.batterymonitor.activity.ParentTab;
import com.welvoria.batterymonitor.storage.BatteryInfo;
import com.welvoria.batterymonitor.util.BatteryUtils;
import com.welvoria.batterymonitor.util.DisplayManager;

/**
 * The Service that collects battery information, raises alarms and updates the
 * display
 */
public class AlarmService extends Service implements
		OnSharedPreferenceChangeListener {

	// watches battery status
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(final Context context, final Intent intent) {
			String action = intent.getAction();

			if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
				// The raw level becomes a whole percent before any comparison, so stored levels
				// and thresholds are percentages: level 150 at scale 200 gives 75, and a missing
				// scale of 0 gives -1.
				level = BatteryUtils.percentage(level, scale);

				BatteryInfo batteryInfo = BatteryInfo.getInstance(context);
				int oldLevel = batteryInfo.getLastLevel();
				int oldStatus = batteryInfo.getLastStatus();
				int oldTemp = batteryInfo.getLastTemperature();

				// Voltage arrives in millivolts and temperature in tenths of a degree Celsius;
				// both are stored raw and converted only for display.
				int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE,
						0);
				int temperature = intent.getIntExtra(
						BatteryManager.EXTRA_TEMPERATURE, 0);
				int plugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED,
						0);

				DisplayManager displayInfo = DisplayManager
						.getInstance(context);
				// The flag is set by a level or status change, or by a temperature change when
				// temperature refresh is on; with level and status unchanged, 312 to 315 tenths
				// and refreshTemp false leaves it false.
				boolean needsNotification = false;
				if (oldLevel != level || oldStatus != status) {
					needsNotification = true;
				}

				if (displayInfo.isRefreshTemp()) {
					if (oldTemp != temperature) {
						needsNotification = true;
					}
				}

				// The first two tests are already covered by needsNotification, so this block runs
				// exactly when the flag is set. The last argument to saveBatteryState is true only
				// when neither level nor status moved, that is, when a temperature change alone
				// triggered the save.
				if (oldLevel != level || oldStatus != status
						|| needsNotification) {
					// save battery state (plug state temporarily unchanged)
					batteryInfo.saveBatteryState(context, false, level, status,
							temperature, voltage, plugType,
							oldLevel == level && oldStatus == status);

					needsNotification = true;

					// check the full charge alarm when the level changed while plugged
					if (displayInfo.isCompleteCharging()
							&& oldLevel != level && (plugType != 0)) {
						BatteryUtils.updateChargingComplete(level, context);
					}

					if (displayInfo.isLowBattery()) {
						BatteryUtils.updateLowBattery(level, plugType, context);
					}
				}
				int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
				boolean present = intent.getBooleanExtra(
						BatteryManager.EXTRA_PRESENT, true);
				String technology = intent
						.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);

				// Unlike the block above, temperature storage and the overheat check run on every
				// broadcast, so that alarm fires and resets whether or not refreshTemp is on.
				batteryInfo.setTemperature(temperature);
				if (displayInfo.isOverHeating())
					BatteryUtils.updateOverHeating(temperature, context);
				batteryInfo.setHealth(health);
				batteryInfo.setTechnology(technology);
				batteryInfo.setVoltage(voltage);

				// Any nonzero EXTRA_PLUGGED value counts as plugged; the comparison sees the state
				// from before setPlugged runs at the end of this handler.
				boolean isPlugged = plugType != 0;
				if (isPlugged != batteryInfo.isPlugged()) {
					// plug state changed
					batteryInfo.updatePlugState(false, isPlugged, level,
							context);

					// open the app when the charger gets connected, at most once a day
					if (!batteryInfo.isOpenedToday()
							&& !batteryInfo.isAdsShownToday() && isPlugged) {
						// Reached only on an unplugged-to-plugged transition with isOpenedToday
						// and isAdsShownToday both false; setting the flag afterwards keeps later
						// plug-ins from launching again.
						Intent anIntent = new Intent(context, ParentTab.class);
						// A Service context has no activity task, so FLAG_ACTIVITY_NEW_TASK is
						// required for startActivity; CLEAR_TOP with SINGLE_TOP reuses an existing
						// ParentTab instead of stacking another.
						anIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_SINGLE_TOP
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);

						anIntent.putExtra("from", 1);
						startActivity(anIntent);

						// The flag is set in memory and also written under "APERTO_OGGI"; commit
						// writes synchronously on this thread before the receiver returns.
						batteryInfo.setOpenedToday(true);
						Editor settings = PreferenceManager
								.getDefaultSharedPreferences(context).edit();
						settings.putBoolean("APERTO_OGGI", true);
						settings.commit();
					}
				} else {
					// reset entries (dont touch 'last...')
					batteryInfo.updatePlugState(true, false, -1, context);
				}
				batteryInfo.setPlugged(plugType);

				// only update gui when necessary
				if (needsNotification) {
					// Widgets are redrawn only when needsNotification is set, using the
					// remaining-time label and value BatteryInfo holds after the save above.
					DisplayManager.updateWidgets(context, level, status,
							batteryInfo.getRemainingLabel(),
							batteryInfo.getRemainingValue(), plugType, temperature);
				}
			}
		}
	};

	// re-arms the restart alarm while the service lives; stopped in onDestroy
	private Handler restartHandler;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Runs on the main looper. The first message fires at once, then every 7 minutes it pushes
		// the same alarm 15 minutes ahead. Setting an alarm with an equal PendingIntent replaces
		// the previous one, so the restart only fires after re-arming stops for 15 minutes without
		// onDestroy, as when the process is killed. ELAPSED_REALTIME does not wake the device.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// keep an alarm armed that restarts this service 15 mins later,
			// re-armed every 7 mins while the service is alive
			final Intent intent = new Intent(this, AlarmService.class);
			// Extras take no part in PendingIntent matching, so onDestroy can cancel this alarm
			// with an Intent that lacks the extra.
			intent.putExtra("ALARM_RESTART_SERVICE_DIED", true);

			final AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

			restartHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					PendingIntent pendingIntent = PendingIntent.getService(
							getApplicationContext(), 0,
							intent, 0);

					// 15 * 60 * 1000 is 900000 ms and the re-arm below is 420000 ms, so while the
					// loop runs the deadline always lies at least 8 minutes ahead.
					alarmManager.set(AlarmManager.ELAPSED_REALTIME,
							SystemClock.elapsedRealtime() + 15 * 60 * 1000,
							pendingIntent); // restart delay 15mins

					sendEmptyMessageDelayed(0, 7 * 60 * 1000); // re-arm after 7mins
				}
			};
			restartHandler.sendEmptyMessageDelayed(0, 0);
		}

		// watch battery changes
		IntentFilter batteryIntentFilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver is given the current
		// battery intent right after registration and the first snapshot arrives without waiting
		// for a change.
		registerReceiver(batteryReceiver, batteryIntentFilter);

		// watch settings changes
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		preferences.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onDestroy() {
		// Everything onCreate started is undone here: the receiver, the listener, the re-arming
		// and its armed restart alarm. Otherwise they would outlive the service or restart it.
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
				.unregisterOnSharedPreferenceChangeListener(this);
		unregisterReceiver(batteryReceiver);
		// restartHandler stays null below KitKat, where no loop was started, so there is neither
		// message nor alarm to clear; removing the pending message stops any further re-arming.
		if (restartHandler != null) {
			restartHandler.removeCallbacksAndMessages(null);
			((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getService(
					getApplicationContext(), 0, new Intent(this, AlarmService.class), 0));
		}
		super.onDestroy();
	}

	/**
	 * Each recognised key is read with its own default, used when the key is absent, and copied
	 * into DisplayManager or BatteryInfo; most display keys then call refresh. The alarm switches,
	 * refreshTemp, notifType and the thresholds skip refresh, since they are read only when the
	 * next broadcast or alert uses them. Other keys are ignored.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		DisplayManager displayManager = DisplayManager
				.getInstance(getApplicationContext());
		BatteryInfo batteryInfo = BatteryInfo
				.getInstance(getApplicationContext());
		if (key.equals("gaugeNeon")) {
			displayManager.setGaugeNeon(prefs.getString(key, "2"));
			batteryInfo.refresh(getApplicationContext());
		} else if (key.equals("pointerNeon")) {
			displayManager.setPointerNeon(prefs.getString(key, "4"));
			batteryInfo.refresh(getApplicationContext());
		} else if (key.equals("backNeon")) {
			displayManager.setBackNeon(prefs.getString(key, "1"));
			batteryInfo.refresh(getApplicationContext());
		} else if (key.equals("showEstimation")) {
			displayManager
					.setShowEstimation(prefs.getString(key, "2"));
			batteryInfo.refresh(getApplicationContext());
		} else if (key.equals("gaugeFuel")) {
			displayManager.setGaugeFuel(prefs.getString(key, "1"));
			batteryInfo.refresh(getApplicationContext());
		} else if (key.equals("pointerFuel")) {
			displayManager.setPointerFuel(prefs.getString(key, "3"));
			batteryInfo.refresh(getApplicationContext());
		} else if (key.equals("backFuel")) {
			displayManager.setBackFuel(prefs.getString(key, "1"));
			batteryInfo.refresh(getApplicationContext());
		} else if (key.equals("showEstimationFuel")) {
			displayManager.setShowEstimationFuel(prefs.getString(key, "2"));
			batteryInfo.refresh(getApplicationContext());
			/*
			 * gauge_circle
			 */
		} else if (key.equals("gaugeCircle")) {
			// No value is stored for this key; the change only triggers a refresh.
			batteryInfo.refresh(getApplicationContext());
		} else if (key.equals("backCircle")) {
			displayManager.setBackCircle(prefs.getString(key, "4"));
			batteryInfo.refresh(getApplicationContext());
		} else if (key
				.equals("showCircle")) {
			displayManager
					.setShowCircle(prefs.getString(key, "1"));

			batteryInfo.refresh(getApplicationContext());
		} else if (key
				.equals("colorGaugeCircle")) {
			displayManager.setColorGaugeCircle(prefs.getString(key, "1"));
			batteryInfo.refresh(getApplicationContext());
		} else if (key.equals("colorCircle")) {
			displayManager.setColorCircle(prefs.getString(key, "1"));
			batteryInfo.refresh(getApplicationContext());
		} else if (key.equals("fontCircle")) {
			displayManager.setFontCircle(prefs.getString(key, "1"));
			batteryInfo.refresh(getApplicationContext());
			/*
			 * Fin gauge_circle
			 */
		} else if (key.equals("batteryStatusBar")) {
			displayManager
					.setBatteryStatusBar(prefs.getBoolean(key, true));
			batteryInfo.refresh(getApplicationContext());
		} else if (key.equals("traspText")) {
			displayManager.setTraspText(prefs.getString(key, "1"));
			batteryInfo.refresh(getApplicationContext());
		} else if (key.equals("infoText")) {
			displayManager.setInfoText(prefs.getString(key, "1"));
			batteryInfo.refresh(getApplicationContext());
		} else if (key.equals("tempType")) {
			// One code sets both the scale and its label: "1" gives °C and any other value °F.
			String type = prefs.getString(key, "1");
			batteryInfo.setTemperatureScale(type);
			batteryInfo.setTemperatureUnit(BatteryUtils.temperatureUnit(type));
			batteryInfo.refresh(getApplicationContext());
		} else if (key.equals("notifInfo")) {
			batteryInfo.setNotifInfo(prefs.getString(key, "2"));
			batteryInfo.refresh(getApplicationContext());
		} else if (key.equals("batteryIcon")) {
			displayManager.setBatteryIcon(prefs.getString(key, "3"));
			batteryInfo.refresh(getApplicationContext());
		} else if (key.equals("lowBattery")) {
			// Alarm switches take effect on the next battery broadcast, where the receiver checks
			// them, so no refresh is triggered.
			displayManager.setLowBattery(prefs.getBoolean(key, true));
		} else if (key.equals("completeCharging")) {
			displayManager
					.setCompleteCharging(prefs.getBoolean(key, false));
		} else if (key.equals("overHeating")) {
			displayManager.setOverHeating(prefs.getBoolean(key, true));
		} else if (key.equals("refreshTemp")) {
			displayManager.setRefreshTemp(prefs.getBoolean(key, false));
		} else if (key.equals("notifType")) {
			batteryInfo.setNotifType(prefs.getString(key, "4"));
		} else if (key.equals("lowSoglia")) {
			// Low threshold is a percentage, and heat threshold is in tenths of a degree. The
			// settings screen stores whole numbers only.
			batteryInfo.setLowThreshold(Integer.parseInt(prefs.getString(key, "25")));
		} else if (key.equals("heatSoglia")) {
			// The default of 400 tenths is 40.0 degrees, the same point where
			// BatteryUtils.temperatureColor turns orange.
			batteryInfo.setHeatThreshold(Integer.parseInt(prefs.getString(key, "400")));
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after its process is killed,
		// possibly with a null intent, which is harmless because this method does not read it.
		return START_STICKY;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onTaskRemoved(Intent rootIntent) {

		// Request code 1 makes this PendingIntent distinct from the restart loop's, which uses 0,
		// so the cancel in onDestroy does not remove this one-second restart; FLAG_ONE_SHOT lets
		// it be sent once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Intent restartServiceIntent = new Intent(getApplicationContext(),
					this.getClass());
			restartServiceIntent.setPackage(getPackageName());

			PendingIntent restartServicePendingIntent = PendingIntent
					.getService(getApplicationContext(), 1, restartServiceIntent,
							PendingIntent.FLAG_ONE_SHOT);
			AlarmManager alarmService = (AlarmManager) getApplicationContext()
					.getSystemService(Context.ALARM_SERVICE);
			alarmService.set(AlarmManager.ELAPSED_REALTIME,
					SystemClock.elapsedRealtime() + 1000,
					restartServicePendingIntent);
		}

		super.onTaskRemoved(rootIntent);
	}
}
