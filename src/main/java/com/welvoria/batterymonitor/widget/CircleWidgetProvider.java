package com.welvoria.batterymonitor.widget;

/** Circle widget (circle_widget). */
public class CircleWidgetProvider extends BatteryWidgetProvider {
}
