/*
 * Shows bundled HTML pages from the app's asset folder in a WebView and hands links with special
 * schemes to other apps. onCreate configures the WebView, attaches ChromeClient and WebClient, and
 * picks the start page. WebClient.handleUrl decides for each URL whether the WebView loads it or
 * another activity takes it. It records lastUrl so that a blank page can re-handle the previous
 * link. ChromeClient stores a pending geolocation callback and origin that
 * onRequestPermissionsResult answers under request code 1. The pageLoading flag, set from page
 * start and finish, lets a menu created mid-load still show the refresh animation.
 */
package com.velvomex.empatbahasa;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Html90767 extends AndromoActivity {
	WebView webView;
	MenuItem refreshItem;
	
	/**
	 * -1 means no theme has been resolved yet, and onCreate fills it in only in that case.
	 */
	int themeResId = -1;
	private int lastRequestCode = -1;

	/**
	 * When true, handleUrl skips the SMS branch and opens non-local URLs outside the WebView
	 * instead of loading them in place.
	 */
	private boolean externalUrlHandling = false;
	private boolean pageLoading = false;
	/**
	 * When false, onCreate leaves WebView geolocation off and ChromeClient denies every prompt.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * Drives built-in zoom, zoom support, overview mode and wide viewport together in onCreate.
	 */
	private boolean zoomEnabled = true;
	
	/**
	 * Set only while a runtime location permission request is outstanding, and cleared once
	 * onRequestPermissionsResult has answered it.
	 */
	private GeolocationPermissions.Callback pendingLocationCallback = null;
	private String pendingLocationOrigin = null;
	/**
	 * Requested together under request code 1, the code that onRequestPermissionsResult matches.
	 */
	private static String[] locationPermissions = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
	private static MaterialChecker reachabilityHelper = new MaterialChecker();
	
	// Returns true if the page path resolves to a location inside the Html90767 asset folder.
	private static boolean isAssetPage(String page) {
		// The page is appended to the asset folder prefix, so "/index.html" gives the path
		// "/android_asset/Html90767/index.html" and is accepted, while "/../x.html" contains a
		// ".." segment and is rejected.
		String path = Uri.parse("file:///android_asset/Html90767" + page).getPath();
		if (path == null) {
			return false;
		}
		// Backslashes are turned into slashes first so a "\.." segment is caught as well.
		for (String segment : path.replace('\\', '/').split("/")) {
			if ("..".equals(segment)) {
				return false;
			}
		}
		return true;
	}

	// Calls a no-argument WebView method by name, ignoring failures.
	private void invokeWebViewMethod(String methodName) {
		if (webView != null) {
			try {
				// Looks the method up by name at run time, so a missing method or one that throws
				// is silently skipped. onPause and onResume use it to pause and resume the
				// WebView.
				WebView.class.getMethod(methodName).invoke(webView);
			} catch (NoSuchMethodException nsme) {
			} catch (IllegalAccessException iae) {
			} catch (InvocationTargetException ite) {
			}
		}
	}
	
	protected final void startRefreshAnimation() {
		if (refreshItem != null) {
			// Swaps the refresh item for a progress view; onPageFinished removes it by setting the
			// action view back to null.
			android.support.v4.view.MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
		}
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Html90767_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "HTML Archive";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return Html90767.reachabilityHelper.matchesStyle(this, "material");
	}
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (themeResId == -1) {
			themeResId = ThemeHelper.getThemeResId(this);
		}

	    setToolbarTitle(R.string.Html90767_activity_title);
	    
		// Creates the CookieSyncManager singleton before onPause, onResume and onPageFinished call
		// getInstance on it, which fails if no instance exists.
		CookieSyncManager.createInstance(this);
		
		webView = findViewById(R.id.webView1);
	    webView.setWebChromeClient(new ChromeClient());
	    
	    if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
	    }

	    webView.setWebViewClient(new WebClient());
	    
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setLightTouchEnabled(true);
		ws.setDatabaseEnabled(true);
		// Database files go under the app's own data directory, built from its package name.
		ws.setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		ws.setDomStorageEnabled(true);
		// Mixed content mode and third-party cookie settings exist only from Lollipop on, so older
		// devices skip them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
	    }
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			ws.setPluginState(WebSettings.PluginState.ON);
		}
		ws.setBuiltInZoomControls(zoomEnabled);
		// On-screen zoom buttons stay hidden even when pinch zoom is enabled.
		ws.setDisplayZoomControls(false);
		ws.setSupportZoom(zoomEnabled);
		ws.setLoadWithOverviewMode(zoomEnabled);
		ws.setUseWideViewPort(zoomEnabled);
		webView.setDownloadListener(new DownloadListener() {
			 @Override
			 public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse(url), mimetype);
				try {
					Html90767.this.startActivity(i);
				}
				catch (ActivityNotFoundException ex) {
					IntentUtils.openInBrowser(webView.getContext(), url);
				}
	         }
	      });

		String navigationPage = "";
		
		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra returns null when the extra is absent, which the check below handles.
			navigationPage = intent.getStringExtra("com.velvomex.empatbahasa.NAVIGATION_PAGE");
		}
		// A valid asset page takes precedence over saved state, and saved state over the default
		// content. For example, the extra "/page2.html" reloads that asset page even when the
		// activity is recreated with a saved state.
		if (navigationPage != null && !navigationPage.equals("") && isAssetPage(navigationPage)) {
			String navigationUrl = "file:///android_asset/Html90767" + navigationPage;
			webView.loadUrl( navigationUrl );
		} else if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		} else {
			webView.loadUrl(getString(R.string.Html90767_webview_content));
		}

		AdBanner.setup(this, findViewById(R.id.contentAdLayout), AdConfig.Slot.CONTENT);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		
		// Kept so the page callbacks can start and stop the animation. If a page is already
		// loading when the menu is built, the animation starts at once.
		refreshItem = menu.findItem(R.id.refresh);
		if (pageLoading)
			startRefreshAnimation();
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroys the WebView after the activity's own teardown.
		webView.destroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// BACK walks WebView history first and leaves the activity only when there is no history.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView.canGoBack())) {
			webView.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = false;
	    switch (item.getItemId())
	    {
	    case R.id.refresh:
	    	if (webView != null) {
	    		webView.reload();
	    	}
	    	result = true;
	    	break;
	    default:
	    	result = super.onOptionsItemSelected(item);
	    	break;
	    }
	    return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		invokeWebViewMethod("onPause");
		// Cookie syncing stops while paused, and onResume restarts it.
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 is the request code ChromeClient passes to requestPermissions.
        switch (requestCode) {
            case 1: {
            	if (pendingLocationCallback != null && pendingLocationOrigin != null) {
                	boolean granted = false;
                    // Access is granted only when results are non-empty and every entry is
                    // granted. An empty result array, as for an interrupted request, counts as
                    // denied.
                    if (grantResults.length > 0) {
                    	granted = true;
                    	for(int i = 0; i < grantResults.length; i++) {
                    		if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    			granted = false;
                    			break;
                    		}
                    	}
                    }
                	// retain is false, so WebView does not remember the answer. The pending fields
                	// are then cleared, so a later result for code 1 with nothing pending falls
                	// through to the default handling.
                	pendingLocationCallback.invoke(pendingLocationOrigin, granted, false);
                	pendingLocationCallback = null;
                	pendingLocationOrigin = null;
                	break;
            	}
            	// No pending location request: fall through to the default handling.
            }
            default:
            	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            	break;
        }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with restoreState in onCreate, which is used when no navigation page was supplied.
		webView.saveState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.webview_main);
	}

	private final class ChromeClient extends WebChromeClient {
		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the estimated size, so an estimate of 5,000,000 bytes raises the quota
			// to 10,000,000.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			// There are three paths. If both permissions are held, access is allowed at once. If a
			// rationale is due, a dialog is shown first. Otherwise the permissions are requested
			// directly. The dialog's OK button and the direct request both end in
			// onRequestPermissionsResult.
			if (geolocationEnabled) {
				if (android.support.v4.content.ContextCompat.checkSelfPermission(Html90767.this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED &&
						android.support.v4.content.ContextCompat.checkSelfPermission(Html90767.this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
					callback.invoke(origin, true, false);
				} else {
					// Held until onRequestPermissionsResult answers the WebView.
					pendingLocationCallback = callback;
					pendingLocationOrigin = origin;
					if (ActivityCompat.shouldShowRequestPermissionRationale(Html90767.this, "android.permission.ACCESS_FINE_LOCATION") || 
							ActivityCompat.shouldShowRequestPermissionRationale(Html90767.this, "android.permission.ACCESS_COARSE_LOCATION")) {
						String message = getString(R.string.location_permission_request);
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case DialogInterface.BUTTON_POSITIVE: {
									ActivityCompat.requestPermissions(Html90767.this, locationPermissions, 1);
									break;
								}
								case DialogInterface.BUTTON_NEGATIVE:
									pendingLocationCallback.invoke(pendingLocationOrigin, false, false);
									break;
								}
							}
						};
						DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialogInterface) {
								pendingLocationCallback.invoke(pendingLocationOrigin, false, false);
							}							
						};
						new android.support.v7.app.AlertDialog.Builder(Html90767.this).setMessage(message). 
							setPositiveButton(android.R.string.ok, listener).
						 	setNegativeButton(android.R.string.cancel, listener).
						 	setOnCancelListener(cancelListener).
						 	create().
						 	show();
					} else {
						ActivityCompat.requestPermissions(Html90767.this, locationPermissions, 1);
					}
				}
			} else {
				// Geolocation is disabled for this activity, so the origin is denied without
				// remembering the choice.
				callback.invoke(origin, false, false);
			}
		}
	}

	private final class WebClient extends WebViewClient {
		/**
		 * Holds the last URL loaded in place or handed off; the about:blank branch of handleUrl
		 * uses it to re-handle or reload.
		 */
		String lastUrl = "";
		
		private boolean launchUriIntent(Uri uri, String scheme) {
			boolean bSuccess = false;
			lastUrl = uri.toString();
			try {
				// Any failure to build or start the intent shows a toast, and false is returned.
				Intent intent = IntentUtils.createSmsIntent(uri, scheme);
				startActivity(intent);
				bSuccess = true;
			} catch (Exception ex) {
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
			}
			return bSuccess;
		}
		
		private boolean startActivityForUri(String action, Uri uri, int errorTextResId) {
			boolean bSuccess = false;
			lastUrl = uri.toString();
			try {
				Intent intent = new Intent(action, uri);
				startActivity(intent);
				bSuccess = true;
			} catch (Exception ex) {
				// Passing 0 as errorTextResId suppresses the toast.
				if (errorTextResId != 0) {
					Toast.makeText(getApplicationContext(), errorTextResId, Toast.LENGTH_SHORT).show();
				}
			}
			return bSuccess;
		}
		
		/**
		 * Returns true when the WebView must not load the URL itself and false to let it load.
		 * Branches are tried in order: app links, tel, sms/smsto, mailto, geo, market,
		 * vnd.youtube, external handling, the webkit asset folder, about:blank, and finally
		 * loading in place. For example, a "mailto:" link starts ACTION_VIEW and returns true,
		 * while an asset page with external handling off reaches the last branch, is recorded in
		 * lastUrl and returns false.
		 */
		private boolean handleUrl(WebView view, Uri uri) {
			boolean bOverrideLoading = true;
			
			String scheme = uri.getScheme();
			String urlStr = uri.toString();

			if (UriUtils.isAppLink(uri)) {
				// A failed app link only shows a toast and is still kept out of the WebView.
				if (!IntentUtils.openAppLink(Html90767.this, uri)) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
				}
				lastUrl = uri.toString();
			} else if ("tel".equals(scheme)) {
				// The tel URI is normalised and prepared before being passed to the dialer with
				// ACTION_DIAL.
				Uri dialUri = IntentFactory.prepareUri(UriUtils.normalizeTelUri(uri), 5432);
				startActivityForUri(Intent.ACTION_DIAL, dialUri, R.string.dialer_not_available);
			} else if (!externalUrlHandling && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				Uri intentUri = IntentFactory.prepareUri(uri, 5432);
				launchUriIntent(intentUri, scheme);
			} else if ("mailto".equals(scheme)) {
				startActivityForUri(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_email_clients_configured);
			} else if ("geo".equals(scheme)) {
				startActivityForUri(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_app_found_to_open_map_location);
			} else if ("market".equals(scheme)) {
				startActivityForUri(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5432), R.string.no_app_found_to_open_market_link);
			} else if ("vnd.youtube".equals(scheme)) {
				startActivityForUri(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5383), R.string.no_app_found_to_open_url);
			} else if (externalUrlHandling) {
				// Local URIs load in the WebView. Other URIs are converted and opened in a
				// browser. If anything throws, the toast names the URI in the best form available:
				// local name, converted URI, or original.
				Uri openUri = null;
				String openUriStr = null;
				try {
					if (UriUtils.isLocalUri(uri)) {
						lastUrl = urlStr;
						bOverrideLoading = false;
					} else {
						openUri = IntentFactory.toExternalUri(uri);
						openUriStr = openUri.toString();
						try {
							IntentUtils.openInBrowser(view.getContext(), openUriStr);
						} catch (ActivityNotFoundException anfe) {
							Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
						}
						lastUrl = openUriStr;
					}
				} catch (Exception ex) {
					if (UriUtils.isLocalUri(uri)) {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toLocalDisplayName(UriUtils.toDisplayString(uri))), Toast.LENGTH_SHORT).show();
						lastUrl = urlStr;
					} else if (openUri != null) {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(openUri)), Toast.LENGTH_SHORT).show();
						lastUrl = openUriStr;
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
						lastUrl = urlStr;
					}
				}
			} else if ("file:///android_asset/webkit/".equals(urlStr)) {
				// Loads in place without updating lastUrl.
				bOverrideLoading = false;
			} else if ("about:blank".equalsIgnoreCase(urlStr)) {
				// On a blank page, re-handle the previous special-scheme link or reload the last URL.
				Uri prevUri = Uri.parse(lastUrl);
				boolean redispatch = false;
				if (prevUri != null) {
					String prevScheme = prevUri.getScheme();
					// The list matches the special-scheme branches above plus "andromo".
					// Re-handling a previous "tel:" link, for example, launches the dialer again
					// instead of leaving a blank page.
					if ("andromo".equals(prevScheme) ||
						"tel".equals(prevScheme) ||
						"mailto".equals(prevScheme) ||
						"geo".equals(prevScheme) ||
						"market".equals(prevScheme) ||
						"vnd.youtube".equals(prevScheme) ||
						"sms".equals(prevScheme) ||
						"smsto".equals(prevScheme)
					) {
						redispatch = true;
					}
				}				
				if (redispatch) {
					// prevUri has one of the listed schemes, not "about", so this recursive call
					// cannot reach the about:blank branch again. The blank page itself is never
					// loaded, because this branch returns true.
					handleUrl(view, prevUri);
				} else {
					view.loadUrl(lastUrl);
				}
			} else {
				lastUrl = urlStr;
				bOverrideLoading = false;
			}

			return bOverrideLoading;
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url)  {
			return super.shouldInterceptRequest(view, url);
		}
		
		@Override
		@TargetApi(Build.VERSION_CODES.N)
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// Used from API 24 on; the String overload below serves older WebView versions.
			return handleUrl(view, request.getUrl());
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean bOverrideLoading = false;
			// A null or empty URL is recorded and the load is blocked.
			if (url != null && !url.equals("")) {
				bOverrideLoading = handleUrl(view, Uri.parse(url));
			} else {
				lastUrl = url;
				bOverrideLoading = true;
			}
			return bOverrideLoading;
		}

		@Override
		public void onLoadResource(WebView view, String url)  {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Clears the loading flag and the animation, then flushes cookies to storage.
			pageLoading = false;
			if (refreshItem != null) {
				android.support.v4.view.MenuItemCompat.setActionView(refreshItem, null);
			}
			CookieSyncManager.getInstance().sync();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The flag lets onCreateOptionsMenu start the animation if the menu is created
			// mid-load.
			pageLoading = true;
			startRefreshAnimation();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		}
	}

}
