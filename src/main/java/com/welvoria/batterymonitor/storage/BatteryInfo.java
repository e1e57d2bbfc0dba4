/*
 * Keeps one process-wide copy of the battery state. It is loaded from the default
 * SharedPreferences when getInstance first runs and stays in step by writing each key as it
 * changes. saveBatteryState runs for each broadcast and updatePlugState for plug changes. Both
 * call checkNewDay first, so a new day clears its weekday slots before anything is added to them.
 * Readings are held as a list of at most MAX_READINGS and stored as one
 * "time,level,plugged,temperature,voltage;" string under LETTURE. getRemainingValue and refresh
 * derive their output from the fields these writers set, and only getInstance is synchronized.
 */
package com.welvoria.batterymonitor.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.welvoria.batterymonitor.R;
import com.welvoria.batterymonitor.util.BatteryUtils;
import com.welvoria.batterymonitor.util.DisplayManager;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The battery state shared by the tabs, the service, the notification and the widgets: the last
 * broadcast, the readings, the statistics (totals and one entry per weekday), the today flags and
 * the settings that the service hands on. What outlives the process is kept in the default
 * SharedPreferences.
 */
public final class BatteryInfo {

	/**
	 * When the 501st reading is added the oldest is dropped, so the LETTURE string never holds
	 * more than 500 entries.
	 */
	private static final int MAX_READINGS = 500;

	/**
	 * Created by the first getInstance call; nothing in this class resets it.
	 */
	private static BatteryInfo instance = null;

	/**
	 * This holds the application context, so the singleton keeps no activity alive.
	 */
	private final Context context;
	private final SharedPreferences prefs;

	// last broadcast
	private int level;
	private int status;
	private int health;
	private int plugged;
	private int temperature;
	private int voltage;
	/**
	 * Starts empty rather than null until setTechnology is called.
	 */
	private String technology = "";

	// state saved by the previous saveBatteryState; -1 until the first one
	private int lastLevel = -1;
	/**
	 * The -1 starting values also keep the first save from adding consumption, since a lastLevel
	 * of -1 is never above a level of 0 or more.
	 */
	private int lastStatus = -1;
	private int lastTemperature = -1;

	/**
	 * Oldest reading first. The constructor restores the list from LETTURE, and every
	 * saveBatteryState rewrites it whole.
	 */
	private final ArrayList<BatteryReading> readings = new ArrayList<BatteryReading>();

	// plug changes
	private long stateChangeTime;
	/**
	 * The plug change before stateChangeTime. Both start at statsStartTime when nothing is stored.
	 */
	private long previousStateChangeTime;
	/**
	 * The level at the last plug change, -1 until there has been one; getRemainingValue answers
	 * "--" while it is negative.
	 */
	private int stateChangeLevel;

	// totals
	private int totalCharges;
	private long chargingTime;
	private long dischargingTime;
	private long maxDischargingTime;
	private long maxTimeUp;
	/**
	 * When nothing is stored, maxima start at 0 and minima high (1000 for temperature, 10000 for
	 * voltage), so the first reading replaces both.
	 */
	private int maxTemperature;
	private int minTemperature;
	private int maxVoltage;
	private int minVoltage;
	/**
	 * Stamped once, by the first construction that finds no INIZIO_STATS.
	 */
	private long statsStartTime;

	// per weekday, indexed by Calendar.DAY_OF_WEEK (1 = Sunday ... 7 = Saturday)
	private int day;
	/**
	 * Eight slots let the Calendar.DAY_OF_WEEK values 1 to 7 index directly; slot 0 stays unused.
	 */
	private final int[] consumption = new int[8];
	private final int[] charges = new int[8];
	private final int[] lowLevel = new int[8];
	private final int[] minTemperatureDay = new int[8];
	private final int[] maxTemperatureDay = new int[8];

