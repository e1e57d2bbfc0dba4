/*
 * Checks the settings tab against the service that reads it, driving the whole app through the
 * base class's launch, battery readings and idle steps. One test compares every preference on the
 * screen with the DEFAULTS table. The others change a setting through the preference object and
 * then watch its effect on the status notification (id 1), the low-battery alert (id 4), the
 * status widget and the info tab. Nothing else is called in between, so each change must take
 * effect at once. The last test restarts the service to show that the choices are kept.
 */
package com.welvoria.batterymonitor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.os.BatteryManager;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.TextView;

import com.welvoria.batterymonitor.AppTestBase;
import com.welvoria.batterymonitor.R;
import com.welvoria.batterymonitor.widget.StatusWidgetProvider;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings tab: every setting the service listens to, with its default, applied at once. */
public class SettingsTest extends AppTestBase {

	/**
	 * Status passed with each reading so the battery counts as unplugged.
	 */
	private static final int ON_BATTERY = BatteryManager.BATTERY_STATUS_DISCHARGING;

	/** key=default the code reads, and for a list /n: the values "1".."n" the code tells apart. */
	private static final String DEFAULTS = "gaugeNeon=2/8 pointerNeon=4/8 backNeon=1/3 showEstimation=2/4"
			+ " gaugeFuel=1/5 pointerFuel=3/5 backFuel=1/3 showEstimationFuel=2/4 backCircle=4/5"
			+ " showCircle=1/4 colorGaugeCircle=1/3 colorCircle=1/3 fontCircle=1/4 traspText=1/2"
			+ " infoText=1/2 batteryIcon=3/4 notifInfo=2/3 tempType=1/2 notifType=4/4"
			+ " batteryStatusBar=true lowBattery=true completeCharging=false overHeating=true"
			+ " refreshTemp=false lowSoglia=25 heatSoglia=400";

	/**
	 * Index 3 is the settings tab. idle(0) lets the pending tab switch run before the current tab
	 * is read, and the assertion fails early if that tab is not the preference screen.
	 */
	private MyPreferences settings(ParentTab parent) {
		parent.getTabWidget().getChildAt(3).performClick();
		idle(0);
		assertTrue(tab(parent) instanceof MyPreferences);
		return (MyPreferences) tab(parent);
	}

