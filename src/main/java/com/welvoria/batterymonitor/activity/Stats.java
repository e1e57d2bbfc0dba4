/*
 * Shows battery statistics: the current charge state and when it began, totals and extremes for
 * the statistics period, and a seven-day table of consumption, charges, lowest level and
 * temperature range. It also lets the user reset the totals. onCreate binds every view once and
 * fills in the localized weekday names, and after that all values come from BatteryInfo. onResume
 * posts message 1 to refreshHandler, which rereads BatteryInfo, rewrites every label and reposts
 * itself one second later, so the screen updates live while it is in front. onPause removes the
 * pending message, which ends that loop until the next resume.
 */
package com.welvoria.batterymonitor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvoria.batterymonitor.R;
import com.welvoria.batterymonitor.storage.BatteryInfo;
import com.welvoria.batterymonitor.util.BatteryUtils;

import java.util.Calendar;

/**
 * Keeps its views in fields so each refresh tick can rewrite them without calling findViewById
 * again; only the last-charge row is looked up on every tick.
 */
public class Stats extends Activity {
	/**
	 * Header label whose text changes only in onCreate, where it may be replaced by the insertcode
	 * string.
	 */
	private TextView statisticsText;
	
	/**
	 * Labels for the upper section, each filled by the refresh handler from one BatteryInfo value
	 * or one min/max pair.
	 */
	private TextView chargingSince;
	private TextView chargingSinceTitle;
	private TextView sinceText;
	private TextView rechargeCount;	
	private TextView chargedTimeText;
	private TextView lastChargeText;
	private TextView unchargedTimeText;
	private TextView unchargedTotalText;
	private TextView screenOnText;	
	private TextView tempLowHighText;
	private TextView voltageLowHighText;	
	
	/**
	 * Weekday name labels, set once in onCreate from the platform's localized long names and never
	 * touched by the refresh loop.
	 */
	private TextView dayMonday;
	private TextView dayTuesday;
	private TextView dayWednesday;
	private TextView dayThursday;
	private TextView dayFriday;
	private TextView daySaturday;
	private TextView daySunday;
	
	/**
	 * Per-day consumption: a day where BatteryInfo reports 0 shows "-", and any other value shows
	 * the number followed by a percent sign.
	 */
	private TextView consumptionMonday;
	private TextView consumptionTuesday;
	private TextView consumptionWednesday;
	private TextView consumptionThursday;
	private TextView consumptionFriday;
	private TextView consumptionSaturday;
	private TextView consumptionSunday;
	
	/**
	 * Per-day charge counts, where 0 is also shown as "-".
	 */
	private TextView chargesMonday;
	private TextView chargesTuesday;
	private TextView chargesWednesday;
	private TextView chargesThursday;
	private TextView chargesFriday;
	private TextView chargesSaturday;
	private TextView chargesSunday;
	
	/**
	 * Per-day lowest level; a reported 100 is shown as "-" rather than "100%".
	 */
	private TextView lowLevelMonday;
	private TextView lowLevelTuesday;
	private TextView lowLevelWednesday;
	private TextView lowLevelThursday;
	private TextView lowLevelFriday;
	private TextView lowLevelSaturday;
	private TextView lowLevelSunday;
	
	/**
	 * Per-day temperature range, built as min/max plus the unit, using the same markers for
	 * unrecorded values as the overall range.
	 */
	private TextView tempRangeMonday;
	private TextView tempRangeTuesday;
	private TextView tempRangeWednesday;
	private TextView tempRangeThursday;
	private TextView tempRangeFriday;
	private TextView tempRangeSaturday;
	private TextView tempRangeSunday;
	
	/**
	 * Row containers for each day; their background colour marks the current day.
	 */
	private LinearLayout layoutMonday;
	private LinearLayout layoutTuesday;
	private LinearLayout layoutWednesday;
	private LinearLayout layoutThursday;
	private LinearLayout layoutFriday;
	private LinearLayout layoutSaturday;
	private LinearLayout layoutSunday;
	
	/**
	 * Weekday last highlighted, as a Calendar.DAY_OF_WEEK value from 1 (Sunday) to 7 (Saturday);
	 * -1 matches no day, so the first tick after onCreate always paints the highlight.
	 */
	private int lastDayOfWeek = -1;
	
