/*
 * Routes the links a screen can't open itself. It opens app links as screens of this package,
 * sends store links to their app and then to the browser, and answers store questions from two
 * static settings.
 */
package com.velvomex.empatbahasa;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class IntentUtils {
	/** The store this build is for: "google", "amazon" or "alternative". */
	private static String store = "google";

	/** The alternative store's address, which the sublink follows; empty when there is none. */
	private static String alternativeStoreAddress = "";

	public static boolean isAmazonStore() {
		return "amazon".equals(store);
	}

	public static boolean isAlternativeStore() {
		return "alternative".equals(store);
	}

	/** The value of the sublink's id parameter, "" when it has none. */
	public static String getAmazonAppId(String address) {
		// The sublink is parsed as a relative URI, so "details?id=a.b&x=y" gives "a.b" and
		// "developer?name=x" gives "".
		String id = Uri.parse(address).getQueryParameter("id");
		return id == null ? "" : id;
	}

	/** The alternative store's address for the sublink, "" when that store has no address. */
	public static String getAlternativeStoreUrl(Context context, String address) {
		// The sublink is appended exactly as given, with no separator added, so the stored address
		// must end where the sublink begins.
		return alternativeStoreAddress.equals("") ? "" : alternativeStoreAddress + address;
	}

	/**
	 * Opens the app screen that an app link names: its host is the screen's class name in this
	 * package, and its path, if any, is the page the screen loads. Returns false when there is no
	 * such screen.
	 */
	public static boolean openAppLink(Activity activity, Uri link) {
		Intent intent = new Intent().setClassName(activity, activity.getPackageName() + "." + link.getHost());
		// Checking the resolve first means an unknown name returns false instead of throwing
		// ActivityNotFoundException from startActivity.
		if (intent.resolveActivityInfo(activity.getPackageManager(), 0) == null) {
			return false;
		}
		String page = link.getPath();
		// A link with no path adds no extra, so the screen opens its start page;
		// "/lesson/two.html" is passed on with its leading slash.
		if (page != null && !page.equals("")) {
			intent.putExtra("com.velvomex.empatbahasa.NAVIGATION_PAGE", page);
		}
		activity.startActivity(intent);
		return true;
	}

	public static Intent createSmsIntent(Uri uri, String scheme) {
		// The sms: URI goes out as it came, so sms:555-0100 arrives as the intent's data
		// unchanged.
		return new Intent(Intent.ACTION_SENDTO, uri);
	}

	/** Opens the address in the browser; throws ActivityNotFoundException when nothing can. */
	public static void openInBrowser(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** Opens to, else fallback in the browser, else toasts that the store link can't be opened. */
	public static void openWithFallback(Context context, String to, String fallback) {
		// Order matters: the store app first, then the fallback address in the browser, and the
		// toast only once both have failed.
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(to)));
		} catch (ActivityNotFoundException e) {
			try {
				openInBrowser(context, fallback);
			} catch (ActivityNotFoundException e2) {
				Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
