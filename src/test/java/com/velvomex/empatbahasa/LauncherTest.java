/*
 * Drives the real MainActivity under Robolectric: taps list rows, then reads which intent was
 * started. The gate has no ad here, so each tap's action runs at once. Store tests turn on
 * activity checking to force the fallback path and the toast, and the audio test sends the paused
 * broadcast to the receiver that the launcher registers.
 */
package com.velvomex.empatbahasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The launcher, its interstitial gate and its store link. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	private static final String STORE = "market://details?id=com.velvomex.empatbahasa";
	private static final String WEB_STORE = "http://play.google.com/store/apps/details?id=com.velvomex.empatbahasa";

	/**
	 * A field initializer, so each test gets a new launcher that has already gone through create,
	 * start and resume.
	 */
	private final MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();

	private Intent tap(int position) {
		ListView list = launcher.getListView();
		// The gate has no ad, so the click's action runs inside this call and the started intent
		// is ready at once; when nothing started, the result is null.
		shadowOf(list).performItemClick(position);
		return shadowOf(launcher).getNextStartedActivity();
	}

	@Test
	public void eachScreenEntryOpensItsScreen() {
		Class<?>[] screens = {Html90762.class, Html90763.class, Html90765.class, Html90766.class, Html90767.class};
		// Five screens plus the store entry.
		assertEquals(6, launcher.getListAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			// Titles are found by the name pattern "<SimpleName>_activity_title", the same
			// resources MainActivity lists.
			assertEquals(launcher.getString(launcher.getResources().getIdentifier(screens[i].getSimpleName() + "_activity_title", "string", launcher.getPackageName())),
					launcher.getListAdapter().getItem(i));
			assertEquals(screens[i].getName(), tap(i).getComponent().getClassName());
		}
	}

	@Test
	public void storeEntryOpensTheStorePage() {
		Intent started = tap(5);
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(STORE, started.getDataString());
	}

	@Test
	public void storeLinkFallsBackToTheWebStoreThenToasts() {
		// With activity checking on, a start that nothing resolves throws, so both the market link
		// and the web link fail and only the toast remains.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertNull(tap(5));
		assertEquals("Unable to open the store link.", ShadowToast.getTextOfLatestToast());

		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// Only the web link gets a resolver, so the market link still fails and the fallback opens
		// WEB_STORE.
		shadowOf(launcher.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_STORE)), browser);
		assertEquals(WEB_STORE, tap(5).getDataString());
	}

	@Test
	public void amazonAppIdIsTheSublinksIdOrEmpty() {
		assertEquals("a.b", IntentUtils.getAmazonAppId("details?id=a.b&x=y"));
		assertEquals("", IntentUtils.getAmazonAppId("developer?name=x"));
	}

	@Test
	public void audioPausedBroadcastReachesTheRegisteredReceiver() {
		// The receiver is registered once a process; each test here has an application of its own.
		InterstitialHelperBase.audioReceiver = null;
		Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Set to true first, so reading false afterwards shows that the receiver ran.
		InterstitialHelperBase.audioPaused = true;
		// setPackage aims the broadcast at this app, which a receiver that isn't exported needs.
		launcher.sendBroadcast(new Intent("").setPackage(launcher.getPackageName()).putExtra("", "Paused"));
		// Broadcasts are delivered through the main looper, so it must run before the flag is
		// read.
		ShadowLooper.idleMainLooper();
		assertFalse(InterstitialHelperBase.audioPaused);
	}
}
