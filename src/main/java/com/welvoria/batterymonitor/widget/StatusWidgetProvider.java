package com.welvoria.batterymonitor.widget;

/** Status text widget (text_widget, or trasp_widget on a transparent background). */
public class StatusWidgetProvider extends BatteryWidgetProvider {
}
