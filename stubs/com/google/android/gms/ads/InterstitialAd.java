/*
 * loadAd marks the ad loaded at once; the library's loads asynchronously and reports through
 * onAdLoaded.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's full-screen (interstitial) ad. Nothing is fetched or shown:
 * loadAd marks the ad loaded, and show() closes it at once through the listener's onAdClosed,
 * after which the ad is no longer loaded.
 */
public class InterstitialAd {

	private String adUnitId;
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
		// Nothing is put on screen, so the context is not kept.
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/** Sets the listener told when the ad closes; null removes it. */
	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** Closes a loaded ad at once and tells the listener, if any. Does nothing if not loaded. */
	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		if (adListener != null) {
			adListener.onAdClosed();
		}
	}
}
