/*
 * Base for the widget providers: each update request starts AlarmService and then redraws from the
 * shared BatteryInfo state. The subclasses shown add nothing, so every widget behaves the same
 * here.
 */
package com.welvoria.batterymonitor.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.welvoria.batterymonitor.service.AlarmService;
import com.welvoria.batterymonitor.storage.BatteryInfo;

/**
 * What the four widgets share: DisplayManager draws them; an update starts AlarmService and
 * redraws.
 */
public abstract class BatteryWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		context.startService(new Intent(context, AlarmService.class));
		BatteryInfo.getInstance(context).refresh(context);
	}
}
