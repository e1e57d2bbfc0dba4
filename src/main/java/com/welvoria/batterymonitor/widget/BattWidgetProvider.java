package com.welvoria.batterymonitor.widget;

/** Neon gauge widget (batt_widget). */
public class BattWidgetProvider extends BatteryWidgetProvider {
}
