/*
 * Shows HTML pages bundled in the app's assets inside a WebView and decides where each link the
 * page opens should go. onCreate configures the WebView (JavaScript, storage, cookies, zoom,
 * downloads) and attaches ChromeClient for database quota and geolocation prompts and PageClient
 * for navigation. It then loads a page taken from the intent extra, the saved instance state, or a
 * default string resource, in that order of preference. PageClient.handleUrl hands tel, sms,
 * mailto, geo, market, vnd.youtube and app-link URIs to other apps, and records the last handled
 * URL in lastUrl so an about:blank load can replay it. A geolocation prompt that needs runtime
 * permission parks its callback and origin in two fields, which onRequestPermissionsResult answers
 * and then clears.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Activity that displays bundled HTML content in a WebView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class Html90762 extends AndromoActivity {

    /**
     * Request code passed to ActivityCompat.requestPermissions and matched again in
     * onRequestPermissionsResult to recognise the location answer.
     */
    private final static int PERMISSIONS_REQUEST_LOCATION = 1;
    /**
     * Fine and coarse location are always requested together, and the result handler treats the
     * request as granted only if every entry in this array was granted.
     */
    private static String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Static, so one checker serves every instance of this activity; it is consulted by
     * isParentReachable.
     */
    private static AndromoActivity.MaterialChecker parentChecker = new AndromoActivity.MaterialChecker();
    WebView webView;
    MenuItem refreshItem;
    /**
     * -1 marks the variant as not yet resolved, so onCreate looks it up only on the first call for
     * this instance.
     */
    int themeVariant = -1; 
    private int initialState = -1;
    /**
     * When true, handleUrl sends non-local links to the external browser and skips the in-app
     * sms/smsto branch.
     */
    private boolean externalHandling = false;
    /**
     * Set in onPageStarted and cleared in onPageFinished; onCreateOptionsMenu reads it so a menu
     * created mid-load still shows the progress view.
     */
    private boolean pageLoading = false;
    /**
     * While false, the WebView geolocation setting is left off and ChromeClient denies every
     * geolocation prompt straight away.
     */
    private boolean geolocationEnabled = false;
    /**
     * One flag drives built-in zoom, zoom support, overview mode and wide viewport together in
     * onCreate.
     */
    private boolean zoomEnabled = true;
    /**
     * Non-null only while a geolocation prompt is waiting for the user or for a runtime permission
     * result; pendingGeoOrigin is set and cleared with it.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

    /**
     * Looks up a public no-argument WebView method by name and calls it; a missing method or a
     * failed call is swallowed, so this quietly does nothing, as it also does when webView is
     * null.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                // Ignored
            }
        }
    }

    /**
     * Swaps the refresh item's view for the progress layout; before the menu exists refreshItem is
     * null and nothing happens, and onPageFinished restores the normal view by setting it back to
     * null.
     */
    protected final void startRefreshAnimation() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
        }
    }


    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html90762_activity_title);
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
        // Parent navigation is offered only when the checker reports that this activity uses the
        // "material" style.
        return parentChecker.matchesStyle(this, "material");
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
        
        // Determine the theme variant only once per activity instance
        if (themeVariant == -1)
            themeVariant = ThemeHelper.getThemeResId(this);

	    setToolbarTitle(R.string.Html90762_activity_title);

        // The sync manager has to exist before onPause, onResume and onPageFinished call
        // CookieSyncManager.getInstance().
        CookieSyncManager.createInstance(this);
        
        webView = findViewById(R.id.webView1);

        webView.setWebChromeClient(new ChromeClient());

        if (geolocationEnabled)
            webView.getSettings().setGeolocationEnabled(true);

        webView.setWebViewClient(new PageClient());

        webView.getSettings().setJavaScriptEnabled(true);
        // Lets page scripts open new windows without a user gesture.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // For example, package com.velvomex.empatbahasa gives
        // /data/data/com.velvomex.empatbahasa/databases/.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);

        // Both calls exist only from Lollipop on; compatibility mode lets a secure page load some
        // insecure sub-resources, and third-party cookies are accepted for this WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }        
        
        // Turn plugins on
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // Configure the zoom policy
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // Pinch zoom follows zoomEnabled, but the on-screen zoom buttons are always hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        // With zoom enabled, overview mode and the wide viewport make a page open zoomed out to
        // fit the screen width.
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        
        // Handle file downloads
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // A download is handed to any app that can view the URL with its reported MIME
                // type; if no app matches, it falls back to opening the URL in a browser.
                Intent newDownloadIntent = new Intent(Intent.ACTION_VIEW);
                newDownloadIntent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(newDownloadIntent);
                }
                catch (ActivityNotFoundException ex) {
                    IntentUtils.openInBrowser(webView.getContext(), url);
                }
            }   
        });        
        
        // Determine the path to use for loading the content file. This will be a file URL path 
        // pointing into the static assets folder.
        String navigationPage = "";
        Intent intent = getIntent();        
        if (intent != null) {            
            // A null intent or a missing extra leaves navigationPage empty or null, and both cases
            // fall through to the checks below.
            navigationPage = intent.getStringExtra("com.velvomex.empatbahasa.NAVIGATION_PAGE");
        }        
        
        // If we were given a page in the intent, load it.
        // Otherwise, if we're re-creating from a savedInstanceState, restore the last state.
        // Otherwise, we just use the default url.
        if (navigationPage != null && !navigationPage.equals("")) {
        	navigationPage = "file:///android_asset/Html90762" + navigationPage;
            webView.loadUrl(navigationPage);
        }
        else if (savedInstanceState != null) {
            // An explicit page in the intent wins over saved state; the WebView's back/forward
            // history is restored only when no page was requested.
            webView.restoreState(savedInstanceState);
        }        
        else {
            // The default start URL comes from a string resource, not from the asset path built
            // above.
            webView.loadUrl(getString(R.string.Html90762_webview_content));
        }
        
        // Show content ad
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // Fills the content ad slot in the layout's contentAdLayout container.
        AdBanner.setup(this, contentAdLayout, AdConfig.Slot.CONTENT);    
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);

        // Save for later in case we want to animate the refresh button
        refreshItem = menu.findItem(R.id.refresh);

        // Force an animation to show if we're already in the process of loading a page.
        if (pageLoading) {
            startRefreshAnimation();
        }

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the superclass teardown; no code may touch webView after
        // this point.
        webView.destroy();
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's own history; only when it has nothing to go back
        // to does the key reach the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // Refresh reloads the current page and reports the item as handled even if webView is
            // null.
            case R.id.refresh:
                if (webView != null) {
                    webView.reload();
                }

                result = true;
                break;

            default:
                // Let the super class handle the rest of the menu items
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }   
    
    
    @Override
    protected void onPause() {
        super.onPause();

        // Pause the webview
        invokeWebViewMethod("onPause");
        // Cookie syncing stops while paused and restarts in onResume.
        CookieSyncManager.getInstance().stopSync();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_LOCATION:
                // A location result with no pending prompt skips this block and falls through to
                // the default case, so the superclass handles it.
                if ((this.pendingGeoCallback != null) && (this.pendingGeoOrigin != null)) {
                    boolean success = false;

                    // Geolocation is allowed only if every requested permission was granted.
                    if (grantResults.length > 0) {
                        // An empty grantResults array, as when the request is interrupted, leaves
                        // success false; for example [GRANTED, DENIED] also gives false because
                        // the loop stops at the first denial.
                        success = true;
                        for (int result : grantResults) {
                            if (result != PackageManager.PERMISSION_GRANTED) {
                                success = false;
                                break;
                            }
                        }
                    }
                    // Passing false for retain means the WebView will ask again on the next
                    // request from this origin; clearing both fields afterwards stops a later
                    // result from answering a stale callback.
                    pendingGeoCallback.invoke(pendingGeoOrigin, success, false);
                    pendingGeoCallback = null;
                    pendingGeoOrigin = null;
                    break;
                }
                // No pending geolocation request: let the super class handle it
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resume the webview
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
    }    
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The WebView history goes into the same bundle that onCreate hands to restoreState.
        super.onSaveInstanceState(outState);
        // Save the WebView state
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
        super.setContentView(R.layout.webview_main);
    }
    
    private final class ChromeClient extends WebChromeClient {

        /**
         * The new quota is twice the estimate, regardless of currentQuota or totalUsedQuota; an
         * estimate of 5 MB, for example, gives a 10 MB quota.
         */
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
                                            long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Raise the limit to twice the estimated size.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        /**
         * Answers a page's geolocation request at once when both permissions are already held or
         * geolocation is disabled; otherwise it defers the answer until the user or the system
         * responds.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (geolocationEnabled) {
                if ((android.support.v4.content.ContextCompat.checkSelfPermission(Html90762.this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) &&
                        (android.support.v4.content.ContextCompat.checkSelfPermission(Html90762.this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                                PackageManager.PERMISSION_GRANTED)) {
                    // Both location permissions are already granted.
                    callback.invoke(origin, true, false);
                }
                else {
                    // Remember the request so it can be answered once the permission result arrives.
                    pendingGeoCallback = callback;
                    // A second prompt arriving before the first is answered overwrites these
                    // fields, so only the latest callback is answered.
                    pendingGeoOrigin = origin;

                    // Ask for location permission, showing an explanation first when the system suggests it.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Html90762.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(Html90762.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {

                        // Show an explanation to the user *asynchronously* -- don't block
                        // this thread waiting for the user's response! After the user
                        // sees the explanation, try again to request the permission.
                        String message = getString(R.string.location_permission_request);
                        // One listener serves both buttons and tells them apart by the button
                        // code; OK leads to the system permission request, whose result arrives in
                        // onRequestPermissionsResult.
                        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int buttonClicked) {
                                switch(buttonClicked) {
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // Declined, so deny geolocation.
                                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                        break;
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Accepted, so request the permission from the system.
                                        ActivityCompat.requestPermissions(Html90762.this, locationPermissions, PERMISSIONS_REQUEST_LOCATION);
                                        break;
                                }
                            }
                        };
                        // Dismissing the dialog with back or a tap outside it counts as a decline
                        // and denies geolocation.
                        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                            }
                        };
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html90762.this);
                        // The dialog uses the framework's own OK and Cancel labels and returns
                        // immediately; the answer arrives later through the listeners above.
                        builder.setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).setOnCancelListener(onCancelListener).create().show();
                    }
                    else {
                        // No explanation needed, we can request the permission right now!
                        ActivityCompat.requestPermissions(Html90762.this, locationPermissions, PERMISSIONS_REQUEST_LOCATION);
                    }
                }
            }
            else {
                // Deny location usage if not enabled in our configuration.
                callback.invoke(origin, false, false);
            }
        }
    }    

    /**
     * Routes every navigation the WebView attempts through handleUrl and drives the refresh
     * indicator and cookie syncing from page start and finish events.
     */
    private final class PageClient extends WebViewClient {

        /**
         * Last URL that was handled or allowed to load; it starts empty and is replayed when the
         * page navigates to about:blank.
         */
        String lastUrl = "";

        /**
         * Returns true when the app dealt with the URL itself, so the WebView must not load it,
         * and false to let the WebView load it. App links and the tel, mailto, geo, market and
         * vnd.youtube schemes are tested before externalHandling, so they go to other apps in
         * either mode; only sms/smsto is skipped in external mode.
         */
        private boolean handleUrl(WebView view, Uri uri) {
            boolean result = true;
            String scheme = uri.getScheme();

            // Save a copy of the url string for other purposes
            String urlString = uri.toString();

            if (UriUtils.isAppLink(uri)) {

                // lastUrl is recorded even when the app link fails to open, so an about:blank
                // replay retries it.
                if (!IntentUtils.openAppLink(Html90762.this, uri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
            }
            else if ("tel".equals(scheme)) {
                // The number is normalised before preparing the URI, and ACTION_DIAL only opens
                // the dialer; it never places the call.
                Uri tel = UriUtils.normalizeTelUri(uri);
                Uri newUri = IntentFactory.prepareUri(tel, 5432);
                launchIntent(Intent.ACTION_DIAL, newUri, R.string.dialer_not_available);
            }

            // Note: SMS intents are handled internally only if not in external handling mode.
            else if ((!externalHandling) && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                // sms and smsto links go through IntentUtils.createSmsIntent instead of a plain
                // ACTION_VIEW.
                Uri newUri = IntentFactory.prepareUri(uri, 5432);
                launchIntentForUrl(newUri, scheme);
            }
            else if ("mailto".equals(scheme)) {
                Uri newUri = IntentFactory.prepareUri(uri, 5418);
                launchIntent(Intent.ACTION_VIEW, newUri, R.string.no_email_clients_configured);
            }

            // Map locations, e.g. <iframe src="geo:37.422652,-122.087555?z=18">
            else if ("geo".equals(scheme)) {
                Uri newUri = IntentFactory.prepareUri(uri, 5418);
                launchIntent(Intent.ACTION_VIEW, newUri, R.string.no_app_found_to_open_map_location);
            }

            // Store links, e.g. <a href="market://details?id=...">
            else if ("market".equals(scheme)) {
                Uri newUri = IntentFactory.prepareUri(uri, 5432);
                launchIntent(Intent.ACTION_VIEW, newUri, R.string.no_app_found_to_open_market_link);
            }

            // YouTube URIs (vnd.youtube) are passed on to a matching app.
            else if ("vnd.youtube".equals(scheme)) {
                Uri newUri = IntentFactory.prepareUri(uri, 5383);
                launchIntent(Intent.ACTION_VIEW, newUri, R.string.no_app_found_to_open_url);
            }

            // Handle external handling mode here
            else if (externalHandling) {
                // Initialize variables for exception handling
                Uri httpsUri = null;
                String httpsUrl = null;

                try {
                    // Even in external mode, local URIs stay in the WebView: result becomes false
                    // and lastUrl tracks them.
                    if (UriUtils.isLocalUri(uri)) {
                        lastUrl = urlString;
                        result = false;
                    }
                    else {
                        // Any other URI is converted and opened in a browser; if no browser exists
                        // a toast is shown, but lastUrl still records the converted URL.
                        httpsUri = IntentFactory.toExternalUri(uri);
                        httpsUrl = httpsUri.toString();

                        try {
                            IntentUtils.openInBrowser(view.getContext(), httpsUrl);
                        }
                        catch (ActivityNotFoundException ex) {
                            Toast.makeText(getApplicationContext(),
                                    R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                        }
                        lastUrl = httpsUrl;
                    }
                }
                catch (Exception ex) {
                    // Notify the user about the url that failed to open.
                    if (UriUtils.isLocalUri(uri)) {
                        // The message names whichever URL was last known good: the local display
                        // name, the converted URI if conversion had already succeeded, or the
                        // original URI otherwise.
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url,
                                UriUtils.toLocalDisplayName(UriUtils.toDisplayString(uri))), Toast.LENGTH_SHORT).show();
                        lastUrl = urlString;
                    }
                    else if (httpsUri != null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(httpsUri)), Toast.LENGTH_SHORT).show();
                        lastUrl = httpsUrl;
                    }
                    else {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
                        lastUrl = urlString;
                    }
                }
            }

            // Let the WebView load its own internal pages.
            else if ("file:///android_asset/webkit/".equals(urlString)) {
                // Only this exact string is let through; deeper paths under the same folder fall
                // to the branches below.
                result = false;
            }
            else if ("about:blank".equalsIgnoreCase(urlString)) {

                // If the last url had one of the specially handled schemes, handle it again;
                // otherwise reload the last url.
                boolean lastUrlIsSpecial = false;
                // Replaying through handleUrl re-runs the same chain of checks, so a lastUrl of
                // "tel:123" opens the dialer again instead of leaving the WebView on a blank page.
                Uri lastUri = Uri.parse(lastUrl);
                if (lastUri != null) {
                    String lastScheme = lastUri.getScheme();
                    if ("andromo".equals(lastScheme) ||
                            "tel".equals(lastScheme) ||
                            "mailto".equals(lastScheme) ||
                            "geo".equals(lastScheme) ||
                            "market".equals(lastScheme) ||
                            "vnd.youtube".equals(lastScheme) ||
                            "sms".equals(lastScheme) ||
                            "smsto".equals(lastScheme)) {
                        // The scheme list also includes "andromo", which the branch chain above
                        // never names by scheme.
                        lastUrlIsSpecial = true;
                    }
                }

                if (lastUrlIsSpecial) {
                    handleUrl(view, lastUri);
                }
                else {
                    // A non-special last URL is loaded again in the WebView, while result stays
                    // true so the about:blank load itself is cancelled.
                    view.loadUrl(lastUrl);
                }
            }
            else {
                // Anything else is loaded by the WebView itself.
                lastUrl = urlString;
                // Ordinary URLs, such as http, https and asset pages, load in place and become the
                // new lastUrl.
                result = false;
            }

            return result;

        }

        /**
         * Records lastUrl before trying, then starts the sms intent; any exception, not only a
         * missing app, shows a toast and returns false.
         */
        private boolean launchIntentForUrl(Uri uri, String scheme) {
            boolean result = false;

            lastUrl = uri.toString();

            try {
                Intent intent = IntentUtils.createSmsIntent(uri, scheme);
                startActivity(intent);
                result = true;
            }
            catch (Exception e) {
                Toast.makeText(getApplicationContext(),
                        R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }

            return result;
        }

        /**
         * Records the prepared URI as lastUrl, then starts an intent with the given action; on any
         * exception it shows the given message, and a message id of 0 suppresses the toast.
         */
        private boolean launchIntent(String action, Uri uri, int noAppsStringId) {
            boolean result = false;

            lastUrl = uri.toString();

            try {
                Intent i = new Intent(action, uri);
                startActivity(i);
                result = true;
            }
            catch (Exception e) {
                if (noAppsStringId != 0) {
                    Toast.makeText(getApplicationContext(),
                            noAppsStringId, Toast.LENGTH_SHORT).show();
                }
            }

            return result;
        }        
        
        @Override
        public void onLoadResource(WebView view, String url) {
            // no-op
        }
        
        
        @Override
        public void onPageFinished(WebView view, String url) {
            // Clears the loading flag and restores the refresh item's normal view, undoing
            // startRefreshAnimation.
            pageLoading = false;
            if (refreshItem != null) {
                android.support.v4.view.MenuItemCompat.setActionView(refreshItem, null);
            }

            // Save the cookies
            CookieSyncManager.getInstance().sync();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Also called when the menu does not exist yet; startRefreshAnimation then does
            // nothing, and onCreateOptionsMenu shows the progress view later from pageLoading.
            pageLoading = true;
            startRefreshAnimation();
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
        
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Older overload that takes a string URL: a null or empty URL is blocked (true) and still
         * copied into lastUrl, while any other string is parsed and routed through handleUrl.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = true;

            Uri uri;
            if (url == null || url.equals("")) {
                lastUrl = url;
                result = true;
            }
            else {
                uri = Uri.parse(url);
                if (uri != null) {
                    result = handleUrl(view, uri);
                }
            }

            return result;
        }

        /**
         * From API 24 the WebView calls this overload, which passes the request's Uri straight to
         * the same routing, so both paths behave alike.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrl(view, request.getUrl());
        }

    }

}