	// flags
	private boolean pro;
	/**
	 * pro and unlocked are not read from preferences here, so they hold only what the setters put
	 * in. The other flags are loaded by the constructor, and all these setters change only the
	 * field.
	 */
	private boolean unlocked;
	private boolean openedToday;
	private boolean adsShownToday;
	private boolean lowBatteryAlerted;
	private boolean overHeatingAlerted;
	private boolean chargeCompleteAlerted;

	// settings
	private String temperatureScale;
	private String temperatureUnit;
	private String notifInfo;
	private String notifType;
	/**
	 * The thresholds are read once by the constructor and afterwards change only through the
	 * setters.
	 */
	private int lowThreshold;
	private int heatThreshold;

	private BatteryInfo(Context context) {
		this.context = context.getApplicationContext();
		prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		long now = System.currentTimeMillis();

		statsStartTime = prefs.getLong("INIZIO_STATS", 0);
		// Zero means no start was stored. The first run stamps now and commits at once, so every
		// later construction keeps the same start.
		if (statsStartTime == 0) {
			statsStartTime = now;
			prefs.edit().putLong("INIZIO_STATS", now).commit();
		}
		plugged = prefs.getInt("PLUGGED", 0);
		// Defaulting to statsStartTime makes the first stretch that updatePlugState measures begin
		// at the start of the stats.
		stateChangeTime = prefs.getLong("ULTIMO_CAMBIO", statsStartTime);
		previousStateChangeTime = prefs.getLong("PENULTIMO_CAMBIO", statsStartTime);
		stateChangeLevel = prefs.getInt("LIVELLO_CAMBIO", -1);

		totalCharges = prefs.getInt("CARICHE_TOTALI", 0);
		chargingTime = prefs.getLong("TEMPO_CARICA", 0);
		dischargingTime = prefs.getLong("TEMPO_NON_CARICA", 0);
		maxDischargingTime = prefs.getLong("MAX_NON_CARICA", 0);
		maxTimeUp = prefs.getLong("MAX_TIME_UP", 0);
		maxTemperature = prefs.getInt("MAX_TEMPERATURE", 0);
		minTemperature = prefs.getInt("MIN_TEMPERATURE", 1000);
		maxVoltage = prefs.getInt("MAX_VOLTAGE", 0);
		minVoltage = prefs.getInt("MIN_VOLTAGE", 10000);

		day = prefs.getInt("GIORNO", 0);
		// d runs from 1 to 7 to match DAY_OF_WEEK, so Tuesday (3) is stored under CONSUMO_3,
		// CARICHE_3 and so on. The defaults are the values checkNewDay writes when a day starts.
		for (int d = 1; d <= 7; d++) {
			consumption[d] = prefs.getInt("CONSUMO_" + d, 0);
			charges[d] = prefs.getInt("CARICHE_" + d, 0);
			lowLevel[d] = prefs.getInt("LIVELLO_MIN_" + d, 100);
			minTemperatureDay[d] = prefs.getInt("TEMP_MIN_" + d, 1000);
			maxTemperatureDay[d] = prefs.getInt("TEMP_MAX_" + d, 0);
		}

		openedToday = prefs.getBoolean("APERTO_OGGI", false);
		adsShownToday = prefs.getBoolean("ADS_OGGI", false);
		lowBatteryAlerted = prefs.getBoolean("LOW_BATTERY", false);
		overHeatingAlerted = prefs.getBoolean("OVER_HEATING", false);
		chargeCompleteAlerted = prefs.getBoolean("CHARGING_COMPLETE", false);

		temperatureScale = prefs.getString("tempType", "1");
		// The unit label is worked out only here, from the scale code.
		temperatureUnit = BatteryUtils.temperatureUnit(temperatureScale);
		notifInfo = prefs.getString("notifInfo", "2");
		notifType = prefs.getString("notifType", "4");
		// A stored value that is not a whole number makes parseInt throw here. Values entered
		// through MyPreferences pass its digit check, and nine digits stay within int range.
		lowThreshold = Integer.parseInt(prefs.getString("lowSoglia", "25"));
		heatThreshold = Integer.parseInt(prefs.getString("heatSoglia", "400"));

		// An empty store splits into one empty entry, which fails the five-field check, so the
		// list starts empty. Java's split drops the empty piece after the trailing ';', so
		// "1000,57,0,315,4123;" gives one reading. Entries with another field count are skipped,
		// but a field that is not a number throws.
		for (String entry : prefs.getString("LETTURE", "").split(";")) {
			String[] v = entry.split(",");
			if (v.length == 5) {
				readings.add(new BatteryReading(Long.parseLong(v[0]), Integer.parseInt(v[1]),
						Integer.parseInt(v[2]), Integer.parseInt(v[3]), Integer.parseInt(v[4])));
			}
		}
	}

