/*
 * Shows web content in a WebView and decides where each link the page opens should go. onCreate
 * configures the WebView, installs UrlLoadingClient and ChromeClient, and loads the start page. It
 * uses a page named in an intent extra first, then saved state, then a string resource.
 * UrlLoadingClient either lets the WebView load a navigation or hands it to another app, and
 * records lastUrl so an about:blank navigation can replay it. ChromeClient answers geolocation
 * prompts, keeping the callback and origin in fields that onRequestPermissionsResult later reads
 * and clears. The loading flag and refreshMenuItem keep the refresh spinner in step with page
 * loads, whichever of page start or menu creation comes first.
 */
package com.velvomex.empatbahasa;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.support.v4.content.ContextCompat;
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
import java.lang.reflect.Method;

/**
 * Provides APK with ability to show web content
 */
public class Html90765 extends AndromoActivity {
	/**
	 * Requested together under request code 1, which onRequestPermissionsResult matches to finish
	 * a pending geolocation prompt.
	 */
	private static String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

	/**
	 * Each navigation returns false when the WebView should load the URL itself, or true when the
	 * activity has dealt with it. The last URL it dealt with is kept in lastUrl.
	 */
	private final class UrlLoadingClient extends WebViewClient {
		/**
		 * Starts empty and is written by most branches; it is read only when the page navigates to
		 * about:blank.
		 */
		String lastUrl = "";

		@Override
		public final void onLoadResource(WebView view, String url) {
			// ignore
		}

		@Override
		public final void onPageFinished(WebView view, String url) {
			// Clearing the flag stops onCreateOptionsMenu from restarting the spinner, and a null
			// action view puts the plain refresh icon back.
			loading = false;
            if (refreshMenuItem != null) {
                android.support.v4.view.MenuItemCompat.setActionView(refreshMenuItem, null);
            }
			CookieSyncManager.getInstance().sync(); // flush webview cookies into persistent store
		}

		@Override
		public final void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The flag is set before the indicator call, so a menu created later still shows the
			// spinner through onCreateOptionsMenu.
			loading = true;
			startLoadingIndicator();
		}

