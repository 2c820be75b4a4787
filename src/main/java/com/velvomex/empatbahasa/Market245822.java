/*
 * Opens the store page named in a string resource. IntentUtils decides which store branch applies.
 * The matching native URI and a web fallback are then handed to openWithFallback.
 */
package com.velvomex.empatbahasa;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public class Market245822 {
	public void runIntent(Context context) {
		Context applicationContext = context.getApplicationContext();
		Resources res = applicationContext.getResources();
		String address = res.getString(R.string.Market245822_sublink);
		
		if (IntentUtils.isAmazonStore()) {  // Amazon
			String id = IntentUtils.getAmazonAppId(address);
			// An empty app id shows a toast instead of opening anything.
			if (id.length() > 0) {
				IntentUtils.openWithFallback(context, "amzn://apps/" + id, "http://www.amazon.com/gp/mas/dl/" + id);
			} else {
				Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
			}
		} else if (IntentUtils.isAlternativeStore()) {
			address = IntentUtils.getAlternativeStoreUrl(context, address);
			// A null or empty alternative URL does nothing.
			if (address != null && !address.equals("")) {
				IntentUtils.openWithFallback(context, address, address);
			}
		} else {  // Google Play
			String fallback = null;
			// "details?id=x" and "developer?..." get a fallback under the store's apps path,
			// "dev?id=1" gets a secure apps-path fallback, and anything else, such as
			// "search?q=x", falls back under the store root.
			if ((!address.startsWith("details?")) && (!address.startsWith("developer?"))) {
				if (address.startsWith("dev?")) {
					fallback = "https://play.google.com/store/apps/" + address;
				} else {
					fallback = "http://play.google.com/store/" + address;
				}
			} else {
				fallback = "http://play.google.com/store/apps/" + address;
			}
			String to = "market://" + address;
			IntentUtils.openWithFallback(context, to, fallback);
		}
	}
}
