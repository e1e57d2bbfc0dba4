package com.welvoria.batterymonitor.activity;

import android.os.Bundle;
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
	}
}
