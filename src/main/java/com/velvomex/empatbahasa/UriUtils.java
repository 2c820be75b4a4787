/*
 * Sorts and reshapes links for the web screens. They tell app and local links apart, normalize
 * tel: numbers, and turn links into text fit for showing.
 */
package com.velvomex.empatbahasa;

import android.net.Uri;

public class UriUtils {
	static final String APP_SCHEME = "andromo";
	static final String ASSET_PREFIX = "file:///android_asset/";

	/** Whether the link uses the app's own scheme. */
	public static boolean isAppLink(Uri uri) {
		return APP_SCHEME.equals(uri.getScheme());
	}

	/** Whether the link is a file: link, such as the bundled pages, which stays in the WebView. */
	public static boolean isLocalUri(Uri uri) {
		return "file".equals(uri.getScheme());
	}

	/** A tel: URI of the link's number: tel:555-0100 and tel://555-0100 both give tel:555-0100. */
	public static Uri normalizeTelUri(Uri uri) {
		// The encoded form keeps any percent escapes, so parsing the rebuilt string gives back the
		// same number.
		String number = uri.getEncodedSchemeSpecificPart();
		if (number.startsWith("//")) {
			number = number.substring(2);
		}
		return Uri.parse("tel:" + number);
	}

	/** The link as a person reads it. */
	public static String toDisplayString(Uri uri) {
		return Uri.decode(uri.toString());
	}

	/** A local link's display string without its file:///android_asset/ start. */
	public static String toLocalDisplayName(String displayString) {
		return displayString.startsWith(ASSET_PREFIX) ? displayString.substring(ASSET_PREFIX.length()) : displayString;
	}
}
