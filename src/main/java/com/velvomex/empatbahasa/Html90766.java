package com.velvomex.empatbahasa;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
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

public class Html90766 extends AndromoActivity {
    
    private static MaterialChecker materialChecker = new MaterialChecker();
    
    int themeId = -1;
    
    /** The WebView that this activity uses */
    WebView webView;
    
    /** The refresh button */
    MenuItem refreshItem;
    
    private int lastState = -1;
    
    /** When true, URLs not handled by a specific scheme are opened outside the WebView */
    private boolean externalUrlHandling = false;
    
    /** True if page is loading */
    private boolean pageLoading = false;
    
    /** True if geolocation is enabled */
    private boolean geolocationEnabled = false;
    
    /** True if built in zoom controls are enabled */
    private boolean zoomEnabled = true;

    private static String[] locationPermissions = {
    		Manifest.permission.ACCESS_FINE_LOCATION,
    		Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

    @SuppressWarnings("deprecation")
    private void invokeWebViewMethod(String methodName) {
    	if (webView != null) {
    		try {
				Method m = WebView.class.getMethod(methodName);
				m.invoke(webView);
			} catch (NoSuchMethodException e) {
				// Do nothing
			} catch (IllegalAccessException e) {
				// Do nothing
			} catch (InvocationTargetException e) {
				// Do nothing
			}
    	}
    }
    
    /**
     * Sets the refresh icon to the spinner state
     */
    protected final void setRefreshingState() {
        // refreshItem stays null until the options menu has been created.
        if( refreshItem != null ) {
            MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
        }
    }
    
    /**
     * Returns the title of the Activity to be used in analytics.
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html90766_activity_title);
    }
    
    /**
     * Returns a string identifying the type of Activity for analytics.
     */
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
        return materialChecker.matchesStyle(this,"material");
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
        
        // -1 marks themeId as not yet resolved, so it is looked up only once.
        if( themeId == -1 ) {
            themeId = ThemeHelper.getThemeResId(this);
        }
        
        setToolbarTitle(R.string.Html90766_activity_title);
        
        CookieSyncManager.createInstance(this);
        this.webView = findViewById(R.id.webView1);
        // The chrome client is set before any load so that geolocation prompts and quota requests
        // from the first page reach it.
        webView.setWebChromeClient(new GeoWebChromeClient());
        
        if(geolocationEnabled) webView.getSettings().setGeolocationEnabled(true);
        
        // Open all links within this WebView
        webView.setWebViewClient(new UrlWebViewClient());

        // Enable JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        
        // Say we have Database & DomStorage (local storage)
        webView.getSettings().setDatabaseEnabled(true);
        // Built from the package name, e.g. /data/data/com.velvomex.empatbahasa/databases/.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            }
        }
        