		@Override
		public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		}

		@Override
		public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}

		/* Triggered for API >= 24 */
		@Override
		@TargetApi(Build.VERSION_CODES.N)
		public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// Newer platforms pass an already parsed Uri, so it goes straight to the shared
			// handler.
			return handleUrlOverride(view, request.getUrl());
		}

		/* Triggered for API < 24 */
		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null or empty URL is cancelled by returning true, and lastUrl takes that same
			// value.
			if ((url != null) && (!url.equals(""))) {
				return handleUrlOverride(view, Uri.parse(url));
			} else {
				lastUrl = url;
				return true;
			}
		}

		/**
		 * Branches are tested in order, so app links come first. Then tel, mailto, geo, market and
		 * vnd.youtube are dispatched before the externalLinksOnly check, while sms and smsto are
		 * handled only when externalLinksOnly is false. For these scheme branches the returned
		 * flag stays true whether or not an app was found.
		 */
		private boolean handleUrlOverride(WebView view, Uri uri) {
			boolean overrideFlag = true;
			String scheme = uri.getScheme();
			String urlStr = uri.toString();
			
			// If no app opens the link, a toast shows its display form; lastUrl is recorded in
			// both cases.
			if (UriUtils.isAppLink(uri)) {				
				if (!IntentUtils.openAppLink(Html90765.this, uri)) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
				}
				lastUrl = uri.toString();
			} else
			if ("tel".equals(scheme)) {
				// Dial a phone number
				launchIntent(Intent.ACTION_DIAL, IntentFactory.prepareUri(UriUtils.normalizeTelUri(uri), 5432), R.string.dialer_not_available);
			} else
			if ((!externalLinksOnly) && (("sms".equals(scheme)) || ("smsto".equals(scheme)))) {
				// Send an SMS
				launchUriIntent(IntentFactory.prepareUri(uri, 5432), scheme);
			} else
			if ("mailto".equals(scheme)) {
				// Send email to an address
				launchIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_email_clients_configured);
			} else 
			if ("geo".equals(scheme)) {
				// Show a map location
				launchIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_app_found_to_open_map_location);
			} else 
			if ("market".equals(scheme)) {
				// Launch an Android Market intent...
				launchIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5432), R.string.no_app_found_to_open_market_link);
			} else 
			if ("vnd.youtube".equals(scheme)) {
				// Open video on Youtube
				launchIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5383), R.string.no_app_found_to_open_url);
			} else
			if (externalLinksOnly) {
				// Stays null until toExternalUri returns, so the catch block can tell whether the
				// failure came before or after resolving. It then picks which URI to show in the
				// toast.
				Uri externalUri = null;
				// A non-local URI is converted, given to the browser and consumed. A local URI is
				// left for the WebView.
				try {
					if (!UriUtils.isLocalUri(uri)) {
						externalUri = IntentFactory.toExternalUri(uri);				
						urlStr = externalUri.toString();

						try {
							// Only ActivityNotFoundException is caught here. Any other exception
							// from this call or from toExternalUri goes to the outer catch.
							IntentUtils.openInBrowser(view.getContext(),urlStr);
						} catch (ActivityNotFoundException exx) {
							Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
						}				
						lastUrl = urlStr;
					} else {
						lastUrl = urlStr;
						overrideFlag = false; // Let the WebView load this link itself
					}
				} catch (Exception ex) {
					// The toast names the local display name for a local URI, the converted URI if
					// conversion finished, or else the original URI.
					if (UriUtils.isLocalUri(uri)) {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toLocalDisplayName(UriUtils.toDisplayString(uri))), Toast.LENGTH_SHORT).show();
						lastUrl = urlStr;
					} else if (externalUri != null) {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(externalUri)), Toast.LENGTH_SHORT).show();
						lastUrl = urlStr;
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
						lastUrl = urlStr;
					}
				}
			} else
			if ("file:///android_asset/webkit/".equals(urlStr)) {
				// Let the WebView load this URL itself
				overrideFlag = false;
			} else
			if ("about:blank".equalsIgnoreCase(urlStr)) {
				// about:blank is never externalUri; the last recorded URL is replayed instead. A
				// special scheme goes back through handleUrlOverride, and anything else is externalUri
				// into the WebView. The recursion ends because a special scheme never reaches this
				// branch again.
				Uri lastUri = Uri.parse(lastUrl);
				// A null Uri leaves the flag false, so lastUrl is simply loaded into the WebView.
				boolean lastUriIsSpecial = false;
				if (lastUri != null) {
					String lastScheme = lastUri.getScheme();
					// Lists the scheme branches above plus "andromo".
					lastUriIsSpecial =  "andromo".equals(lastScheme) || 
							       "tel".equals(lastScheme) || 
							       "mailto".equals(lastScheme) || 
							       "geo".equals(lastScheme) || 
							       "market".equals(lastScheme) || 
							       "vnd.youtube".equals(lastScheme) || 
							       "sms".equals(lastScheme) || 
							       "smsto".equals(lastScheme);
				}		
				if (lastUriIsSpecial) {
					// The nested call's return value is dropped, and this call returns true
					// because overrideFlag was never cleared.
					handleUrlOverride(view, lastUri);
				} else {
					view.loadUrl(lastUrl);
				}
			} else {
				// Any other URL is recorded and loaded by the WebView as usual.
				lastUrl = urlStr;
				overrideFlag = false;
			}
			return overrideFlag;
		}

		/**
		 * lastUrl is set before the attempt, so even a failed launch is what about:blank later
		 * replays. Returns true only when startActivity did not throw. A failureMessageId of 0
		 * suppresses the toast.
		 */
		private boolean launchIntent(String action, Uri intentUri, int failureMessageId) {
			boolean overrideFlag = false;

			lastUrl = intentUri.toString();
			try {
				Intent intent = new Intent(action, intentUri);
				startActivity(intent);
				overrideFlag = true;					
			} catch (Exception ex) {
				if (failureMessageId != 0)  {
					Toast.makeText(getApplicationContext(), failureMessageId, Toast.LENGTH_SHORT).show();
				}
			}
			return overrideFlag;
		}

		/**
		 * Same pattern as launchIntent, but the intent comes from IntentUtils.createSmsIntent with
		 * the scheme, and any failure shows the generic toast.
		 */
		private boolean launchUriIntent(Uri uriCandidate, String scheme) {
			boolean overrideFlag = false;

			lastUrl = uriCandidate.toString();
			try {
				Intent intent = IntentUtils.createSmsIntent(uriCandidate, scheme);
				startActivity(intent);
				overrideFlag = true;					
			} catch (Exception ex) {
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
			}
			return overrideFlag;
		}
	}

	/**
	 * Handles the page's geolocation and web database quota requests.
	 */
	private final class ChromeClient extends WebChromeClient {

        @Override
        public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Both fine and coarse permission must be granted for an immediate grant. When
            // geolocationEnabled is false, every origin is denied.
            if (geolocationEnabled) {
                // Check if geolocation permission is already granted.
                // If so, invoke geolocation callback with "granted == true"
                // If not, request permissions, save callback and origin for later use
                if ((ContextCompat.checkSelfPermission(Html90765.this,Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                        (ContextCompat.checkSelfPermission(Html90765.this,Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    // Passing false as the last argument means the WebView does not retain the
                    // decision, so the page's next request prompts again.
                    callback.invoke(origin, true, false);
                } else {
                    // Only one pending request is kept. A second prompt before the result arrives
                    // replaces the first callback and origin.
                    pendingGeoCallback = callback;
                    pendingGeoOrigin = origin;

                    // The explanation dialog appears only when the platform says a rationale
                    // should be shown; otherwise the system request goes out directly.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Html90765.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(Html90765.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        String message = getString(R.string.location_permission_request);

                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog, int id) {
                                switch (id) {
                                    case DialogInterface.BUTTON_NEGATIVE: // No thanks
                                        // Cancel denies at once. OK starts the system request,
                                        // whose result arrives in onRequestPermissionsResult with
                                        // code 1.
                                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                        break;
                                    case DialogInterface.BUTTON_POSITIVE: // OK
                                        ActivityCompat.requestPermissions(Html90765.this,locationPermissions,1);
                                        break;
                                }
                            }
                        };

                        // Dismissing the dialog without a button also denies, so the page does not
                        // wait for an answer that never comes.
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            public final void onCancel(DialogInterface dialog) {
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                            }
                        };

                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html90765.this);
                        builder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).setOnCancelListener(cancelListener);
                        builder.create().show();
                    } else {
                        ActivityCompat.requestPermissions(Html90765.this,locationPermissions,1);
                    }
                }
            } else {
                callback.invoke(origin, false, false);
            }
        }

		@Override
		public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota,
				WebStorage.QuotaUpdater updater) {
			// Grants twice the size the page estimated; for example, an estimate of 5 MB gives a
			// quota of 10 MB.
			updater.updateQuota(2 * estimatedSize);
		}		
	}

	// Webview related settings
	int themeId = -1;
	private int pendingCode = -1;
	/**
	 * While false, sms and smsto links are handled and the external-browser branch in
	 * handleUrlOverride is skipped.
	 */
	private boolean externalLinksOnly = false;
	private boolean loading = false;
    /**
     * While false, onCreate leaves WebView geolocation off and ChromeClient denies every prompt.
     */
    private boolean geolocationEnabled = false;
    /**
     * Drives five zoom and viewport settings in onCreate together.
     */
    private boolean zoomEnabled = true;
    /**
     * Static, so one checker is shared by all instances of this activity.
     */
    private static AndromoActivity.MaterialChecker helper = new AndromoActivity.MaterialChecker();

	// Webview related variables
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

    WebView webView;

    MenuItem refreshMenuItem;

    /**
     * Looks up a public no-argument WebView method by name and invokes it. If the method is
     * missing, inaccessible or throws, the exception is swallowed. Does nothing while webView is
     * null.
     */
    private void callWebViewMethod(String methodname) { 
		if (webView != null) { 
			try { 
				// attempt to invoke the function
				Method m = WebView.class.getMethod(methodname);
				m.invoke(webView);
			} catch (NoSuchMethodException e) {
				// silently swallow the exception
			} catch (IllegalAccessException e) {
				// silently swallow the exception
			} catch (InvocationTargetException e) {
				// silently swallow the exception
			} 
		}
	}
	
	/**
	 * Swaps the refresh item for the progress layout. This does nothing until onCreateOptionsMenu
	 * has set refreshMenuItem.
	 */
	protected final void startLoadingIndicator() {
        if (refreshMenuItem != null) {
    		android.support.v4.view.MenuItemCompat.setActionView(refreshMenuItem, R.layout.refresh_progress);
        }
	}
	
	// Getters/setters

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html90765_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
    protected boolean getHandleCustomWindowColor() { return false; }

    @Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

    @Override
    protected boolean isDetailActivity() { return false; }

	// Checking the material library
	@Override
	protected boolean isParentReachable() {
		// True only when the helper finds the "material" style on this activity.
		return helper.matchesStyle(this, "material");
	}

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    // Main call back methods
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// -1 marks an unresolved theme, so the lookup runs only once.
		if (this.themeId == -1) {this.themeId = ThemeHelper.getThemeResId(this); }
  		setToolbarTitle(R.string.Html90765_activity_title);
  		
		// Must run before the getInstance calls in onPageFinished, onPause and onResume.
		CookieSyncManager.createInstance(this);
		
		// Findviews
		webView = findViewById(R.id.webView1);
		
		// Register event handlers
		webView.setWebChromeClient(new ChromeClient());
        // Geolocation must be switched on in the settings as well as answered by ChromeClient.
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
		webView.setWebViewClient(new UrlLoadingClient());
		
		// Common web view handling
		webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);

        // Built from the package name, e.g. "com.velvomex.empatbahasa" gives
        // "/data/data/com.velvomex.empatbahasa/databases/".
        String dbPath = "/data/data/" + getPackageName() + "/databases/";
        webView.getSettings().setDatabasePath(dbPath);

        webView.getSettings().setDomStorageEnabled(true);
		// Mixed content mode and third-party cookie control are available only from Lollipop.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);
		}

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
        // With zoomEnabled true, pinch zoom works without on-screen buttons, and pages use a wide
        // viewport fitted to the screen.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

		// Open downloads in an external app
	    webView.setDownloadListener(new DownloadListener() {  
	        public void onDownloadStart(String url, String userAgent,  
	                                    String contentDisposition, String mimetype,  
	                                    long contentLength) {  
	        	// Hands the download URL and its MIME type to any app that can view it. If none
	        	// can, the URL opens in the browser instead.
	        	Intent intent = new Intent(Intent.ACTION_VIEW);  
	        	intent.setDataAndType(Uri.parse(url), mimetype);

	    		try {
		        	startActivity(intent);  
	     		} catch (ActivityNotFoundException anfe) {
	     			IntentUtils.openInBrowser(webView.getContext(), url);
	     		}
	        }

	    });
	    
	    String startPage = "";
	    Intent activityIntent = getIntent();
	    if (activityIntent != null) {
	    	// getStringExtra returns null when the extra is absent, and the check below treats
	    	// that like an empty page.
	    	startPage = activityIntent.getStringExtra("com.velvomex.empatbahasa.NAVIGATION_PAGE");
	    }
	    if ((startPage != null) && (!startPage.equals(""))) {
	    	startPage = "file:///android_asset/Html90765" + startPage;
	    	webView.loadUrl(startPage);
	    } else
	    
	    if (savedInstanceState != null) {
	    	// Saved state is restored only when no start page was passed, so an explicit page
	    	// always wins.
	    	webView.restoreState(savedInstanceState);
	    } else {
	    	startPage = this.getString(R.string.Html90765_webview_content);
	    	webView.loadUrl(startPage);
	    }

	    AdBanner.setup(this,findViewById(R.id.contentAdLayout),AdConfig.Slot.CONTENT);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);

        // Kept so page events can swap its action view later.
        refreshMenuItem = menu.findItem(R.id.refresh);

        // A load that started before the menu existed gets its spinner now.
        if (loading) {
            startLoadingIndicator();
        }

        return super.onCreateOptionsMenu(menu);
    }

	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView after the activity itself is torn down.
		webView.destroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first and leaves the activity only when there is no page
		// to return to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView.canGoBack())) {
			webView.goBack();
		    return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        switch (itemId) {
            case R.id.refresh:
                if (webView != null) {
                    webView.reload();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
	protected void onPause() {
		super.onPause();
		// Pauses the WebView through reflection and stops cookie syncing; onResume reverses both.
		callWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();	
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: // Location permission request
                // If no geolocation prompt is pending, code 1 falls through to the parent
                // handling.
                if (pendingGeoCallback != null && pendingGeoOrigin != null) {
                    // If request is cancelled, the result arrays are empty.
                    boolean granted = false;
                    // An empty array means the request was cancelled and counts as denied.
                    // Otherwise every entry must be granted; for example, {GRANTED, DENIED} gives
                    // false.
                    if (grantResults.length > 0) {
                        granted = true;
                        for (int gr:grantResults) {
                            if (gr != PackageManager.PERMISSION_GRANTED) {
                                granted = false;
                                break;
                            }
                        }
                    }

                    pendingGeoCallback.invoke(pendingGeoOrigin, granted, false);
                    // Cleared after use, so a later result with code 1 goes to the parent handler.
                    pendingGeoCallback = null;
                    pendingGeoOrigin = null;
                    break;
                }
                // No pending geolocation request: fall through to the default handling

            default:
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
                break;
        }
    }

    @Override
	protected void onResume() {
		super.onResume();
		callWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
	}

	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		// Writes history into the same bundle that onCreate passes to restoreState.
		webView.saveState(state);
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
}
