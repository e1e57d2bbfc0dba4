/*
 * Robolectric shadows that step aside so the framework's own tab classes run, plus a replacement
 * for LocalActivityManager. The four empty shadows declare no @Implementation methods, so calls on
 * those classes reach the real code. Only TabActivityManager intercepts calls: on the first
 * startActivity for an id it builds that tab's activity, caches it by id, marks it current and
 * returns its window for the TabHost to place in the tab content.
 */
package com.welvoria.batterymonitor.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part for tabs. Robolectric's own TabHost and TabActivity shadows are fakes (no tab
 * indicators, no tab activity started); these shadows, registered in robolectric.properties, let
 * the real TabHost, TabSpec, TabActivity and ActivityGroup run, and build each tab's activity the
 * way Android's LocalActivityManager would.
 */
public final class TabHostShadows {

	private TabHostShadows() {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	/** Starts each tab's activity with Robolectric and hands its window to the TabHost. */
	@Implements(LocalActivityManager.class)
	public static class TabActivityManager {
		private final Map<String, Activity> activities = new HashMap<String, Activity>();
		private Activity current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			// A known id reuses the cached activity and ignores the intent, even one naming a
			// different class.
			current = activities.get(id);
			if (current == null) {
				// The intent must be explicit, because getComponent is dereferenced. Class.forName
				// throws ClassNotFoundException for a class that cannot be found, and asSubclass
				// throws ClassCastException for one that is not an Activity.
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				// resumed but not made visible: the TabHost puts its window's decor into the tab content
				current = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get();
				activities.put(id, current);
			}
			return current.getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return activities.get(id);
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current;
		}

		/**
		 * Every lifecycle dispatch is a no-op, so tab activities are driven only by the
		 * Robolectric controller in startActivity. Pausing, stopping or destroying the host never
		 * reaches them.
		 */
		@Implementation
		protected void dispatchCreate(Bundle state) {
		}

		@Implementation
		protected void dispatchResume() {
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
		}

		@Implementation
		protected void dispatchStop() {
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
		}
	}
}