	/**
	 * Synchronized so that two first calls cannot build two instances. Only the first caller's
	 * context is used; later contexts are ignored.
	 */
	public static synchronized BatteryInfo getInstance(Context context) {
		if (instance == null) {
			instance = new BatteryInfo(context);
		}
		return instance;
	}

	/**
	 * Records a broadcast's state as the last one and appends a reading. The plug type is stored
	 * only when updatePlug is true; temperatureOnly says that level and status did not change, so
	 * the level statistics are left alone.
	 */
	public void saveBatteryState(Context context, boolean updatePlug, int level, int status,
			int temperature, int voltage, int plugged, boolean temperatureOnly) {
		// checkNewDay runs before anything is added, so a reading just after midnight goes into
		// the new day's cleared slot.
		int today = checkNewDay();
		SharedPreferences.Editor editor = prefs.edit();

		// Temperature-only calls and a negative level leave the level statistics untouched.
		if (!temperatureOnly && level >= 0) {
			// Only drops on battery count. lastLevel 60 then level 57 with plugged 0 adds 3. A
			// rise, a plugged reading or the first save (lastLevel -1) adds nothing.
			if (plugged == 0 && lastLevel > level) {
				consumption[today] += lastLevel - level;
				editor.putInt("CONSUMO_" + today, consumption[today]);
			}
			if (level < lowLevel[today]) {
				lowLevel[today] = level;
				editor.putInt("LIVELLO_MIN_" + today, level);
			}
		}
		// Temperature and voltage extremes are checked on every call, temperature-only calls
		// included, and each change is queued on the same editor.
		if (temperature < minTemperatureDay[today]) {
			minTemperatureDay[today] = temperature;
			editor.putInt("TEMP_MIN_" + today, temperature);
		}
		if (temperature > maxTemperatureDay[today]) {
			maxTemperatureDay[today] = temperature;
			editor.putInt("TEMP_MAX_" + today, temperature);
		}
		if (temperature < minTemperature) {
			minTemperature = temperature;
			editor.putInt("MIN_TEMPERATURE", temperature);
		}
		if (temperature > maxTemperature) {
			maxTemperature = temperature;
			editor.putInt("MAX_TEMPERATURE", temperature);
		}
		if (voltage < minVoltage) {
			minVoltage = voltage;
			editor.putInt("MIN_VOLTAGE", voltage);
		}
		if (voltage > maxVoltage) {
			maxVoltage = voltage;
			editor.putInt("MAX_VOLTAGE", voltage);
		}
		// Milliseconds since boot, sleep included. The largest value ever seen is kept, so it
		// outlasts reboots as the longest uptime.
		long upTime = SystemClock.elapsedRealtime();
		if (upTime > maxTimeUp) {
			maxTimeUp = upTime;
			editor.putLong("MAX_TIME_UP", upTime);
		}

		this.level = level;
		this.status = status;
		this.temperature = temperature;
		this.voltage = voltage;
		// The last* copies feed the next call's comparisons, as lastLevel does for consumption
		// above.
		lastLevel = level;
		lastStatus = status;
		lastTemperature = temperature;
		// setPlugged commits on its own. The reading below stores the plugged argument whether or
		// not updatePlug is set.
		if (updatePlug) {
			setPlugged(plugged);
		}

		readings.add(new BatteryReading(System.currentTimeMillis(), level, plugged, temperature, voltage));
		// Removing index 0 drops the oldest reading.
		if (readings.size() > MAX_READINGS) {
			readings.remove(0);
		}
		// The whole list, up to 500 entries, is rewritten on every call.
		StringBuilder saved = new StringBuilder();
		for (BatteryReading r : readings) {
			saved.append(r.getTime()).append(',').append(r.getLevel()).append(',')
					.append(r.getPlugged()).append(',').append(r.getTemperature()).append(',')
					.append(r.getVoltage()).append(';');
		}
		editor.putString("LETTURE", saved.toString());
		// One synchronous commit writes every key queued above together.
		editor.commit();
	}

