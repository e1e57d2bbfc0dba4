/*
 * Keeps only test-device ids; the library's builder also takes keywords and other targeting.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad service's ad request. Nothing is fetched, so a request only records the test
 * devices it was built with.
 */
public final class AdRequest {

	/** Test-device id that stands for the emulator. */
	public static final String DEVICE_ID_EMULATOR = "EMULATOR";

	private final List<String> testDevices;

	private AdRequest(List<String> testDevices) {
		this.testDevices = testDevices;
	}

	/** Builds an AdRequest. */
	public static final class Builder {

		private final List<String> testDevices = new ArrayList<String>();

		/** Adds a device that gets test ads, e.g. DEVICE_ID_EMULATOR. */
		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(new ArrayList<String>(testDevices));
		}
	}
}
