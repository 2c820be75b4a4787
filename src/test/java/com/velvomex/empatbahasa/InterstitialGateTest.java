/*
 * Drives the gate in InterstitialHelperBase with an ad that is always present, loaded and shown.
 * Only getAdState then decides when the pending action runs, and the shared counter checks that it
 * runs once at the right moment.
 */
package com.velvomex.empatbahasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

/** The gate's rules for when an action runs, with an interstitial that has loaded. */
public class InterstitialGateTest {
	static class LoadedAd extends InterstitialHelperBase {
		final int state;

		LoadedAd(int state) {
			this.state = state;
		}

		@Override
		protected int getAdState() {
			return state;
		}

		@Override
		protected boolean hasAd() {
			return true;
		}

		@Override
		protected boolean isLoaded() {
			return true;
		}

		@Override
		protected void load() {
		}

		@Override
		protected boolean showAd(Activity activity) {
			return true;
		}
	}

	/**
	 * An array so the anonymous Runnable can change it; the count carries across the three cases,
	 * so the expected totals go 1, 2, 3.
	 */
	private final int[] runs = new int[1];
	private final Runnable action = new Runnable() {
		@Override
		public void run() {
			runs[0]++;
		}
	};

	@Test
	public void actionRunsOnceByTheAdState() {
		LoadedAd beforeShow = new LoadedAd(AdState.BEFORE_SHOW);
		// BEFORE_SHOW runs the action inside show itself, and show reports true.
		assertTrue(beforeShow.show(action));
		assertEquals(1, runs[0]);

		LoadedAd onDismiss = new LoadedAd(AdState.ON_DISMISS);
		onDismiss.show(action);
		// ON_DISMISS ignores a failure, and a second dismissal doesn't run the action again: the
		// count goes from 1 to 2, not 3.
		onDismiss.onAdFailed();
		assertEquals(1, runs[0]);
		onDismiss.onAdDismissed();
		onDismiss.onAdDismissed();
		assertEquals(2, runs[0]);

		LoadedAd onDismissOrFail = new LoadedAd(AdState.ON_DISMISS_OR_FAIL);
		onDismissOrFail.show(action);
		assertEquals(2, runs[0]);
		// ON_DISMISS_OR_FAIL holds the action through show and runs it on the failure.
		onDismissOrFail.onAdFailed();
		assertEquals(3, runs[0]);
	}
}