	// Message 1 refreshes the statistics and reschedules itself every second
	private Handler refreshHandler = new Handler() {
		// The Handler is created with the Activity on the main thread, so this runs on that thread
		// and may update views. Any message other than 1 is ignored and does not reschedule the
		// loop.
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:				
				// Looked up on every tick rather than cached, so the labels always reflect what
				// getInstance returns at that moment, including values set by the reset dialog.
				final BatteryInfo infos = BatteryInfo.getInstance(getApplicationContext());
				final int charging = infos.getChargingState();
				final long stateChangeTime = infos.getStateChangeTime();
				final long statsStartTime = infos.getStatsStartTime();
				
				String tempMin;
				String tempMax;		
				final String tempUnit;		
				
				final String voltMin;
				final String voltMax;	

				tempUnit = infos.getTemperatureUnit();
				
				String stringUnplugged;
				String stringCharged;
				
				// Time of the last state change as relative text at one-second resolution; past
				// the one-day transition the platform switches to an absolute date, and
				// FORMAT_SHOW_TIME adds the clock time.
				final CharSequence stateChangeText = DateUtils.getRelativeDateTimeString(getApplicationContext(), stateChangeTime, 
						DateUtils.SECOND_IN_MILLIS, DateUtils.DAY_IN_MILLIS, 
						DateUtils.FORMAT_SHOW_TIME);
				
				CharSequence statsStartText;
				
				chargingSince.setText(stateChangeText);				
				
				final Resources res = getResources();
				stringUnplugged = res.getString(R.string.unpluggedsince);
				stringCharged = res.getString(R.string.chargingsince);				
					
				// A charging state of 0 selects the unplugged title; any other value selects the
				// charging title.
				if (charging == 0) {					
					chargingSinceTitle.setText(stringUnplugged);
				} else {
					chargingSinceTitle.setText(stringCharged);
				}
				
				// Start of the statistics period relative to now; with a one-hour transition the
				// text moves from relative wording to an absolute form once the start is more than
				// an hour ago.
				statsStartText = DateUtils.getRelativeDateTimeString(getApplicationContext(), statsStartTime, DateUtils.SECOND_IN_MILLIS, DateUtils.HOUR_IN_MILLIS, 0);
				sinceText.setText(statsStartText);
				
				// Concatenating with an empty string turns the count into text; passing a bare int
				// to setText would be treated as a string resource id.
				rechargeCount.setText("" + infos.getTotalCharges());
							
				// On battery after a charge, this shows how long that charge lasted: the gap
				// between the two latest state changes. For example, 9,000,000 ms is 2.5 hours.
				if (charging == 0 && infos.getTotalCharges() > 0) {
					lastChargeText.setText(BatteryUtils.formatDuration(stateChangeTime - infos.getPreviousStateChangeTime()));
					// GONE removes the row from layout entirely, so the neighbouring rows close
					// the gap, while VISIBLE restores it on a later tick.
					LinearLayout llv = (LinearLayout) findViewById(R.id.lastchargelayout); 
					llv.setVisibility(View.VISIBLE);					
				} else {
					LinearLayout llv = (LinearLayout) findViewById(R.id.lastchargelayout);
					llv.setVisibility(View.GONE);
				}
				
				// All four durations go through BatteryUtils.formatDuration, the same formatter
				// used for the last-charge row.
				chargedTimeText.setText(BatteryUtils.formatDuration(infos.getChargingTime()));
				unchargedTimeText.setText(BatteryUtils.formatDuration(infos.getDischargingTime()));
				unchargedTotalText.setText(BatteryUtils.formatDuration(infos.getMaxDischargingTime()));	
				screenOnText.setText(BatteryUtils.formatDuration(infos.getMaxTimeUp()));
				
				// 1000 and 10000 mark a minimum not recorded yet, 0 a missing maximum
				tempMin = (infos.getMinTemperature() == 1000) ? "-" : BatteryUtils.formatTemperature(infos.getMinTemperature(), infos.getTemperatureScale());
				tempMax = (infos.getMaxTemperature() == 0) ? "-" : BatteryUtils.formatTemperature(infos.getMaxTemperature(), infos.getTemperatureScale());
				tempLowHighText.setText(tempMin + " / " + tempMax + " " + tempUnit);
				
				// Voltages print as raw integers, so a minimum of 3700 and a maximum of 4200 give
				// "3700 / 4200 mV", and with neither recorded the line reads "- / - mV".
				voltMin = (infos.getMinVoltage() == 10000) ? "-" : "" + infos.getMinVoltage();
				voltMax = (infos.getMaxVoltage() == 0) ? "-" : "" + infos.getMaxVoltage();
				voltageLowHighText.setText(voltMin + " / " + voltMax + " mV");
				
				// For example, a reported 35 appears as "35%", while 0 appears as "-".
				consumptionMonday.setText((infos.getConsumptionMonday() == 0) ? "-" : infos.getConsumptionMonday() + "%");
				consumptionTuesday.setText((infos.getConsumptionTuesday() == 0) ? "-" : infos.getConsumptionTuesday() + "%");
				consumptionWednesday.setText((infos.getConsumptionWednesday() == 0) ? "-" : infos.getConsumptionWednesday() + "%");
				consumptionThursday.setText((infos.getConsumptionThursday() == 0) ? "-" : infos.getConsumptionThursday() + "%");
				consumptionFriday.setText((infos.getConsumptionFriday() == 0) ? "-" : infos.getConsumptionFriday() + "%");
				consumptionSaturday.setText((infos.getConsumptionSaturday() == 0) ? "-" : infos.getConsumptionSaturday() + "%");
				consumptionSunday.setText((infos.getConsumptionSunday() == 0) ? "-" : infos.getConsumptionSunday() + "%");
				
				chargesMonday.setText((infos.getChargesMonday() == 0) ? "-" : "" + infos.getChargesMonday());
				chargesTuesday.setText((infos.getChargesTuesday() == 0) ? "-" : "" + infos.getChargesTuesday());
				chargesWednesday.setText((infos.getChargesWednesday() == 0) ? "-" : "" + infos.getChargesWednesday());
				chargesThursday.setText((infos.getChargesThursday() == 0) ? "-" : "" + infos.getChargesThursday());
				chargesFriday.setText((infos.getChargesFriday() == 0) ? "-" : "" + infos.getChargesFriday());
				chargesSaturday.setText((infos.getChargesSaturday() == 0) ? "-" : "" + infos.getChargesSaturday());
				chargesSunday.setText((infos.getChargesSunday() == 0) ? "-" : "" + infos.getChargesSunday());
				
				// A day reporting 12 shows "12%"; the value 100 is the one treated as having
				// nothing to show.
				lowLevelMonday.setText((infos.getLowLevelMonday() == 100) ? "-" : infos.getLowLevelMonday() + "%");
				lowLevelTuesday.setText((infos.getLowLevelTuesday() == 100) ? "-" : infos.getLowLevelTuesday() + "%");
				lowLevelWednesday.setText((infos.getLowLevelWednesday() == 100) ? "-" : infos.getLowLevelWednesday() + "%");
				lowLevelThursday.setText((infos.getLowLevelThursday() == 100) ? "-" : infos.getLowLevelThursday() + "%");
				lowLevelFriday.setText((infos.getLowLevelFriday() == 100) ? "-" : infos.getLowLevelFriday() + "%");
				lowLevelSaturday.setText((infos.getLowLevelSaturday() == 100) ? "-" : infos.getLowLevelSaturday() + "%");
				lowLevelSunday.setText((infos.getLowLevelSunday() == 100) ? "-" : infos.getLowLevelSunday() + "%");
				
				// tempMin and tempMax are reused for each day, which is why they are not final.
				// The per-day text uses "/" without spaces, unlike the overall line: a minimum of
				// 1000 and a maximum of 0 give "-/-" followed by the unit.
				tempMin = (infos.getMinTemperatureMonday() == 1000) ? "-" : BatteryUtils.formatTemperature(infos.getMinTemperatureMonday(), infos.getTemperatureScale());
				tempMax = (infos.getMaxTemperatureMonday() == 0) ? "-" : BatteryUtils.formatTemperature(infos.getMaxTemperatureMonday(), infos.getTemperatureScale());
				tempRangeMonday.setText(tempMin + "/" + tempMax + " " + tempUnit);
				tempMin = (infos.getMinTemperatureTuesday() == 1000) ? "-" : BatteryUtils.formatTemperature(infos.getMinTemperatureTuesday(), infos.getTemperatureScale());
				tempMax = (infos.getMaxTemperatureTuesday() == 0) ? "-" : BatteryUtils.formatTemperature(infos.getMaxTemperatureTuesday(), infos.getTemperatureScale());
				tempRangeTuesday.setText(tempMin + "/" + tempMax + " " + tempUnit);
				tempMin = (infos.getMinTemperatureWednesday() == 1000) ? "-" : BatteryUtils.formatTemperature(infos.getMinTemperatureWednesday(), infos.getTemperatureScale());
				tempMax = (infos.getMaxTemperatureWednesday() == 0) ? "-" : BatteryUtils.formatTemperature(infos.getMaxTemperatureWednesday(), infos.getTemperatureScale());
				tempRangeWednesday.setText(tempMin + "/" + tempMax + " " + tempUnit);
				tempMin = (infos.getMinTemperatureThursday() == 1000) ? "-" : BatteryUtils.formatTemperature(infos.getMinTemperatureThursday(), infos.getTemperatureScale());
				tempMax = (infos.getMaxTemperatureThursday() == 0) ? "-" : BatteryUtils.formatTemperature(infos.getMaxTemperatureThursday(), infos.getTemperatureScale());
				tempRangeThursday.setText(tempMin + "/" + tempMax + " " + tempUnit);
				tempMin = (infos.getMinTemperatureFriday() == 1000) ? "-" : BatteryUtils.formatTemperature(infos.getMinTemperatureFriday(), infos.getTemperatureScale());
				tempMax = (infos.getMaxTemperatureFriday() == 0) ? "-" : BatteryUtils.formatTemperature(infos.getMaxTemperatureFriday(), infos.getTemperatureScale());
				tempRangeFriday.setText(tempMin + "/" + tempMax + " " + tempUnit);
				tempMin = (infos.getMinTemperatureSaturday() == 1000) ? "-" : BatteryUtils.formatTemperature(infos.getMinTemperatureSaturday(), infos.getTemperatureScale());
				tempMax = (infos.getMaxTemperatureSaturday() == 0) ? "-" : BatteryUtils.formatTemperature(infos.getMaxTemperatureSaturday(), infos.getTemperatureScale());
				tempRangeSaturday.setText(tempMin + "/" + tempMax + " " + tempUnit);
				tempMin = (infos.getMinTemperatureSunday() == 1000) ? "-" : BatteryUtils.formatTemperature(infos.getMinTemperatureSunday(), infos.getTemperatureScale());
				tempMax = (infos.getMaxTemperatureSunday() == 0) ? "-" : BatteryUtils.formatTemperature(infos.getMaxTemperatureSunday(), infos.getTemperatureScale());
				tempRangeSunday.setText(tempMin + "/" + tempMax + " " + tempUnit);
				
				// The weekday is read on every tick in the default time zone, so the highlight
				// moves at midnight even if the screen stays open.
				final Calendar calendar = Calendar.getInstance();
				int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
				
				// highlight the current day only when it changes
				if (dayOfWeek != lastDayOfWeek) {
					lastDayOfWeek = dayOfWeek;
					
					// Clearing all seven rows first means only the new day keeps the highlight
					// after a change.
					layoutMonday.setBackgroundColor(Color.BLACK);
					layoutTuesday.setBackgroundColor(Color.BLACK);
					layoutWednesday.setBackgroundColor(Color.BLACK);
					layoutThursday.setBackgroundColor(Color.BLACK);
					layoutFriday.setBackgroundColor(Color.BLACK);
					layoutSaturday.setBackgroundColor(Color.BLACK);
					layoutSunday.setBackgroundColor(Color.BLACK);
					
					// For example, on a Wednesday DAY_OF_WEEK is 4, which matches
					// Calendar.WEDNESDAY and colours layoutWednesday; each of the seven possible
					// values has its own case.
					switch(dayOfWeek) {
					case Calendar.SUNDAY:
						layoutSunday.setBackgroundColor(BatteryUtils.colorGreenFaint);
						break;
					case Calendar.MONDAY:
						layoutMonday.setBackgroundColor(BatteryUtils.colorGreenFaint);
						break;
					case Calendar.TUESDAY:
						layoutTuesday.setBackgroundColor(BatteryUtils.colorGreenFaint);
						break;
					case Calendar.WEDNESDAY:
						layoutWednesday.setBackgroundColor(BatteryUtils.colorGreenFaint);
						break;
					case Calendar.THURSDAY:
						layoutThursday.setBackgroundColor(BatteryUtils.colorGreenFaint);
						break;
					case Calendar.FRIDAY:
						layoutFriday.setBackgroundColor(BatteryUtils.colorGreenFaint);
						break;
					case Calendar.SATURDAY:
						layoutSaturday.setBackgroundColor(BatteryUtils.colorGreenFaint);
						break;
					}
				}
				
				// Reposts to this same handler one second out, which keeps the loop running until
				// onPause removes it. The delay counts from the end of this refresh, so ticks run
				// slightly more than a second apart.
				sendEmptyMessageDelayed(1, 1000);
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before any findViewById below, because the lookups search this
		// content view.
		setContentView(R.layout.stats);
		
		statisticsText = (TextView) findViewById(R.id.statistics);		
		
		final BatteryInfo infos = BatteryInfo.getInstance(getApplicationContext());

		// The header shows insertcode only when BatteryInfo reports neither isPro nor isUnlocked
		// and BatteryUtils.isEvenMonth returns true; otherwise the layout's own text stays.
		if (!infos.isPro() && !infos.isUnlocked() && BatteryUtils.isEvenMonth()) {
			statisticsText.setText(R.string.insertcode);
		} 
		
		// Binding must finish here, before onResume starts the handler, because each tick writes
		// straight to these fields.
		chargingSince = (TextView) findViewById(R.id.chargingsince);
		chargingSinceTitle = (TextView) findViewById(R.id.chargingsincetitle);
		sinceText = (TextView) findViewById(R.id.since);
		rechargeCount = (TextView) findViewById(R.id.ricariche);
		chargedTimeText = (TextView) findViewById(R.id.incarica);
		lastChargeText = (TextView) findViewById(R.id.lastcharge);
		unchargedTimeText = (TextView) findViewById(R.id.noncarica);
		unchargedTotalText = (TextView) findViewById(R.id.senzaricarica);
		screenOnText = (TextView) findViewById(R.id.acceso);
		tempLowHighText = (TextView) findViewById(R.id.tempaltabassa);
		voltageLowHighText = (TextView) findViewById(R.id.voltaltobasso);		
		
		dayMonday = (TextView) findViewById(R.id.giornolun);
		dayTuesday = (TextView) findViewById(R.id.giornomar);
		dayWednesday = (TextView) findViewById(R.id.giornomer);
		dayThursday = (TextView) findViewById(R.id.giornogio);
		dayFriday = (TextView) findViewById(R.id.giornoven);
		daySaturday = (TextView) findViewById(R.id.giornosab);
		daySunday = (TextView) findViewById(R.id.giornodom);
		
		consumptionMonday = (TextView) findViewById(R.id.totaleconsumolun);
		consumptionTuesday = (TextView) findViewById(R.id.totaleconsumomar);
		consumptionWednesday = (TextView) findViewById(R.id.totaleconsumomer);
		consumptionThursday = (TextView) findViewById(R.id.totaleconsumogio);
		consumptionFriday = (TextView) findViewById(R.id.totaleconsumoven);
		consumptionSaturday = (TextView) findViewById(R.id.totaleconsumosab);
		consumptionSunday = (TextView) findViewById(R.id.totaleconsumodom);
		
		chargesMonday = (TextView) findViewById(R.id.numcarichelun);
		chargesTuesday = (TextView) findViewById(R.id.numcarichemar);
		chargesWednesday = (TextView) findViewById(R.id.numcarichemer);
		chargesThursday = (TextView) findViewById(R.id.numcarichegio);
		chargesFriday = (TextView) findViewById(R.id.numcaricheven);
		chargesSaturday = (TextView) findViewById(R.id.numcarichesab);
		chargesSunday = (TextView) findViewById(R.id.numcarichedom);
		
		lowLevelMonday = (TextView) findViewById(R.id.lowlevellun);
		lowLevelTuesday = (TextView) findViewById(R.id.lowlevelmar);
		lowLevelWednesday = (TextView) findViewById(R.id.lowlevelmer);
		lowLevelThursday = (TextView) findViewById(R.id.lowlevelgio);
		lowLevelFriday = (TextView) findViewById(R.id.lowlevelven);
		lowLevelSaturday = (TextView) findViewById(R.id.lowlevelsab);
		lowLevelSunday = (TextView) findViewById(R.id.lowleveldom);
		
		tempRangeMonday = (TextView) findViewById(R.id.minmaxtemplun);
		tempRangeTuesday = (TextView) findViewById(R.id.minmaxtempmar);
		tempRangeWednesday = (TextView) findViewById(R.id.minmaxtempmer);
		tempRangeThursday = (TextView) findViewById(R.id.minmaxtempgio);
		tempRangeFriday = (TextView) findViewById(R.id.minmaxtempven);
		tempRangeSaturday = (TextView) findViewById(R.id.minmaxtempsab);
		tempRangeSunday = (TextView) findViewById(R.id.minmaxtempdom);
		
		layoutMonday = (LinearLayout) findViewById(R.id.lun);
		layoutTuesday = (LinearLayout) findViewById(R.id.mar);
		layoutWednesday = (LinearLayout) findViewById(R.id.mer);
		layoutThursday = (LinearLayout) findViewById(R.id.gio);
		layoutFriday = (LinearLayout) findViewById(R.id.ven);
		layoutSaturday = (LinearLayout) findViewById(R.id.sab);
		layoutSunday = (LinearLayout) findViewById(R.id.dom);
		
		// getDayOfWeekString takes Calendar constants and returns the localized full name, so the
		// table headers follow the device locale.
		dayMonday.setText(DateUtils.getDayOfWeekString(Calendar.MONDAY, DateUtils.LENGTH_LONG));
		dayTuesday.setText(DateUtils.getDayOfWeekString(Calendar.TUESDAY, DateUtils.LENGTH_LONG));
		dayWednesday.setText(DateUtils.getDayOfWeekString(Calendar.WEDNESDAY, DateUtils.LENGTH_LONG));
		dayThursday.setText(DateUtils.getDayOfWeekString(Calendar.THURSDAY, DateUtils.LENGTH_LONG));
		dayFriday.setText(DateUtils.getDayOfWeekString(Calendar.FRIDAY, DateUtils.LENGTH_LONG));
		daySaturday.setText(DateUtils.getDayOfWeekString(Calendar.SATURDAY, DateUtils.LENGTH_LONG));
		daySunday.setText(DateUtils.getDayOfWeekString(Calendar.SUNDAY, DateUtils.LENGTH_LONG));
		
		// Tapping reset first asks for confirmation; nothing is cleared unless the positive button
		// is pressed, and the negative button only dismisses the dialog.
		final View resetButton = findViewById(R.id.resetstats);
		resetButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Resources res = getResources();
							
				final String title = res.getString(R.string.resettitle);
				final String message = res.getString(R.string.resetmessage);	
				
				new AlertDialog.Builder(Stats.this)
			    .setIcon(android.R.drawable.ic_dialog_alert)
			    .setTitle(title)
			    .setMessage(message)
			    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				    // Minimums are set to 1000 and 10000 and maximums to 0, the same values the
				    // refresh handler displays as "-", so cleared extremes read as empty rather
				    // than as numbers.
				    public void onClick(DialogInterface dialog, int which) { 
				    	Context context = getApplicationContext();
						SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
						SharedPreferences.Editor editor = settings.edit();
						// Only the totals and overall extremes are written here; the per-day
						// figures are not changed by this dialog.
						editor.putInt("CARICHE_TOTALI", 0);
						editor.putLong("TEMPO_CARICA", 0);
						editor.putLong("TEMPO_NON_CARICA", 0);
						editor.putLong("MAX_NON_CARICA", 0);
						editor.putLong("MAX_TIME_UP", 0);
						editor.putInt("MAX_TEMPERATURE", 0);
						editor.putInt("MIN_TEMPERATURE", 1000);
						editor.putInt("MAX_VOLTAGE", 0);
						editor.putInt("MIN_VOLTAGE", 10000);
						editor.commit();						
						// The same values are also set on the BatteryInfo instance that the
						// refresh handler reads, so the next tick, at most a second later, shows
						// the cleared figures.
						final BatteryInfo infos = BatteryInfo.getInstance(getApplicationContext());
						infos.setTotalCharges(0);
						infos.setChargingTime(0);
						infos.setDischargingTime(0);
						infos.setMaxDischargingTime(0);
						infos.setMaxTimeUp(0);
						infos.setMaxTemperature(0);
						infos.setMinTemperature(1000);
						infos.setMaxVoltage(0);
						infos.setMinVoltage(10000);
					}
				})
			    .setNegativeButton(R.string.no, null)
			    .show();				
			}		
		});
		
		// The platform list selector background gives the reset view the standard pressed and
		// focused highlight.
		resetButton.setBackgroundResource(android.R.drawable.list_selector_background);
	}

	/**
	 * Nothing is released here, because the refresh loop is already stopped in onPause, which runs
	 * earlier in the lifecycle.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {			
		super.onPause();
		// Removing the pending message 1 ends the once-a-second loop, so no view updates run while
		// the screen is in the background.
		refreshHandler.removeMessages(1);
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
		// A zero delay runs the first refresh as soon as the main thread's queue reaches it, after
		// which the handler reschedules itself. Because onPause clears the queue before any later
		// resume, only one loop runs at a time.
		refreshHandler.sendEmptyMessageDelayed(1, 0);		
	}

}