	/**
	 * With reset false, the plug state changed: the stretch that ends is added to the time charging
	 * or on battery, and plugging in counts a charge. With reset true (every other broadcast) only
	 * the day is checked: a new day clears the today flags and the new weekday's entries.
	 */
	public void updatePlugState(boolean reset, boolean plugged, int level, Context context) {
		// The day is checked even when reset is true, and that check is all such calls do.
		int today = checkNewDay();
		if (reset) {
			return;
		}
		long now = System.currentTimeMillis();
		// Time since the previous plug change. The kind of stretch is the opposite of the new plug
		// state.
		long stretch = now - stateChangeTime;
		SharedPreferences.Editor editor = prefs.edit();
		// True means the device was just plugged in, so the stretch was spent on battery and a
		// charge is counted. For example, a change three hours after the last one adds three hours
		// to dischargingTime and one charge. Every call with reset false and plugged true counts a
		// charge, so such calls must come only on a real change.
		if (plugged) {
			dischargingTime += stretch;
			editor.putLong("TEMPO_NON_CARICA", dischargingTime);
			if (stretch > maxDischargingTime) {
				maxDischargingTime = stretch;
				editor.putLong("MAX_NON_CARICA", stretch);
			}
			totalCharges++;
			charges[today]++;
			editor.putInt("CARICHE_TOTALI", totalCharges);
			editor.putInt("CARICHE_" + today, charges[today]);
		} else {
			// Unplugging closes a charging stretch, and no charge is counted.
			chargingTime += stretch;
			editor.putLong("TEMPO_CARICA", chargingTime);
		}
		// Shifting the times keeps the last two changes, and the level becomes the base that
		// getRemainingValue measures from.
		previousStateChangeTime = stateChangeTime;
		stateChangeTime = now;
		stateChangeLevel = level;
		editor.putLong("PENULTIMO_CAMBIO", previousStateChangeTime);
		editor.putLong("ULTIMO_CAMBIO", stateChangeTime);
		editor.putInt("LIVELLO_CAMBIO", level);
		editor.commit();
	}

	/** Starts today's entries afresh when a new day has begun; returns today's weekday. */
	private int checkNewDay() {
		// Calendar.getInstance uses the default time zone, so the day turns over at local
		// midnight.
		Calendar calendar = Calendar.getInstance();
		// YEAR*1000 + DAY_OF_YEAR gives every calendar day its own number, since DAY_OF_YEAR never
		// reaches 1000. The stored GIORNO starts at 0, so the first call always counts as a new
		// day.
		int date = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
		int today = calendar.get(Calendar.DAY_OF_WEEK);
		if (date == day) {
			return today;
		}
		day = date;
		openedToday = false;
		adsShownToday = false;
		// Only today's weekday slot is cleared. The other six keep their values from the last time
		// those weekdays came round, and the reset values match the constructor's defaults.
		consumption[today] = 0;
		charges[today] = 0;
		lowLevel[today] = 100;
		minTemperatureDay[today] = 1000;
		maxTemperatureDay[today] = 0;
		prefs.edit().putInt("GIORNO", date).putBoolean("APERTO_OGGI", false)
				.putBoolean("ADS_OGGI", false).putInt("CONSUMO_" + today, 0)
				.putInt("CARICHE_" + today, 0).putInt("LIVELLO_MIN_" + today, 100)
				.putInt("TEMP_MIN_" + today, 1000).putInt("TEMP_MAX_" + today, 0).commit();
		return today;
	}

