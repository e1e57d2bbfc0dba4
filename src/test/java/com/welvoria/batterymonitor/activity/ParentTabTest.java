package com.welvoria.batterymonitor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.os.BatteryManager;
import android.widget.ProgressBar;
import android.widget.TabWidget;
import android.widget.TextView;

import com.welvoria.batterymonitor.AppTestBase;
import com.welvoria.batterymonitor.R;

import org.junit.Test;

public class ParentTabTest extends AppTestBase {

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void launchShowsFourTabsAndTheBroadcastFillsTheInfoTab() {
		ParentTab parent = launch();
		TabWidget tabs = parent.getTabWidget();
		assertEquals(4, tabs.getTabCount());
		String[] titles = {"Info", "Stats", "Charts", "Settings"};
		assertEquals(0, parent.getTabHost().getCurrentTab());

		battery(57, 0, BatteryManager.BATTERY_STATUS_DISCHARGING, 315, 4123);
		idle(1);
		Standard standard = (Standard) tab(parent);
		assertEquals("57% ", text(standard, R.id.level));
		assertEquals(Color.GREEN, ((TextView) standard.findViewById(R.id.level)).getCurrentTextColor());
		assertEquals(57, ((ProgressBar) standard.findViewById(R.id.progressBatt)).getProgress());
		assertEquals("31.5 °C", text(standard, R.id.temp));
		assertEquals("4.123 V", text(standard, R.id.voltage));
		assertEquals("Li-ion", text(standard, R.id.technology));
		assertEquals(app.getString(R.string.battstatus3), text(standard, R.id.status));
		assertEquals(app.getString(R.string.batthealth3), text(standard, R.id.health));
		assertEquals(app.getString(R.string.battunplugged), text(standard, R.id.plugged));
		assertEquals(app.getString(R.string.timeleft), text(standard, R.id.rem));
		assertTrue(text(standard, R.id.uptime).endsWith("s"));
	}

	@Test
	public void fromOneOpensTheStatsTab() {
		ParentTab parent = launch(new Intent(app, ParentTab.class).putExtra("from", 1)).get();
		assertEquals(1, parent.getTabHost().getCurrentTab());
		assertTrue(tab(parent) instanceof Stats);
	}
}
