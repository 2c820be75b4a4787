/*
 * Holds the ad slot names and the timing that interstitial actions follow.
 */
package com.velvomex.empatbahasa;

public class AdConfig {
	public enum Slot {
		CONTENT
	}

	/** The AdState in which an interstitial's pending action runs. */
	static int interstitialAdState = AdState.ON_DISMISS_OR_FAIL;
}
