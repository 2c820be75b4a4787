// Stand-in for the Android support library's MenuItemCompat: switches the refresh item between its
// loading state and its plain look through the framework's MenuItem.
package android.support.v4.view;

import android.view.MenuItem;

import com.velvomex.empatbahasa.R;

public class MenuItemCompat {
	/** Gives back the plain item. */
	public static void a(MenuItem item) {
		item.setActionView(null);
	}

	/** Shows a spinner in place of the item. */
	public static void b(MenuItem item) {
		item.setActionView(R.layout.refresh_progress);
	}
}
