/*
 * Builds each screen on one path: onCreate has the subclass fill the window through its
 * setContentView hook, then turns on the Up arrow when the action bar exists and the parent is
 * reachable. Tapping Up walks getParentClassNamesArray and starts the first class that loads.
 */
package com.velvomex.empatbahasa;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets their content, titles the action bar and, where the parent is
 * reachable, shows Up, which opens the first parent class that exists.
 */
public abstract class AndromoActivity extends Activity {
	/**
	 * Tells whether an activity runs with a theme of the given style family, by the theme's
	 * resource name.
	 */
	public static class MaterialChecker {
		public boolean matchesStyle(Activity activity, String style) {
			int themeResId = ThemeHelper.getThemeResId(activity);
			// The zero check comes first because getResourceEntryName throws for id 0; the match
			// ignores case and is a substring test, so "material" matches any entry containing
			// "Material".
			return themeResId != 0 && activity.getResources().getResourceEntryName(themeResId).toLowerCase().contains(style.toLowerCase());
		}
	}

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean getHandleCustomWindowColor();

	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	protected abstract void setContentView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
		ActionBar actionBar = getActionBar();
		// getActionBar gives null when the theme has no action bar, so Up is only turned on when
		// both hold.
		if (actionBar != null && isParentReachable()) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Names are tried in array order and a name that doesn't load is skipped; if none
			// loads, or the item isn't Up, super decides.
			for (String className : getParentClassNamesArray()) {
				try {
					Intent intent = new Intent(this, Class.forName(className));
					// CLEAR_TOP removes whatever sits above an existing parent in the task, and
					// finish() drops this screen too.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					return true;
				} catch (ClassNotFoundException e) {
					// Try the next parent
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}

	protected void setToolbarTitle(int titleResId) {
		setTitle(titleResId);
	}
}
