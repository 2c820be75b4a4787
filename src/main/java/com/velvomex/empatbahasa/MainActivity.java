/*
 * Runs the launcher list. Each tap goes through the shared InterstitialHelper, whose show() runs
 * the chosen action; the action maps the tapped position to a screen class or, past the last one,
 * to the store link.
 */
package com.velvomex.empatbahasa;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the screens and the store link, and opens the one tapped once the
 * interstitial gate lets it through.
 */
public class MainActivity extends ListActivity {
	/**
	 * Kept in the same order as the first five titles in the adapter, since position i opens
	 * screens[i].
	 */
	private static final Class<?>[] screens = {Html90762.class, Html90763.class, Html90765.class, Html90766.class, Html90767.class};

	private InterstitialHelper interstitialHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		interstitialHelper = new InterstitialHelper(this);
		// Six titles against five classes: the last, the store entry, sits at position 5, which
		// equals screens.length.
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[] {
				getString(R.string.Html90762_activity_title),
				getString(R.string.Html90763_activity_title),
				getString(R.string.Html90765_activity_title),
				getString(R.string.Html90766_activity_title),
				getString(R.string.Html90767_activity_title),
				getString(R.string.Market245822_title)}));
	}

	@Override
	protected void onListItemClick(ListView listView, View view, final int position, long id) {
		// position is final because the Runnable may run after this method returns, once the gate
		// lets it through.
		interstitialHelper.show(new Runnable() {
			@Override
			public void run() {
				// Position 3 opens Html90766; position 5 falls to the else branch and opens the
				// store link.
				if (position < screens.length) {
					startActivity(new Intent(MainActivity.this, screens[position]));
				} else {
					new Market245822().runIntent(MainActivity.this);
				}
			}
		});
	}
}
