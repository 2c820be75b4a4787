// Ad stand-in: no ad network is rebuilt here, so the content slot stays empty and hidden.
package com.velvomex.empatbahasa;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public class AdBanner {
	public static void setup(Activity activity, LinearLayout layout, AdConfig.Slot slot) {
		// GONE rather than INVISIBLE, so the layout takes no space and the views around it close
		// up.
		layout.setVisibility(View.GONE);
	}

	public static void onInterstitialFinished() {
	}
}
