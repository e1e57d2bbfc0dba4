package com.welvoria.batterymonitor.widget;

/** Fuel gauge widget (fuel_widget). */
public class FuelWidgetProvider extends BatteryWidgetProvider {
}
