/*
 * Readies link URIs for intents: prepareUri hands the link back untouched, and toExternalUri
 * upgrades it for the browser.
 */
package com.velvomex.empatbahasa;

import android.net.Uri;

public class IntentFactory {
	/** The URI that an intent for the link carries; the code is the caller's and leaves it as it is. */
	public static Uri prepareUri(Uri uri, int code) {
		return uri;
	}

	/** The address that the browser opens: an http: link goes over https. */
	public static Uri toExternalUri(Uri uri) {
		return "http".equals(uri.getScheme()) ? uri.buildUpon().scheme("https").build() : uri;
	}
}
