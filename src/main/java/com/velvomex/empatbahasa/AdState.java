/*
 * Gives the four timings as int constants, which getAdState returns and the interstitial gate
 * reads.
 */
package com.velvomex.empatbahasa;

/**
 * When an interstitial's pending action runs: before the ad shows, as it shows, when it is
 * dismissed, or when it is dismissed or fails.
 */
public final class AdState {
	public static final int BEFORE_SHOW = 0;
	public static final int ON_SHOW = 1;
	public static final int ON_DISMISS = 2;
	public static final int ON_DISMISS_OR_FAIL = 3;
}
