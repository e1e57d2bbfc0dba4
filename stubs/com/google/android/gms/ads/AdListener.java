package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's ad listener. Callers subclass it and override the events they
 * want; by default an event does nothing.
 */
public class AdListener {

	/** Called when a shown interstitial ad has been closed. */
	public void onAdClosed() {
	}
}