	/**
	 * The cast is unchecked, so asking for the wrong preference type fails with ClassCastException
	 * where the caller uses the result, not here.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Preference> T pref(MyPreferences settings, String key) {
		return (T) settings.findPreference(key);
	}

	private Notification notification(int id) {
		// Returns null when no notification with that id is posted, which the tests use to show
		// that something was removed or never sent.
		return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
	}

	private String notificationText() {
		// Throws NullPointerException if notification 1 is absent or has no text, so callers need
		// a posted status notification.
		return notification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	// job 1

	@Test
	public void settingsTabListsEverySettingWithTheDefaultTheCodeReads() {
		MyPreferences settings = settings(launch());
		// Each entry is split at '=' and then at '/'. For example, "gaugeNeon=2/8" gives key
		// gaugeNeon, expected value "2" and entry values "1" to "8", and "lowSoglia=25" gives just
		// ["25"].
		for (String entry : DEFAULTS.split(" ")) {
			String key = entry.substring(0, entry.indexOf('='));
			String[] value = entry.substring(key.length() + 1).split("/");
			Preference preference = pref(settings, key);
			// The key is the failure message, so a missing preference names itself.
			assertNotNull(key, preference);
			if (preference instanceof ListPreference) {
				ListPreference list = (ListPreference) preference;
				assertEquals(key, value[0], list.getValue());
				String[] expected = new String[Integer.parseInt(value[1])];
				for (int i = 0; i < expected.length; i++) {
					expected[i] = String.valueOf(i + 1);
				}
				// The entry values must be exactly "1" to "n" in order, and the labels must match
				// them in count.
				assertArrayEquals(key, expected, list.getEntryValues());
				assertEquals(key, expected.length, list.getEntries().length);
			} else if (preference instanceof CheckBoxPreference) {
				assertEquals(key, Boolean.parseBoolean(value[0]), ((CheckBoxPreference) preference).isChecked());
			} else {
				// Any preference that is neither a list nor a checkbox is taken as a text field,
				// so any other type would fail the cast.
				assertEquals(key, value[0], ((EditTextPreference) preference).getText());
			}
		}
	}

	// job 2

	@Test
	public void fahrenheitShowsAtOnceOnInfoTabNotificationAndStatusWidget() {
		ParentTab parent = launch();
		int widget = shadowOf(AppWidgetManager.getInstance(app))
				.createWidgets(StatusWidgetProvider.class, R.layout.text_widget, 1)[0];
		// A temperature of 315 tenths is 31.5 °C. The notification shows it only after notifInfo
		// becomes "3".
		battery(57, 0, ON_BATTERY, 315, 4000);
		MyPreferences settings = settings(parent);
		((ListPreference) pref(settings, "notifInfo")).setValue("3");
		assertEquals("Temperature: 31.5 °C", notificationText());

		((ListPreference) pref(settings, "tempType")).setValue("2");
		// 31.5 × 9 / 5 + 32 = 88.7. The new unit shows without any new reading.
		assertEquals("Temperature: 88.7 °F", notificationText());
		TextView widgetTemp = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget).findViewById(R.id.wtexttemp);
		assertEquals("88.7 °F", widgetTemp.getText().toString());
		parent.getTabWidget().getChildAt(0).performClick();
		// Index 0 is the info tab. idle(1) gives it one second so that it redraws before its
		// temperature view is read.
		idle(1);
		assertEquals("88.7 °F", ((TextView) tab(parent).findViewById(R.id.temp)).getText().toString());
	}

	@Test
	public void statusBarOffRemovesTheNotification() {
		ParentTab parent = launch();
		battery(57);
		assertNotNull(notification(1));
		((CheckBoxPreference) pref(settings(parent), "batteryStatusBar")).setChecked(false);
		// Unchecking the setting alone, with no new reading, must clear notification 1.
		assertNull(notification(1));
	}

	@Test
	public void newLowThresholdDecidesTheNextAlert() {
		ParentTab parent = launch();
		// 46 is above the default threshold of 25, so no alert is raised.
		battery(46);
		assertNull(notification(4));
		MyPreferences settings = settings(parent);
		EditTextPreference low = pref(settings, "lowSoglia");
		low.setText("50");
		// 45 is below the new threshold of 50, so this reading raises alert 4.
		battery(45);
		assertNotNull(notification(4));

		// Opens the real dialog and presses OK with an empty field. Because the stored text stays
		// "50", an empty entry never replaces the threshold.
		low.performClick(settings.getPreferenceScreen()); // an emptied field is refused
		low.getEditText().setText("");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals("50", low.getText());
	}

	// the rules the jobs rest on

	@Test
	public void lowBatteryOffStopsTheAlert() {
		MyPreferences settings = settings(launch());
		((CheckBoxPreference) pref(settings, "lowBattery")).setChecked(false);
		// 20 is below the default threshold of 25, so the only thing preventing the alert is the
		// unchecked setting.
		battery(20);
		assertNull(notification(4));
	}

	@Test
	public void temperatureAloneRedrawsOnlyWithRefreshTemp() {
		ParentTab parent = launch();
		MyPreferences settings = settings(parent);
		((ListPreference) pref(settings, "notifInfo")).setValue("3");
		battery(57, 0, ON_BATTERY, 315, 4000);
		// This reading changes only the temperature, so by default the notification keeps showing
		// 31.5 °C.
		battery(57, 0, ON_BATTERY, 330, 4000);
		assertEquals("Temperature: 31.5 °C", notificationText());
		((CheckBoxPreference) pref(settings, "refreshTemp")).setChecked(true);
		// Once refreshTemp is checked, a temperature-only change (34.5 °C) redraws the
		// notification.
		battery(57, 0, ON_BATTERY, 345, 4000);
		assertEquals("Temperature: 34.5 °C", notificationText());
	}

	@Test
	public void choicesOutliveARestartOfTheService() throws Exception {
		MyPreferences settings = settings(launch());
		((ListPreference) pref(settings, "notifInfo")).setValue("3");
		((ListPreference) pref(settings, "tempType")).setValue("2");
		((EditTextPreference) pref(settings, "lowSoglia")).setText("50");
		// The notifications are cleared by hand, so the assertions below can only pass if the new
		// service posts its own notifications using the stored choices.
		service.destroy();
		app.getSystemService(NotificationManager.class).cancelAll();
		freshState();
		startService();
		// 315 tenths is shown as 88.7 °F, and 45 is below the stored threshold of 50, so both kept
		// settings are in force.
		battery(45, 0, ON_BATTERY, 315, 4000);
		assertEquals("Temperature: 88.7 °F", notificationText());
		assertNotNull(notification(4));
	}
}
