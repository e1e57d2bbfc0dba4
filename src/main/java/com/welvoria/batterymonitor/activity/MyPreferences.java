/*
 * Shows the settings screen from R.xml.preferences and gives the two threshold entries one shared
 * listener, so only digit strings reach storage.
 */
package com.welvoria.batterymonitor.activity;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.welvoria.batterymonitor.R;

/**
 * Settings tab. AlarmService listens for the changes and applies them.
 */
public class MyPreferences extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		// The service and BatteryInfo read the thresholds as ints, so an emptied field is refused.
		Preference.OnPreferenceChangeListener wholeNumber = new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object value) {
				// Returning false keeps the old value. "25" and "0" pass, while "", "-5", "2.5"
				// and any ten-digit entry are refused. Nine digits at most stay below
				// Integer.MAX_VALUE for Integer.parseInt.
				return value.toString().matches("[0-9]{1,9}");
			}
		};
		findPreference("lowSoglia").setOnPreferenceChangeListener(wholeNumber);
		findPreference("heatSoglia").setOnPreferenceChangeListener(wholeNumber);
	}
}
