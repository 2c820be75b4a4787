/*
 * Checks that a navigation page climbing out of the screen's asset folder, whether it uses / or \
 * as separator, is refused, so the start page loads instead.
 */
package com.velvomex.empatbahasa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Html90767Test {
	@Test
	public void refusesANavigationPageThatLeavesItsFolder() {
		for (String page : new String[] {"/../Html90762/index.html", "\\..\\x.html"}) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), Html90767.class)
					.putExtra("com.velvomex.empatbahasa.NAVIGATION_PAGE", page);
			WebView webView = Robolectric.buildActivity(Html90767.class, intent).setup().get().findViewById(R.id.webView1);
			// The page is the assert message, so a failure names the input that got through.
			assertEquals(page, "file:///android_asset/Html90767/index.html", shadowOf(webView).getLastLoadedUrl());
		}
	}
}