	/** Time left on battery, or time to full charge while plugged. */
	public String getRemainingLabel() {
		return context.getString(plugged != 0 ? R.string.timetofull : R.string.timeleft);
	}

	/**
	 * Estimate from the rate of change since the last plug change: the level lost (or gained while
	 * plugged) over the time that passed. "--" until the level has moved.
	 */
	public String getRemainingValue() {
		long elapsed = System.currentTimeMillis() - stateChangeTime;
		// On battery, with stateChangeLevel 80, level 70 and one hour elapsed, moved is 10 and
		// toGo is 70, so the estimate is 1 h × 70 / 10 = 7 h. Plugged, going from 40 to 60 in 30
		// minutes gives 30 min × 40 / 20 = 60 minutes.
		int moved = plugged != 0 ? level - stateChangeLevel : stateChangeLevel - level;
		// "--" is also returned when the level moved the other way, such as rising while on
		// battery.
		if (stateChangeLevel < 0 || moved <= 0 || elapsed <= 0) {
			return "--";
		}
		int toGo = plugged != 0 ? 100 - level : level;
		// Multiplying before dividing keeps precision, and the result in milliseconds goes to
		// BatteryUtils.formatDuration.
		return BatteryUtils.formatDuration(elapsed * toGo / moved);
	}

	/** Redraws the notification and the widgets from the current state. */
	public void refresh(Context context) {
		// Hands the current fields and the two remaining-time strings to
		// DisplayManager.updateWidgets.
		DisplayManager.updateWidgets(context, level, status, getRemainingLabel(),
				getRemainingValue(), plugged, temperature);
	}

	public ArrayList<BatteryReading> getReadings() {
		// This is the live list, not a copy, so a caller's changes are written out by the next
		// saveBatteryState.
		return readings;
	}

	public int getLevel() {
		return level;
	}

	public int getStatus() {
		return status;
	}

	public int getHealth() {
		return health;
	}

	public void setHealth(int health) {
		this.health = health;
	}

	public int getPlugged() {
		return plugged;
	}

	/** The plug state of the previous broadcast. */
	public boolean isPlugged() {
		return plugged != 0;
	}

	public void setPlugged(int plugged) {
		// Writing only on a change avoids a commit on every broadcast.
		if (plugged != this.plugged) {
			this.plugged = plugged;
			prefs.edit().putInt("PLUGGED", plugged).commit();
		}
	}

