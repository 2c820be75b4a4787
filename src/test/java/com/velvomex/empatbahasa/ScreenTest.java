/*
 * Runs every test once for each HTML screen. Each test builds the screen from its class name and
 * reaches the WebView by id. It drives the screen's WebViewClient, download listener, menu and
 * keys directly. Results are read from Robolectric's records of started activities, loaded URLs
 * and toasts.
 */
package com.velvomex.empatbahasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.List;

/** The five HTML screens, each opened as the launcher opens it. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreenTest {
	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static List<Object[]> screens() {
		// Each one-element row is the name, given to the constructor and used as the run's label.
		return Arrays.asList(new Object[][] {{"Html90762"}, {"Html90763"}, {"Html90765"}, {"Html90766"}, {"Html90767"}});
	}

	private static final String[][] SCHEME_LINKS = {
			// link, action, data the intent carries, toast when no app takes it
			{"tel://555-0100", Intent.ACTION_DIAL, "tel:555-0100", "No dialer is available."},
			{"sms:555-0100", Intent.ACTION_SENDTO, "sms:555-0100", "No app found to open this link."},
			{"mailto:someone@example.com", Intent.ACTION_VIEW, "mailto:someone@example.com", "No email app is set up."},
			{"geo:37.42,-122.08?z=18", Intent.ACTION_VIEW, "geo:37.42,-122.08?z=18", "No app found to open this map location."},
			{"market://details?id=com.example", Intent.ACTION_VIEW, "market://details?id=com.example", "No app found to open this store link."},
			{"vnd.youtube:abc123", Intent.ACTION_VIEW, "vnd.youtube:abc123", "No app found to open this link."},
	};

	private final String name;
	private Class<? extends Activity> screen;
	private Application app;

	public ScreenTest(String name) {
		this.name = name;
	}

	@Before
	@SuppressWarnings("unchecked")
	public void setUp() throws Exception {
		// The name sets both the class and the asset folder that the assertions expect.
		screen = (Class<? extends Activity>) Class.forName("com.velvomex.empatbahasa." + name);
		app = RuntimeEnvironment.getApplication();
	}

	private ActivityController<? extends Activity> open(Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup();
	}

	private Activity open() {
		return open(new Intent(app, screen)).get();
	}

	private static WebView webView(Activity activity) {
		return activity.findViewById(R.id.webView1);
	}

	/**
	 * Calls the client directly: true means the screen dealt with the link itself, and false means
	 * the WebView loads it.
	 */
	private static boolean follow(Activity activity, String url) {
		WebView webView = webView(activity);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		return client.shouldOverrideUrlLoading(webView, url);
	}

	@Test
	public void opensItsStartPageUnderItsTitle() {
		Activity activity = open();
		// Without a navigation page, the start is index.html in the folder named after the screen.
		assertEquals("file:///android_asset/" + name + "/index.html", shadowOf(webView(activity)).getLastLoadedUrl());
		int title = activity.getResources().getIdentifier(name + "_activity_title", "string", activity.getPackageName());
		assertEquals(activity.getString(title), activity.getTitle().toString());
	}

	@Test
	public void opensTheNavigationPageItIsGiven() {
		Intent intent = new Intent(app, screen).putExtra("com.velvomex.empatbahasa.NAVIGATION_PAGE", "/sub/page.html");
		Activity activity = open(intent).get();
		// The page is joined to the screen's folder, leading slash included, so "/sub/page.html"
		// gives .../<name>/sub/page.html.
		assertEquals("file:///android_asset/" + name + "/sub/page.html", shadowOf(webView(activity)).getLastLoadedUrl());
	}

	@Test
	public void handsSpecialLinksToOtherApps() {
		Activity activity = open();
		ShadowActivity shadow = shadowOf(activity);
		for (String[] link : SCHEME_LINKS) {
			assertTrue(link[0], follow(activity, link[0]));
			// Each link starts exactly one activity, so the next one taken is the intent for this
			// link.
			Intent started = shadow.getNextStartedActivity();
			assertEquals(link[0], link[1], started.getAction());
			assertEquals(link[0], link[2], started.getDataString());
		}
	}

	@Test
	public void toastsWhenNoAppTakesASpecialLink() {
		Activity activity = open();
		// From here, a start that nothing resolves throws, so each special link falls to its own
		// toast while still counting as handled.
		shadowOf(app).checkActivities(true);
		for (String[] link : SCHEME_LINKS) {
			assertTrue(link[0], follow(activity, link[0]));
			assertEquals(link[0], link[3], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void aboutBlankReplaysTheLastSpecialLink() {
		Activity activity = open();
		follow(activity, "tel:555-0100");
		// Takes the tel: intent off the queue so the replay can be told apart.
		shadowOf(activity).getNextStartedActivity();
		// about:blank is handled by repeating the last special link, so a second tel: intent comes
		// out.
		assertTrue(follow(activity, "about:blank"));
		assertEquals("tel:555-0100", shadowOf(activity).getNextStartedActivity().getDataString());

		// A web link returns false but is still noted, so the next about:blank loads it into the
		// WebView rather than starting an activity.
		assertFalse(follow(activity, "http://example.com/a.html"));
		assertTrue(follow(activity, "about:blank"));
		assertEquals("http://example.com/a.html", shadowOf(webView(activity)).getLastLoadedUrl());
	}

	@Test
	public void webAndFileLinksLoadInTheWebView() {
		Activity activity = open();
		assertFalse(follow(activity, "http://example.com/"));
		assertFalse(follow(activity, "file:///android_asset/" + name + "/other.html"));
		// Neither link starts anything outside the screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void appLinkOpensTheNamedScreenAtItsPage() {
		Activity activity = open();
		// The andromo host names the target screen and the path becomes its navigation page, as
		// IntentUtils.openAppLink builds it.
		assertTrue(follow(activity, "andromo://Html90765/lesson/two.html"));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Html90765.class.getName(), started.getComponent().getClassName());
		assertEquals("/lesson/two.html", started.getStringExtra("com.velvomex.empatbahasa.NAVIGATION_PAGE"));
	}

	@Test
	public void unknownAppLinkToasts() {
		Activity activity = open();
		// An unknown host still counts as handled: nothing starts, and the toast quotes the whole
		// link.
		assertTrue(follow(activity, "andromo://NoSuchScreen/x.html"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("Failed to open andromo://NoSuchScreen/x.html", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshShowsLoadingAndReloads() {
		Activity activity = open();
		WebView webView = webView(activity);
		MenuItem refresh = shadowOf(activity).getOptionsMenu().findItem(R.id.refresh);
		ShadowWebView shadow = shadowOf(webView);
		shadow.getWebViewClient().onPageStarted(webView, "file:///android_asset/x.html", null);
		// The refresh item carries an action view while a page loads and loses it when loading
		// ends.
		assertNotNull(refresh.getActionView());
		shadow.getWebViewClient().onPageFinished(webView, "file:///android_asset/x.html");
		assertNull(refresh.getActionView());

		assertTrue(activity.onOptionsItemSelected(refresh));
		// Selecting refresh is handled and reloads the WebView exactly once.
		assertEquals(1, shadow.getReloadInvocations());
	}

	@Test
	public void backStepsBackThroughTheHistory() {
		Activity activity = open();
		WebView webView = webView(activity);
		shadowOf(webView).pushEntryToHistory("file:///android_asset/" + name + "/index.html");
		shadowOf(webView).pushEntryToHistory("file:///android_asset/" + name + "/later.html");
		// With two history entries, Back goes to the earlier page and the screen stays open.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("file:///android_asset/" + name + "/index.html", webView.getUrl());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void downloadStartsAViewerForItsType() {
		Activity activity = open();
		// The arguments are URL, user agent, content disposition, MIME type and length; the viewer
		// intent takes the URL and the type.
		shadowOf(webView(activity)).getDownloadListener().onDownloadStart("http://example.com/a.pdf", "agent", "", "application/pdf", 10);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://example.com/a.pdf", started.getDataString());
		assertEquals("application/pdf", started.getType());
	}

	@Test
	public void savedHistoryIsRestored() {
		ActivityController<? extends Activity> controller = open(new Intent(app, screen));
		shadowOf(webView(controller.get())).pushEntryToHistory("file:///android_asset/" + name + "/later.html");
		Bundle saved = new Bundle();
		// The WebView's history goes into the bundle along with the activity's own state.
		controller.saveInstanceState(saved);
		// The activity's own state, its views' among it, is saved beside the history.
		assertNotNull(saved.getBundle("android:viewHierarchyState"));
		// A new screen built from that bundle comes back on the page that was saved, not on
		// index.html.
		Activity restored = Robolectric.buildActivity(screen, new Intent(app, screen)).setup(saved).get();
		assertEquals("file:///android_asset/" + name + "/later.html", webView(restored).getUrl());
	}

	@Test
	public void upReturnsToTheLauncher() {
		Activity activity = open();
		assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		// MainActivity is the first parent that loads, so Up starts it and finishes this screen.
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
