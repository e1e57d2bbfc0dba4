package com.welvoria.batterymonitor.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.welvoria.batterymonitor.service.AlarmService;
import com.welvoria.batterymonitor.storage.BatteryInfo;

/**
 * Circle widget (circle_widget). DisplayManager draws it; an update starts AlarmService
 * and redraws.
 */
public class CircleWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		context.startService(new Intent(context, AlarmService.class));
		BatteryInfo.getInstance(context).refresh(context);
	}
}
