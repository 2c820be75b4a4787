// Ad stand-in: no ad network is rebuilt here, so there is never an interstitial to load or show,
// and show() runs its action at once.
package com.velvomex.empatbahasa;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;

public class InterstitialHelper extends InterstitialHelperBase {
	public InterstitialHelper(Context context) {
		// The receiver field is static, so only the first helper in a process registers; later
		// helpers skip this block.
		if (audioReceiver == null) {
			// The application context is used so the registration outlives the activity that made
			// the first helper.
			appContext = context.getApplicationContext();
			audioReceiver = new AudioServiceReceiver();
			// Not exported, so only broadcasts from this app reach the receiver.
			appContext.registerReceiver(audioReceiver, new IntentFilter(""), Context.RECEIVER_NOT_EXPORTED);
		}
	}

	@Override
	protected int getAdState() {
		// Read on every call, so a change to AdConfig.interstitialAdState applies at the next
		// show.
		return AdConfig.interstitialAdState;
	}

	@Override
	protected boolean hasAd() {
		return false;
	}

	@Override
	protected boolean isLoaded() {
		return false;
	}

	@Override
	protected void load() {
	}

	@Override
	protected boolean showAd(Activity activity) {
		return false;
	}
}
