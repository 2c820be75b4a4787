/*
 * Reads an activity's theme resource from the package manager's record of that activity.
 */
package com.velvomex.empatbahasa;

import android.app.Activity;
import android.content.pm.PackageManager;

public class ThemeHelper {
	/**
	 * The theme resource that the activity runs with, from its ActivityInfo; 0 when it has none.
	 */
	public static int getThemeResId(Activity activity) {
		try {
			// getThemeResource gives the activity's own theme, or the application's theme when the
			// activity sets none.
			return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
		} catch (PackageManager.NameNotFoundException e) {
			// A component missing from the manifest gives 0, which MaterialChecker treats as no
			// match.
			return 0;
		}
	}
}
