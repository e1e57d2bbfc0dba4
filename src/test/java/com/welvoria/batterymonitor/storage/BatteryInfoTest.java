/*
 * Checks BatteryInfo as the service fills it from battery broadcasts: the reading list, charge and
 * time counters, temperature and voltage extremes, per-weekday entries and the remaining-time
 * estimate. Tests drive it through AppTestBase's service and broadcast helpers and read it back
 * with info(). One test clears the singleton by reflection to show the state is restored from
 * preferences, and another fakes a stale day to exercise the daily reset.
 */
package com.welvoria.batterymonitor.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.BatteryManager;

import com.welvoria.batterymonitor.AppTestBase;
import com.welvoria.batterymonitor.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;

public class BatteryInfoTest extends AppTestBase {

	private static final int CHARGING = BatteryManager.BATTERY_STATUS_CHARGING;
	private static final int DISCHARGING = BatteryManager.BATTERY_STATUS_DISCHARGING;
	/**
	 * Calendar weekday from 1 (Sunday) to 7 (Saturday), used to index the per-weekday arrays
	 * below.
	 */
	private final int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

	/** Drain 90 to 80 in 20 minutes, charge to 90 in 20 minutes, unplug, drain to 85 in 10. */
	private void drainChargeUnplug() {
		startService();
		battery(90);
		idle(600);
		battery(85, 0, DISCHARGING, 320, 3900);
		idle(600);
		battery(80);
		// Same level but now plugged. The change of plug alone adds a reading, as the two 80
		// entries below show.
		battery(80, 1, CHARGING, 350, 4200);
		idle(1200);
		battery(90, 1, CHARGING, 350, 4200);
		assertEquals(app.getString(R.string.timetofull), info().getRemainingLabel());
		// 10 % in 20 minutes, with 10 % left to reach 100, gives 20m 0s.
		assertEquals("20m 0s", info().getRemainingValue());
		battery(90);
		idle(600);
		battery(85);
	}

	@Test
	public void broadcastsGiveReadingsChargesTimesAndTodaysEntries() {
		drainChargeUnplug();
		BatteryInfo info = info();

		ArrayList<BatteryReading> readings = info.getReadings();
		int[] levels = {90, 85, 80, 80, 90, 90, 85};
		int[] plugs = {0, 0, 0, 1, 1, 0, 0};
		assertEquals(levels.length, readings.size());
		for (int i = 0; i < levels.length; i++) {
			assertEquals(levels[i], readings.get(i).getLevel());
			assertEquals(plugs[i], readings.get(i).getPlugged());
		}
		// Readings carry the broadcast time, so idle(600) shows as 600000 ms between the first
		// two.
		assertEquals(600 * 1000L, readings.get(1).getTime() - readings.get(0).getTime());

		assertEquals(1, info.getTotalCharges());
		assertEquals(1200 * 1000L, info.getDischargingTime());
		assertEquals(1200 * 1000L, info.getMaxDischargingTime());
		assertEquals(1200 * 1000L, info.getChargingTime());
		assertEquals(0, info.getChargingState());
		// Plugged at minute 20 and unplugged at minute 40, which is 1200 s between the two state
		// changes.
		assertEquals(1200 * 1000L, info.getStateChangeTime() - info.getPreviousStateChangeTime());
		// The explicit calls pass 320 and 350, so the minimum of 300 comes from the one-argument
		// battery calls.
		assertEquals(300, info.getMinTemperature());
		assertEquals(350, info.getMaxTemperature());
		assertEquals(3900, info.getMinVoltage());
		assertEquals(4200, info.getMaxVoltage());

		// today's weekday: 10 % + 5 % used on battery, one charge, lowest 80 %
		int[] consumption = {0, info.getConsumptionSunday(), info.getConsumptionMonday(),
				info.getConsumptionTuesday(), info.getConsumptionWednesday(),
				info.getConsumptionThursday(), info.getConsumptionFriday(), info.getConsumptionSaturday()};
		int[] charges = {0, info.getChargesSunday(), info.getChargesMonday(), info.getChargesTuesday(),
				info.getChargesWednesday(), info.getChargesThursday(), info.getChargesFriday(),
				info.getChargesSaturday()};
		int[] lowLevels = {0, info.getLowLevelSunday(), info.getLowLevelMonday(),
				info.getLowLevelTuesday(), info.getLowLevelWednesday(), info.getLowLevelThursday(),
				info.getLowLevelFriday(), info.getLowLevelSaturday()};
		// Index 0 is padding, so SUNDAY (1) to SATURDAY (7) index directly. Today's consumption is
		// 15: 90→80, then 90→85. Other weekdays read 0, with a low level of 100.
		for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
			assertEquals(day == today ? 15 : 0, consumption[day]);
			assertEquals(day == today ? 1 : 0, charges[day]);
			assertEquals(day == today ? 80 : 100, lowLevels[day]);
		}