        /** Enable plugins */
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        
        // Configure WebView according to settings
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // Pinch zoom follows zoomEnabled, but the on-screen zoom buttons are always hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        
        // Handle downloads
        webView.setDownloadListener(new DownloadListener() {
            
            @Override
            public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // Downloads are handed to another app by URL and MIME type; if no app matches the
                // type, the plain URL is opened instead.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimeType);
                try {
                    startActivity(i);
                }
                catch(ActivityNotFoundException ane) {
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
        
        if (navigationPage != null && !navigationPage.equals("")) {
            String htmlItemUrl = "file:///android_asset/Html90766" + navigationPage;
            webView.loadUrl(htmlItemUrl);
        } else if (savedInstanceState != null) {
            this.webView.restoreState(savedInstanceState);
        }
        else {
            webView.loadUrl(getString(R.string.Html90766_webview_content));
        }
        
        AdBanner.setup(this,
                findViewById(R.id.contentAdLayout),
                AdConfig.Slot.CONTENT);
        
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        this.refreshItem = menu.findItem(R.id.refresh);
        // The menu can be created after onPageStarted has fired, so the spinner state is applied
        // here as well.
        if(pageLoading) { // Update in case page loading is already under way
            setRefreshingState();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        
        // Back moves through the WebView history first; the activity handles it only when no
        // history is left.
        if((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        
        return result;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        
        switch (item.getItemId()) {
        case R.id.refresh:
            if( this.webView != null ) {
                this.webView.reload();
            }
            break;
        default:
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    
    /**
     * Pauses the WebView
     */
    @Override
    protected void onPause() {
        super.onPause();
        
        // The method is looked up by name, so if it cannot be found or called the step is skipped
        // silently.
        invokeWebViewMethod("onPause");
        
        // Cookie syncing stops while paused and restarts in onResume; it depends on createInstance
        // having run in onCreate.
        CookieSyncManager.getInstance().stopSync();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	// Request code 1 is the code GeoWebChromeClient passes to requestPermissions; the two must
    	// stay equal or location results land in the default branch.
    	switch(requestCode) {
    		case 1: {
    			if(pendingGeoCallback!=null && pendingGeoOrigin!=null) {
    				boolean granted = false;
    				// An empty grantResults counts as denied, which is what Android delivers when
    				// the permission dialog is cancelled.
    				if(grantResults.length>0) {
						granted = true;
    	    			// Both location permissions are requested together, and access is granted
    	    			// only if every entry is PERMISSION_GRANTED.
    	    			for(int result : grantResults) {
    	    				if(result!=PackageManager.PERMISSION_GRANTED) {
    	    					granted = false;
    	    					break;
    	    				}
    	    			}
    				}
					// The last argument false means WebView does not retain the decision, so the
					// origin will prompt again next time.
					pendingGeoCallback.invoke(pendingGeoOrigin, granted, false);
					// Clearing the pending pair means a later result with code 1 but nothing
					// pending falls through to the superclass.
					pendingGeoCallback = null;
					pendingGeoOrigin = null;
					break;
    			}
    			// Without a pending request, fall through to the default handling
    		}
    		default: {
    			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    		}
    	}
    }
    
    /**
     * Resumes the WebView
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        invokeWebViewMethod("onResume");
        
        CookieSyncManager.getInstance().startSync();
    }
    
    @Override
    public void onSaveInstanceState(Bundle saveState) {
        super.onSaveInstanceState(saveState);
        webView.saveState(saveState);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    /**
     * Sets the WebView layout as content view.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }
    
    private final class GeoWebChromeClient extends WebChromeClient {
        
    	@Override
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
    		// Each time the quota is exceeded it is set to twice the estimated size, e.g. an
    		// estimate of 5,000,000 bytes yields a quota of 10,000,000.
    		quotaUpdater.updateQuota(estimatedSize * 2);
    	}

    	@Override
        public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
    		// While geolocationEnabled is false, every origin is refused at once without asking
    		// for any permission.
    		if(!geolocationEnabled) {
    			callback.invoke(origin, false, false);
    		} else {
    			// Check location permissions
    			if(ContextCompat.checkSelfPermission(Html90766.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    			   && ContextCompat.checkSelfPermission(Html90766.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
    				callback.invoke(origin, true, false);
    			} else {
    				// We don't have permission yet. Set the pending callback and request permission
    				pendingGeoCallback = callback;
    				pendingGeoOrigin = origin;
    				
    				// The rationale dialog is shown if either permission has been refused before;
    				// otherwise the system request is made directly.
    				if(android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(Html90766.this, Manifest.permission.ACCESS_FINE_LOCATION)
    				   || android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(Html90766.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
    					// User has denied permission before. Display message, explaining why we need it, and request when user dismisses
        		        String msg = getString(R.string.location_permission_request);
        		        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        		            public final void onClick(DialogInterface dialog, int which) {
        		                switch(which){
        		                case DialogInterface.BUTTON_POSITIVE:
        		                	// Uses the same request code 1 that onRequestPermissionsResult
        		                	// checks.
        		                	android.support.v4.app.ActivityCompat.requestPermissions(Html90766.this,
        		                														 locationPermissions,
        		                														 1);
        		                    break;
        		                case DialogInterface.BUTTON_NEGATIVE:
        		                	// Since user denied, invoke callback with denied
        		                	pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
        		                    break;
        		                default:
        		                    break;
        		                }
        		            }
        		        };
        		        DialogInterface.OnCancelListener cancelAction = new DialogInterface.OnCancelListener() {
        					public final void onCancel(DialogInterface dialog) {
        		            	// Since user denied, invoke callback with denied
        						pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
        					}
        				};
        		        new AlertDialog.Builder(Html90766.this) 
        		                .setMessage(msg) 
        		                .setPositiveButton(android.R.string.ok, listener) 
        		                .setNegativeButton(android.R.string.cancel, listener)
        		                .setOnCancelListener(cancelAction)
        		                .create()
        		                .show();
    				} else {
        				// Directly request permission
        				android.support.v4.app.ActivityCompat.requestPermissions(Html90766.this,
        																		 locationPermissions,
        																		 1);
    				}
    			}
    		}
    	}
    	
    }
    
    private final class UrlWebViewClient extends WebViewClient {
        /**
         * Holds the last URL handled, which the about:blank branch replays; it starts empty.
         */
        String lastUrl = "";

        @Override
        public final void onLoadResource(WebView view, String url) {
        }

        @Override
        public final void onPageFinished(WebView view, String url)
        {
            // Clear the pending flag
            pageLoading = false;
            
            // Now change the refresh buttons back to the normal refresh icon
            if( refreshItem != null )
            {
                MenuItemCompat.setActionView(refreshItem, null);
            }
            // Cookies are flushed after every finished page.
            CookieSyncManager.getInstance().sync();
        }
        
        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {

            // Remember that page loading is under way
            pageLoading = true;

            // Now change the refresh buttons to a spinner
            setRefreshingState();

        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view,  url);
        }
        /**
         * Different method for API 24 compat
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrlOverride(view, request.getUrl());
        }
        /**
         * Method for backwards compatibility
         */
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        	boolean result = true;

        	// A null or empty URL returns true, so the WebView loads nothing.
        	if(url != null && !url.equals("")) {
        		result = handleUrlOverride(view, Uri.parse(url));
        	} else { // Urls can be empty and are easily handled, just don't do anything
        		lastUrl = url;
        	}

        	return result;
        }

        private boolean handleUrlOverride(WebView view, Uri uri) {

            final String scheme = uri.getScheme();
            // True tells the WebView not to load the URL itself; false lets it load.
            boolean result = true; // Return true if we suppress the URL ourselves and do whatever we want
            String linkUrl = uri.toString();

            // The order of checks matters: activity URIs come first, then the fixed schemes. sms
            // and smsto are handled here only when externalUrlHandling is off; otherwise they
            // reach the custom branch.
            if(UriUtils.isAppLink(uri)) {
                if( !IntentUtils.openAppLink(Html90766.this, uri) ) {
                    String displayUrl = UriUtils.toDisplayString(uri);

                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, displayUrl), Toast.LENGTH_SHORT).show();
                }
                // Remember last URL
                lastUrl = uri.toString();
            } else if("tel".equals(scheme)) {
                startIntentWithFallback(Intent.ACTION_DIAL, IntentFactory.prepareUri(UriUtils.normalizeTelUri(uri), 5432), R.string.dialer_not_available);
            } else if(!externalUrlHandling && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                startExternalIntent(IntentFactory.prepareUri(uri, 5432), scheme);
            } else if("mailto".equals(scheme)) {
                startIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_email_clients_configured);
            } else if("geo".equals(scheme)) {
                startIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_app_found_to_open_map_location);
            } else if("market".equals(scheme)) {
                startIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5432), R.string.no_app_found_to_open_market_link);
            } else if("vnd.youtube".equals(scheme)) {
                startIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5383), R.string.no_app_found_to_open_url);
            } else if(externalUrlHandling) {
                Uri newUri = null;
                String newUrl = null;

                try {
                    // Returning false lets the WebView load the URL itself.
                    if( UriUtils.isLocalUri(uri) ) { // Let the WebView load it
                        result = false;
                        lastUrl = linkUrl;
                    }
                    else {
                        newUri = IntentFactory.toExternalUri(uri);
                        newUrl = newUri.toString();

                        try {
                            IntentUtils.openInBrowser(view.getContext(), newUrl);
                        }
                        catch(ActivityNotFoundException ane) {
                            // No app can handle the URL
                            Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                        }
                        // Remember last URL
                        lastUrl = newUrl;
                    }
                }
                catch(Exception e) {
                    if( UriUtils.isLocalUri(uri) ) {

                        String displayUrl = UriUtils.toLocalDisplayName(UriUtils.toDisplayString(uri));

                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, displayUrl), Toast.LENGTH_SHORT).show();

                        lastUrl = linkUrl;
                    }
                    else if( newUri != null ) {
                        String displayUrl = UriUtils.toDisplayString(newUri);

                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, displayUrl), Toast.LENGTH_SHORT).show();
                        lastUrl = newUrl;
                    }
                    else {
                        String displayUrl = UriUtils.toDisplayString(uri);

                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, displayUrl), Toast.LENGTH_SHORT).show();
                        lastUrl = linkUrl;
                    }
                }

            }
            else if("file:///android_asset/webkit/".equals(linkUrl)) {
                result = false;
            }
            else if("about:blank".equalsIgnoreCase(linkUrl)) {
                Uri lastNonBlank = Uri.parse(lastUrl);
                // A URL without a scheme gives a null lastScheme, which matches none of the tests
                // below, so it is reloaded in the WebView.
                String lastScheme = (lastNonBlank != null) ? lastNonBlank.getScheme() : "";
                
                boolean goExternal = false;
                // This list must match the schemes dispatched externally above, plus andromo.
                if(("andromo".equals(lastScheme)) || ("tel".equals(lastScheme)) || ("mailto".equals(lastScheme)) || ("geo".equals(lastScheme)) || ("market".equals(lastScheme)) || ("vnd.youtube".equals(lastScheme)) || ("sms".equals(lastScheme)) || ("smsto".equals(lastScheme)) ) {
                    // The last URL was handled externally, so handle it again
                    goExternal = true;
                }

                if(goExternal) {
                    // The return value of the replay is ignored; about:blank still reports itself
                    // as handled.
                    handleUrlOverride(view, lastNonBlank);
                }
                else {
                    view.loadUrl(lastUrl);
                }
            }
            else {
                lastUrl = linkUrl;
                result = false;
            }
            
            return result; // Have we handled navigation? If yes, return true
        }
        
        /**
         * Starts an external intent for the URL and sets lastUrl as the new URL.
         * @param sourceUri URL that's starting the external intent 
         * @param qualifiedScheme - URL scheme to match intents.
         * @return True if start succeeded, false otherwise.
         */
        private boolean startExternalIntent(Uri sourceUri, String qualifiedScheme) {

            boolean result = false; // True if start succeeded, false otherwise.
            
            // lastUrl is updated before the attempt, so even a failed start is remembered for an
            // about:blank replay.
            lastUrl = sourceUri.toString();
            
            try {
                Intent finalIntent = IntentUtils.createSmsIntent(sourceUri, qualifiedScheme);
                
                startActivity(finalIntent);
                
                result = true;
            }
            catch(Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }
            
            return result;
        }
        
        /**
         * Starts an intent with the given action for the URL and sets lastUrl as the new URL.
         * @param action Intent action to start
         * @param uri URL that's starting the external intent 
         * @param toastMessageId - String resource ID to display in a Toast. Show nothing if resource ID is 0.
         * @return True if start succeeded, false otherwise.
         */
        private boolean startIntentWithFallback(String action, Uri uri, int toastMessageId) {
            
            boolean result = false; // True if start succeeded, false otherwise.

            // Recorded before starting, for the same reason as in startExternalIntent.
            lastUrl = uri.toString();

            try {
                Intent finalIntent = new Intent(action, uri);
                startActivity(finalIntent);
                
                result = true;
            }
            catch(Exception e) {
                // A resource ID of 0 means the failure passes silently.
                if(toastMessageId != 0) {
                    Toast.makeText(getApplicationContext(), toastMessageId, Toast.LENGTH_SHORT).show();
                }
            }

            return result;
        }
        
    }
    
}
