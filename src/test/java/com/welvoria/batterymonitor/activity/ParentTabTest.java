/*
 * Drives ParentTab through Robolectric: preferences are set before each launch, then tabs, menus,
 * dialogs, ads and started activities are checked. The helpers read what Robolectric records.
 * viewed() takes the next started activity off a queue and message() reads the latest alert
 * dialog, so each must follow the action it checks. Several tests launch twice or more. The
 * service and the BatteryInfo singleton carry over between those launches, while ParentTab is
 * built anew each time.
 */
package com.welvoria.batterymonitor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.BatteryManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.welvoria.batterymonitor.AppTestBase;
import com.welvoria.batterymonitor.R;
import com.welvoria.batterymonitor.util.BatteryUtils;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ParentTabTest extends AppTestBase {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The flags go into the default store first, so the launch reads them as the user's state.
	 */
	private ParentTab launchAs(boolean pro, boolean unlocked) {
		prefs.edit().putBoolean("IS_PRO", pro).putBoolean("IS_UNLOCK", unlocked).commit();
		return launch();
	}

	private static Menu menu(ParentTab parent) {
		RoboMenu menu = new RoboMenu(parent);
		// Running both steps, as the platform does, means an item removed by either one is absent
		// from findItem.
		parent.onCreateOptionsMenu(menu);
		parent.onPrepareOptionsMenu(menu);
		return menu;
	}

	/** The address of the activity started last, which must be an ACTION_VIEW. */
	private String viewed() {
		// Each call takes the next start, so two calls see two different starts. If nothing was
		// started, getAction throws NullPointerException.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private SharedPreferences apprater() {
		// The rating prompt keeps its own store, apart from the default one.
		return app.getSharedPreferences("apprater", 0);
	}

	/** Launches with launch_count stored and returns the rating prompt shown, if any. */
	private Dialog rateLaunch(long stored) {
		apprater().edit().putLong("launch_count", stored).commit();
		// Counting the shown dialogs before the launch tells a new prompt apart from one left by
		// an earlier launch.
		int shown = ShadowDialog.getShownDialogs().size();
		launch();
		return ShadowDialog.getShownDialogs().size() > shown ? ShadowDialog.getLatestDialog() : null;
	}

	/** Taps the prompt's n-th button (1 rate, 2 later, 3 no). */
	private static void press(Dialog prompt, int n) {
		// Child 0 of the first content child is not a button, so n counts from 1.
		ViewGroup content = prompt.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(n).performClick();
	}

	/** Enters the code in the info tab's promo dialog and returns the title of the answer. */
	private String promo(Standard standard, String code) {
		// The button exists only in even months; otherwise the handler is called directly with a
		// null view.
		View button = standard.findViewById(R.id.btn_promo);
		if (button != null) {
			button.performClick();
		} else {
			standard.promoCode(null); // shown in even months only
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(code);
		// The code goes into the dialog's EditText and is confirmed.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the answer dialog appear before its title is read.
		idle(0);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void launchShowsFourTabsAndTheBroadcastFillsTheInfoTab() {
		ParentTab parent = launch();
		TabWidget tabs = parent.getTabWidget();
		assertEquals(4, tabs.getTabCount());
		String[] titles = {"Info", "Stats", "Charts", "Settings"};
		// Tab 0, the info tab, is the one shown after launch.
		assertEquals(0, parent.getTabHost().getCurrentTab());

		// 315 tenths of a degree read as "31.5 °C" and 4123 mV as "4.123 V". Level 57 fills the
		// bar to 57 and shows a green label.
		battery(57, 0, BatteryManager.BATTERY_STATUS_DISCHARGING, 315, 4123);
		// Moving the clock one second lets per-second updates run, such as the uptime that must
		// end in "s".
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
		// The from extra picks the starting tab by index, and 1 is Stats.
		ParentTab parent = launch(new Intent(app, ParentTab.class).putExtra("from", 1)).get();
		assertEquals(1, parent.getTabHost().getCurrentTab());
		assertTrue(tab(parent) instanceof Stats);
	}

	@Test
	public void menuOffersBuyToFreeUsersAndRateToProUsersBothOpeningTheStore() {
		ParentTab free = launch();
		Menu menu = menu(free);
		// A free user gets buy but no rate, and a pro, unlocked user gets rate but no buy; both
		// items open a store address.
		assertNull(menu.findItem(R.id.rate));
		free.onOptionsItemSelected(menu.findItem(R.id.buy));
		assertTrue(viewed().startsWith("market://"));

		ParentTab pro = launchAs(true, true);
		menu = menu(pro);
		assertNull(menu.findItem(R.id.buy));
		pro.onOptionsItemSelected(menu.findItem(R.id.rate));
		assertTrue(viewed().startsWith("market://"));
		// After checkActivities(true), Robolectric throws when no activity can take an intent, so
		// the second tap checks that a missing store app is handled.
		shadowOf(app).checkActivities(true); // no app store: the rate item must not crash
		pro.onOptionsItemSelected(menu.findItem(R.id.rate));
	}

	@Test
	public void menuAboutLeadsToWhatsNewHelpShowsAndQuitFinishes() {
		ParentTab parent = launch();
		ShadowActivity menu = shadowOf((Activity) parent);
		menu.clickMenuItem(R.id.about);
		assertEquals(app.getString(R.string.aboutstring), message());
		// The about dialog's negative button leads on to the what's-new text.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertEquals(app.getString(R.string.whatsnewtext), message());
		menu.clickMenuItem(R.id.help);
		assertEquals(app.getString(R.string.helpstring), message());
		assertFalse(parent.isFinishing());
		// Quit finishes the activity.
		menu.clickMenuItem(R.id.quit);
		assertTrue(parent.isFinishing());
	}

	@Test
	public void changelogShowsOnceWhenTheVersionRisesButNotOnTheFirstStart() {
		launch();
		// The first start shows no changelog but stores version 2.
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		assertEquals(2, prefs.getInt("VERSIONE", 0));

		// A stored version below 2 shows the changelog once and raises the version. The third
		// launch adds no dialog, so the count stays 1.
		prefs.edit().putInt("VERSIONE", 1).commit();
		launch();
		assertEquals(app.getString(R.string.whatsnewtext), message());
		assertEquals(2, prefs.getInt("VERSIONE", 0));

		launch();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void ratePromptComesOnTheSixthCountedLaunchAndLaterPutsItOffBySix() {
		// The stored count rises by one per counted launch: 4 becomes 5 with no prompt, and 5
		// becomes 6 and the prompt shows.
		assertNull(rateLaunch(4));
		assertEquals(5, apprater().getLong("launch_count", 0));
		Dialog prompt = rateLaunch(5);
		assertEquals(app.getString(R.string.rateapp), shadowOf(prompt).getTitle().toString());
		press(prompt, 2);
		assertTrue(shadowOf(prompt).hasBeenDismissed());
		// Later sets the count back to 0, so the prompt comes again after six more counted
		// launches.
		assertEquals(0, apprater().getLong("launch_count", -1));
	}

	@Test
	public void rateOpensTheStoreAndRateOrNoEndThePromptForGood() {
		// Rate opens the store and ends the prompt. With the flag set, a stored 9 shows nothing
		// and is no longer counted.
		press(rateLaunch(5), 1);
		assertTrue(viewed().startsWith("market://"));
		assertTrue(apprater().getBoolean("dontshowagain", false));
		assertNull(rateLaunch(9));
		assertEquals(9, apprater().getLong("launch_count", 0));

		// Clearing the rater store starts the prompt's state over.
		apprater().edit().clear().commit();
		// No sets the same flag, so the prompt does not come back.
		press(rateLaunch(5), 3);
		assertTrue(apprater().getBoolean("dontshowagain", false));
		assertNull(rateLaunch(9));

		apprater().edit().clear().commit();
		Dialog prompt = rateLaunch(5);
		// Without a store app, rate just dismisses the prompt.
		shadowOf(app).checkActivities(true); // no app store: rate just closes the prompt
		press(prompt, 1);
		assertTrue(shadowOf(prompt).hasBeenDismissed());
	}

	@Test
	public void onlyPaidOrUnlockedLaunchesAreCounted() {
		// With IS_UNLOCK false and no IS_PRO, the launch is not counted: 5 stays 5 and no prompt
		// shows.
		prefs.edit().putBoolean("IS_UNLOCK", false).commit();
		assertNull(rateLaunch(5));
		assertEquals(5, apprater().getLong("launch_count", 0));

		// IS_PRO alone is enough to count the launch, so 5 becomes 6 and the prompt shows.
		prefs.edit().putBoolean("IS_PRO", true).commit();
		assertNotNull(rateLaunch(5));
		assertEquals(6, apprater().getLong("launch_count", 0));
	}

	@Test
	public void freeUserHasABannerWhileResumedAndProUserNone() {
		ActivityController<ParentTab> free = launch(new Intent(app, ParentTab.class));
		ViewGroup ads = free.get().findViewById(R.id.adslayout);
		// The free user's banner is an AdView that is added on resume and removed on pause.
		assertEquals(1, ads.getChildCount());
		assertTrue(ads.getChildAt(0) instanceof AdView);
		free.pause();
		assertEquals(0, ads.getChildCount());
		free.resume();
		assertEquals(1, ads.getChildCount());

		// A pro, unlocked user has no banner at all.
		ads = launchAs(true, true).findViewById(R.id.adslayout);
		assertEquals(0, ads.getChildCount());
	}

	@Test
	public void settingsTabShowsTheInterstitialFirstOnlyForALockedFreeUser() {
		// With no flags stored, the launch is treated as unlocked, as the rate prompt tests also
		// expect. Settings therefore opens without the interstitial, and ADS_OGGI stays false.
		ParentTab unlocked = launch();
		unlocked.getTabWidget().getChildAt(3).performClick();
		assertEquals(3, unlocked.getTabHost().getCurrentTab());
		assertFalse(prefs.getBoolean("ADS_OGGI", false));

		ParentTab locked = launchAs(false, false);
		// A locked free user has an interstitial loaded at launch. Opening settings shows it, so
		// it is no longer loaded; the tab still changes to MyPreferences, and ADS_OGGI records
		// that today's ad was shown.
		assertTrue(locked.interstitialAd.isLoaded());
		locked.getTabWidget().getChildAt(3).performClick();
		assertFalse(locked.interstitialAd.isLoaded());
		assertEquals(3, locked.getTabHost().getCurrentTab());
		assertTrue(tab(locked) instanceof MyPreferences);
		assertTrue(prefs.getBoolean("ADS_OGGI", false));
	}

	@Test
	public void paidUserWhoIsNotUnlockedGetsNoAdsAtAll() {
		ParentTab parent = launchAs(true, false);
		// For a paid user who is not unlocked, no interstitial is created and no banner is shown,
		// and settings opens with ADS_OGGI left false.
		assertNull(parent.interstitialAd);
		assertEquals(0, ((ViewGroup) parent.findViewById(R.id.adslayout)).getChildCount());
		parent.getTabWidget().getChildAt(3).performClick();
		assertEquals(3, parent.getTabHost().getCurrentTab());
		assertFalse(prefs.getBoolean("ADS_OGGI", false));
	}

	@Test
	public void promoCodeRefusesTheExpiredAndTheEmptyCode() {
		Standard standard = (Standard) tab(launchAs(false, false));
		// The expired code and the empty one both get the sorry title, the expired one with the
		// codenotvalid message. No flag is set, either in preferences or in BatteryInfo.
		assertEquals(app.getString(R.string.sorry), promo(standard, "appoftheday"));
		assertEquals(app.getString(R.string.codenotvalid), message());
		assertEquals(app.getString(R.string.sorry), promo(standard, ""));
		assertFalse(prefs.getBoolean("IS_PRO", false));
		assertFalse(prefs.getBoolean("IS_UNLOCK", true));
		assertFalse(info().isPro() || info().isUnlocked());
	}

	@Test
	public void unlockCodeAndThePromoButtonFollowTheMonth() {
		// The expected results follow the current month, so the test passes in either month but
		// checks only one branch per run.
		boolean even = BatteryUtils.isEvenMonth();
		Standard standard = (Standard) tab(launchAs(false, false));
		assertEquals(even, standard.findViewById(R.id.btn_promo) != null);
		// In an even month, unlock gives congrats and sets the unlock flag both in preferences and
		// in BatteryInfo, while IS_PRO stays false.
		assertEquals(app.getString(even ? R.string.congrats : R.string.sorry), promo(standard, "unlock"));
		assertEquals(even, prefs.getBoolean("IS_UNLOCK", false));
		assertEquals(even, info().isUnlocked());
		assertFalse(prefs.getBoolean("IS_PRO", false));
	}

	@Test
	public void infoTabLinksEachOpenTheirOwnPage() {
		Standard standard = (Standard) tab(launch());
		Set<String> pages = new HashSet<String>();
		// Each of the six links must start an ACTION_VIEW, and a set of six distinct addresses
		// shows that no two share one.
		for (int id : new int[] {R.id.rateit, R.id.facebook, R.id.gplus, R.id.share, R.id.buy_now, R.id.apps}) {
			standard.findViewById(id).performClick();
			pages.add(viewed());
		}
		assertEquals(6, pages.size());
		// The rate link, like the menu item, must cope with no store app.
		shadowOf(app).checkActivities(true); // no app store: the rate link must not crash
		standard.findViewById(R.id.rateit).performClick();
	}

	@Test
	public void infoTabOfAnUnlockedProUserHasNoBuyNowCellNorPromo() {
		Standard standard = (Standard) tab(launchAs(true, true));
		// A pro, unlocked user loses the buy cell, and the row two levels above rateit sums its
		// weights to 5 for the five cells left. The promo button is gone whatever the month.
		assertNull(standard.findViewById(R.id.buy_now));
		LinearLayout row = (LinearLayout) standard.findViewById(R.id.rateit).getParent().getParent();
		assertEquals(5f, row.getWeightSum(), 0f);
		assertNull(standard.findViewById(R.id.btn_promo));
	}
}
