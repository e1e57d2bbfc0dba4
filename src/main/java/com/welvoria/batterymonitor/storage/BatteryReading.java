/*
 * Immutable record of one reading. BatteryInfo writes the five fields in this constructor's order
 * and parses them back in the same order, so any change here must be matched in both places.
 */
package com.welvoria.batterymonitor.storage;

/**
 * One saved battery reading: time in ms, level in percent, plug type (0 on battery), temperature
 * in tenths of a degree Celsius and voltage in mV.
 */
public class BatteryReading {

	private final long time;
	private final int level;
	private final int plugged;
	private final int temperature;
	private final int voltage;

	public BatteryReading(long time, int level, int plugged, int temperature, int voltage) {
		this.time = time;
		this.level = level;
		this.plugged = plugged;
		this.temperature = temperature;
		this.voltage = voltage;
	}

	public long getTime() {
		return time;
	}

	public int getLevel() {
		return level;
	}

	public int getPlugged() {
		return plugged;
	}

	public int getTemperature() {
		return temperature;
	}

	public int getVoltage() {
		return voltage;
	}
}