	public int getTemperature() {
		return temperature;
	}

	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}

	public int getVoltage() {
		return voltage;
	}

	public void setVoltage(int voltage) {
		this.voltage = voltage;
	}

	public String getTechnology() {
		return technology;
	}

	public void setTechnology(String technology) {
		this.technology = technology;
	}

	public int getLastLevel() {
		return lastLevel;
	}

	public int getLastStatus() {
		return lastStatus;
	}

	public int getLastTemperature() {
		return lastTemperature;
	}

	/** 0 on battery, else the plug type. */
	public int getChargingState() {
		// Returns the same value as getPlugged.
		return plugged;
	}

	public long getStateChangeTime() {
		return stateChangeTime;
	}

	public long getPreviousStateChangeTime() {
		return previousStateChangeTime;
	}

	public long getStatsStartTime() {
		return statsStartTime;
	}

	public int getTotalCharges() {
		return totalCharges;
	}

	/**
	 * These setters change memory only. updatePlugState writes the totals with their current
	 * values at the next plug change, and an extreme is written only when a new reading beats it.
	 */
	public void setTotalCharges(int totalCharges) {
		this.totalCharges = totalCharges;
	}

	public long getChargingTime() {
		return chargingTime;
	}

	public void setChargingTime(long chargingTime) {
		this.chargingTime = chargingTime;
	}

	public long getDischargingTime() {
		return dischargingTime;
	}

	public void setDischargingTime(long dischargingTime) {
		this.dischargingTime = dischargingTime;
	}

	public long getMaxDischargingTime() {
		return maxDischargingTime;
	}

	public void setMaxDischargingTime(long maxDischargingTime) {
		this.maxDischargingTime = maxDischargingTime;
	}

	public long getMaxTimeUp() {
		return maxTimeUp;
	}

	public void setMaxTimeUp(long maxTimeUp) {
		this.maxTimeUp = maxTimeUp;
	}

	public int getMaxTemperature() {
		return maxTemperature;
	}

	public void setMaxTemperature(int maxTemperature) {
		this.maxTemperature = maxTemperature;
	}

	public int getMinTemperature() {
		return minTemperature;
	}

	public void setMinTemperature(int minTemperature) {
		this.minTemperature = minTemperature;
	}

	public int getMaxVoltage() {
		return maxVoltage;
	}

	public void setMaxVoltage(int maxVoltage) {
		this.maxVoltage = maxVoltage;
	}

	public int getMinVoltage() {
		return minVoltage;
	}

	public void setMinVoltage(int minVoltage) {
		this.minVoltage = minVoltage;
	}

	public int getConsumptionMonday() {
		// Calendar's weekday constants run from 1 to 7, the same indexes the arrays use.
		return consumption[Calendar.MONDAY];
	}

	public int getConsumptionTuesday() {
		return consumption[Calendar.TUESDAY];
	}

	public int getConsumptionWednesday() {
		return consumption[Calendar.WEDNESDAY];
	}

	public int getConsumptionThursday() {
		return consumption[Calendar.THURSDAY];
	}

	public int getConsumptionFriday() {
		return consumption[Calendar.FRIDAY];
	}

	public int getConsumptionSaturday() {
		return consumption[Calendar.SATURDAY];
	}

	public int getConsumptionSunday() {
		return consumption[Calendar.SUNDAY];
	}

	public int getChargesMonday() {
		return charges[Calendar.MONDAY];
	}

	public int getChargesTuesday() {
		return charges[Calendar.TUESDAY];
	}

	public int getChargesWednesday() {
		return charges[Calendar.WEDNESDAY];
	}

	public int getChargesThursday() {
		return charges[Calendar.THURSDAY];
	}

	public int getChargesFriday() {
		return charges[Calendar.FRIDAY];
	}

	public int getChargesSaturday() {
		return charges[Calendar.SATURDAY];
	}

	public int getChargesSunday() {
		return charges[Calendar.SUNDAY];
	}

	public int getLowLevelMonday() {
		return lowLevel[Calendar.MONDAY];
	}

	public int getLowLevelTuesday() {
		return lowLevel[Calendar.TUESDAY];
	}

	public int getLowLevelWednesday() {
		return lowLevel[Calendar.WEDNESDAY];
	}

	public int getLowLevelThursday() {
		return lowLevel[Calendar.THURSDAY];
	}

	public int getLowLevelFriday() {
		return lowLevel[Calendar.FRIDAY];
	}

	public int getLowLevelSaturday() {
		return lowLevel[Calendar.SATURDAY];
	}

	public int getLowLevelSunday() {
		return lowLevel[Calendar.SUNDAY];
	}

	public int getMinTemperatureMonday() {
		return minTemperatureDay[Calendar.MONDAY];
	}

	public int getMinTemperatureTuesday() {
		return minTemperatureDay[Calendar.TUESDAY];
	}

	public int getMinTemperatureWednesday() {
		return minTemperatureDay[Calendar.WEDNESDAY];
	}

	public int getMinTemperatureThursday() {
		return minTemperatureDay[Calendar.THURSDAY];
	}

	public int getMinTemperatureFriday() {
		return minTemperatureDay[Calendar.FRIDAY];
	}

	public int getMinTemperatureSaturday() {
		return minTemperatureDay[Calendar.SATURDAY];
	}

	public int getMinTemperatureSunday() {
		return minTemperatureDay[Calendar.SUNDAY];
	}

	public int getMaxTemperatureMonday() {
		return maxTemperatureDay[Calendar.MONDAY];
	}

	public int getMaxTemperatureTuesday() {
		return maxTemperatureDay[Calendar.TUESDAY];
	}

	public int getMaxTemperatureWednesday() {
		return maxTemperatureDay[Calendar.WEDNESDAY];
	}

	public int getMaxTemperatureThursday() {
		return maxTemperatureDay[Calendar.THURSDAY];
	}

	public int getMaxTemperatureFriday() {
		return maxTemperatureDay[Calendar.FRIDAY];
	}

	public int getMaxTemperatureSaturday() {
		return maxTemperatureDay[Calendar.SATURDAY];
	}

	public int getMaxTemperatureSunday() {
		return maxTemperatureDay[Calendar.SUNDAY];
	}

	public boolean isPro() {
		return pro;
	}

	public void setPro(boolean pro) {
		this.pro = pro;
	}

	public boolean isUnlocked() {
		return unlocked;
	}

	public void setUnlocked(boolean unlocked) {
		this.unlocked = unlocked;
	}

	public boolean isOpenedToday() {
		return openedToday;
	}

	public void setOpenedToday(boolean openedToday) {
		this.openedToday = openedToday;
	}

	public boolean isAdsShownToday() {
		return adsShownToday;
	}

	public void setAdsShownToday(boolean adsShownToday) {
		this.adsShownToday = adsShownToday;
	}

	public boolean isLowBatteryAlerted() {
		return lowBatteryAlerted;
	}

	public void setLowBatteryAlerted(boolean lowBatteryAlerted) {
		this.lowBatteryAlerted = lowBatteryAlerted;
	}

	public boolean isOverHeatingAlerted() {
		return overHeatingAlerted;
	}

	public void setOverHeatingAlerted(boolean overHeatingAlerted) {
		this.overHeatingAlerted = overHeatingAlerted;
	}

	public boolean isChargeCompleteAlerted() {
		return chargeCompleteAlerted;
	}

	public void setChargeCompleteAlerted(boolean chargeCompleteAlerted) {
		this.chargeCompleteAlerted = chargeCompleteAlerted;
	}

	/** The temperature code: "1" Celsius, else Fahrenheit. */
	public String getTemperatureScale() {
		return temperatureScale;
	}

	public void setTemperatureScale(String temperatureScale) {
		this.temperatureScale = temperatureScale;
	}

	/** The temperature unit label, "°C" or "°F". */
	public String getTemperatureUnit() {
		return temperatureUnit;
	}

	public void setTemperatureUnit(String temperatureUnit) {
		this.temperatureUnit = temperatureUnit;
	}

	public String getNotifInfo() {
		return notifInfo;
	}

	public void setNotifInfo(String notifInfo) {
		this.notifInfo = notifInfo;
	}

	public String getNotifType() {
		return notifType;
	}

	public void setNotifType(String notifType) {
		this.notifType = notifType;
	}

	public int getLowThreshold() {
		return lowThreshold;
	}

	public void setLowThreshold(int lowThreshold) {
		this.lowThreshold = lowThreshold;
	}

	public int getHeatThreshold() {
		return heatThreshold;
	}

	public void setHeatThreshold(int heatThreshold) {
		this.heatThreshold = heatThreshold;
	}

	public Typeface getDefaultFontTypeface() {
		// These are platform-supplied typefaces; nothing here loads a font.
		return Typeface.DEFAULT;
	}

	public Typeface getFontTypeface2() {
		return Typeface.SERIF;
	}

	public Typeface getFontTypeface3() {
		return Typeface.MONOSPACE;
	}

	public Typeface getFontTypeface4() {
		return Typeface.DEFAULT_BOLD;
	}
}
