/*
 * Three sizes only; the library's AdSize also has a public constructor.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's banner size: a fixed width and height in dp. Only the three sizes
 * that ParentTab picks from are here.
 */
public final class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);
	public static final AdSize FULL_BANNER = new AdSize(468, 60);
	public static final AdSize LEADERBOARD = new AdSize(728, 90);

	/** Width and height in dp, read by AdView when it measures itself. */
	final int widthDp;
	final int heightDp;

	private AdSize(int widthDp, int heightDp) {
		this.widthDp = widthDp;
		this.heightDp = heightDp;
	}
}