		// 5 % in 10 minutes since unplugging at 90 %: 85 % lasts 170 minutes
		assertEquals(app.getString(R.string.timeleft), info.getRemainingLabel());
		assertEquals("2h 50m 0s", info.getRemainingValue());
	}

	@Test
	public void remainingTimeWaitsForTheLevelToMove() {
		startService();
		battery(60);
		// A single reading gives no rate. The plugged reading five minutes later is still 60 %, so
		// there is no charge rate either.
		assertEquals("--", info().getRemainingValue());
		battery(60, 1, CHARGING, 300, 4000);
		idle(300);
		assertEquals("--", info().getRemainingValue());
	}

	@Test
	public void stateReloadsFromPreferencesInAFreshInstance() throws Exception {
		drainChargeUnplug();
		BatteryInfo before = info();
		// Clearing the static field makes info() build a new BatteryInfo, which must restore
		// everything from preferences.
		Field instance = BatteryInfo.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		BatteryInfo after = info();

		assertTrue(before != after);
		assertEquals(before.getReadings().size(), after.getReadings().size());
		// Index 3 is the first charging reading: 80 %, plug 1.
		assertEquals(before.getReadings().get(3).getTime(), after.getReadings().get(3).getTime());
		assertEquals(before.getReadings().get(3).getVoltage(), after.getReadings().get(3).getVoltage());
		assertEquals(before.getTotalCharges(), after.getTotalCharges());
		assertEquals(before.getChargingTime(), after.getChargingTime());
		assertEquals(before.getMaxDischargingTime(), after.getMaxDischargingTime());
		assertEquals(before.getMinVoltage(), after.getMinVoltage());
		assertEquals(before.getStateChangeTime(), after.getStateChangeTime());
		assertEquals(before.getStatsStartTime(), after.getStatsStartTime());
		assertEquals(before.isPlugged(), after.isPlugged());
	}

	@Test
	public void aNewDayClearsTheTodayFlagsAndThatWeekdaysOldEntries() {
		// Another weekday: 7 wraps to 1, and any other day maps to the next one.
		int otherDay = today % 7 + 1;
		// GIORNO 1 can never equal today's year × 1000 + day value, so the first broadcast takes
		// the new-day path.
		prefs.edit().putInt("GIORNO", 1).putBoolean("APERTO_OGGI", true).putBoolean("ADS_OGGI", true)
				.putInt("CONSUMO_" + today, 33).putInt("CARICHE_" + today, 4)
				.putInt("LIVELLO_MIN_" + today, 12).putInt("CONSUMO_" + otherDay, 20).commit();
		startService();
		battery(70);

		BatteryInfo info = info();
		assertFalse(info.isOpenedToday());
		assertFalse(info.isAdsShownToday());
		assertFalse(prefs.getBoolean("APERTO_OGGI", true));
		assertFalse(prefs.getBoolean("ADS_OGGI", true));
		assertEquals(0, prefs.getInt("CONSUMO_" + today, -1));
		assertEquals(0, prefs.getInt("CARICHE_" + today, -1));
		// Today's low level restarts from the current 70 %, not the stale 12, while the other
		// weekday's 20 is kept.
		assertEquals(70, prefs.getInt("LIVELLO_MIN_" + today, -1));
		assertEquals(20, prefs.getInt("CONSUMO_" + otherDay, -1));

		// the same day goes on: flags set today stay
		info.setOpenedToday(true);
		// A further broadcast on the same day must not clear the flag again.
		battery(69);
		assertTrue(info.isOpenedToday());
	}
}
