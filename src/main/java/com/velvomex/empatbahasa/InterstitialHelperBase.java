/*
 * Runs a caller's pending action at the moment the subclass's ad state selects: before showing, on
 * show, on dismissal, or on dismissal or failure. show stores the action, and the subclass later
 * reports dismissal or failure through onAdDismissed and onAdFailed. runPendingAction clears the
 * action after running it, so it runs at most once. AdBanner is told that the interstitial has
 * finished on each of these paths. Static helpers pick a random event count and persist it in
 * private shared preferences.
 */
package com.velvomex.empatbahasa;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Random;

public abstract class InterstitialHelperBase {
	public static class AudioServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && "".equals(intent.getAction())) {
				String stateStr = intent.getStringExtra("");
				switch (PlaybackState.State.valueOf(stateStr)) {
				case Paused:
					if (InterstitialHelperBase.audioPaused) {
						InterstitialHelperBase.pausedAudioItem = intent.getParcelableExtra("");
						InterstitialHelperBase.audioPaused = false;
					}
					break;
				default:
					break;
				}			
			}
		}
	}

	static Context appContext;
	static boolean audioPaused;
	static AudioServiceReceiver audioReceiver;
	static AudioItem pausedAudioItem;
	
	static int chooseEventCount(Context context) {
		Random random = new Random();
		// nextInt(3) returns 0 to 2, so the count is 2, 3 or 4; for example, a draw of 1 gives 3.
		// The count is saved before it is returned.
		int eventCount = 2 + random.nextInt(3);
		saveEventCount(context, eventCount);
		return eventCount;
	}
	
	static void saveEventCount(Context context, int eventCount) {
		SharedPreferences p = context.getSharedPreferences("com.velvomex.empatbahasa.interstitial", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = p.edit();
		edit.putInt("interstitialAdEventCount", eventCount);
		// apply writes asynchronously, so the caller does not wait on disk.
		edit.apply();
	}
	
	private Runnable pendingAction;
	boolean shouldShow = true;
	
	protected abstract int getAdState();

	protected abstract boolean hasAd();

	protected abstract boolean isLoaded();

	protected abstract void load();

	protected void onAdClosed() {}

	protected abstract boolean showAd(Activity activity);

	private void runPendingAction() {
		if (this.pendingAction != null) {
			this.pendingAction.run();
			// Clearing after the run means a later dismissal or failure callback finds nothing to
			// run.
			this.pendingAction = null;
		}
	}
	
	public final boolean show(Runnable pendingAction) {
		this.pendingAction = pendingAction;
		// In BEFORE_SHOW the action runs first, and the block below is skipped. In other states it
		// runs immediately when no ad is loaded or the state is ON_SHOW; otherwise it waits for
		// onAdDismissed or onAdFailed. For example, in ON_DISMISS with an ad loaded, show returns
		// true and the action waits for dismissal.
		if (this.getAdState() == AdState.BEFORE_SHOW) {
			runPendingAction();
			AdBanner.onInterstitialFinished();
		}
		boolean result = isLoaded();
		if (this.getAdState() != AdState.BEFORE_SHOW && (!result || (this.getAdState() == AdState.ON_SHOW))) {
			runPendingAction();
			AdBanner.onInterstitialFinished();
		}
		return result;
	}
	
	protected final void onAdDismissed() {
		if (getAdState() == AdState.ON_DISMISS || getAdState() == AdState.ON_DISMISS_OR_FAIL) {
			runPendingAction();
		}
		// Runs on every dismissal, whatever the ad state.
		AdBanner.onInterstitialFinished();
	}
	
	protected final void onAdFailed() {
		if (getAdState() == AdState.ON_DISMISS_OR_FAIL) {
			runPendingAction();
		}
		AdBanner.onInterstitialFinished();
	}
}
