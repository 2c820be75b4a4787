/*
 * Hosts a WebView screen that shows bundled HTML pages or a configured URL and sends links with
 * special schemes to other apps. A WebViewClient subclass decides for each URL whether the WebView
 * loads it or an intent is started. It remembers the last URL so that an about:blank load can be
 * redirected, and it drives the refresh spinner through the shared loading flag and refreshItem. A
 * WebChromeClient subclass answers geolocation prompts, parking the WebView callback in two fields
 * until the rationale dialog or onRequestPermissionsResult settles it. Lifecycle overrides set up
 * the WebView in onCreate, pause and resume it along with cookie sync, and save and restore its
 * history.
 */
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
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Html90763 extends AndromoActivity {

    /**
     * Matched in onRequestPermissionsResult against the location request made from the chrome
     * client.
     */
    private static final int LOCATION_REQUEST_CODE = 1;
    /**
     * Both permissions are requested together, and the prompt handler counts location as granted
     * only when both are held.
     */
    private static final String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Shared by every instance and used only by isParentReachable.
     */
    private static MaterialChecker activityHelper = new MaterialChecker();

    /**
     * -1 means unset, so onCreate asks ThemeHelper only when no theme id has been assigned yet.
     */
    int themeId = -1;
    /**
     * Assigned in onCreateOptionsMenu and null until then, so every spinner update checks it
     * before use.
     */
    MenuItem refreshItem;

    private int lastState = -1;
    /**
     * When true, non-local URLs are handed to the browser, and sms/smsto links skip the SMS intent
     * path and take that same external branch.
     */
    private boolean externalLinks = false;
    /**
     * Set on page start and cleared on page finish, so a menu built while a page is still loading
     * can show the spinner at once.
     */
    private boolean loading = false;
    /**
     * Gates both the WebView geolocation setting in onCreate and the prompt handler; while it is
     * false every prompt is denied.
     */
    private boolean geolocationEnabled = false;
    /**
     * Feeds four zoom and viewport settings in onCreate at the same time.
     */
    private boolean zoomEnabled = true;

    /**
     * Holds a WebView geolocation callback between the permission request and its answer; it is
     * set together with pendingGeoOrigin.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;


    /**
     * Calls a public no-argument WebView method by name through reflection. A null webView does
     * nothing, and a missing or failing method is swallowed.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                WebView.class.getMethod(methodName).invoke(webView);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignore) {
            }
        }
    }


    /**
     * Routes each navigation to the WebView or an outside app, and tracks page-load state for the
     * refresh menu item.
     */
    private final class NavigationClient extends WebViewClient {
        /**
         * Written by most branches of handleUrl and by both launch helpers, and read when
         * about:blank is requested to decide what to show instead.
         */
        String lastUrl = "";

        /**
         * Records the URI first so a following about:blank can be traced back to it, then starts
         * the intent from IntentUtils.createSmsIntent. Any exception becomes a toast, and the
         * return value tells whether startActivity returned normally.
         */
        private boolean launchIntent(Uri uri, String scheme) {
            boolean launched = false;

            // Add it just in case it doesn't open anything
            lastUrl = uri.toString();

            try {
                Intent i = IntentUtils.createSmsIntent(uri, scheme);
                startActivity(i);
                launched = true;
            } catch (Exception eIgnore) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }
            return launched;
        }

        /**
         * Same pattern with a plain action intent; a zero errorResID makes a failed launch silent.
         */
        private boolean startActivityForUri(String action, Uri uri, int errorResID) {
            boolean launched = false;

            // Add it just in case it doesn't open anything
            lastUrl = uri.toString();

            try {
                Intent i = new Intent(action, uri);
                startActivity(i);
                launched = true;
            } catch (Exception eIgnore) {
                if (errorResID != 0) {
                    Toast.makeText(getApplicationContext(), errorResID, Toast.LENGTH_SHORT).show();
                }
            }
            return launched;
        }

        // Returns false when the WebView should load the URL itself
        private boolean handleUrl(WebView view, Uri u) {
            // Starts as true so the WebView skips the load; only the local-URI, asset-directory
            // and ordinary-URL branches set it to false.
            boolean overrideLoading = true;

            String scheme = u.getScheme();
            String urlStr = u.toString();

            // App links go to IntentUtils.openAppLink, and a failure only shows a toast naming the
            // link; the WebView never loads them.
            if (UriUtils.isAppLink(u)) {
                if (!IntentUtils.openAppLink(Html90763.this, u)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(u)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = u.toString();
                overrideLoading = true;
            } else if ("tel".equals(scheme)) {
                // Phone
                Uri intentUri = IntentFactory.prepareUri(UriUtils.normalizeTelUri(u), 5432);
                // Every scheme branch from here through YouTube leaves overrideLoading true, so
                // the WebView never loads the scheme URL itself, whether or not an app was found.
                startActivityForUri(Intent.ACTION_DIAL, intentUri, R.string.dialer_not_available);
            } else if (!externalLinks && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                // SMS
                Uri intentUri = IntentFactory.prepareUri(u, 5432);
                // Reached only while externalLinks is false; otherwise sms links fall through to
                // the external branch below.
                launchIntent(intentUri, scheme);
            } else if ("mailto".equals(scheme)) {
                // Email
                Uri intentUri = IntentFactory.prepareUri(u, 5418);
                startActivityForUri(Intent.ACTION_VIEW, intentUri, R.string.no_email_clients_configured);
            } else if ("geo".equals(scheme)) {
                // Maps
                Uri intentUri = IntentFactory.prepareUri(u, 5418);
                startActivityForUri(Intent.ACTION_VIEW, intentUri, R.string.no_app_found_to_open_map_location);
            } else if ("market".equals(scheme)) {
                Uri intentUri = IntentFactory.prepareUri(u, 5432);
                startActivityForUri(Intent.ACTION_VIEW, intentUri, R.string.no_app_found_to_open_market_link);
            } else if ("vnd.youtube".equals(scheme)) {
                // YouTube
                Uri intentUri = IntentFactory.prepareUri(u, 5383);
                startActivityForUri(Intent.ACTION_VIEW, intentUri, R.string.no_app_found_to_open_url);
            } else if (externalLinks) {
                // Declared outside the try so the catch can tell whether the failure came before
                // or after the external URI was built.
                Uri externalUri = null;
                String externalUrl = null;

                // All other URLs go external
                try {
                    // Local URIs stay in the WebView, while all others are converted and handed to
                    // the browser.
                    if (!UriUtils.isLocalUri(u)) {
                        externalUri = IntentFactory.toExternalUri(u);
                        externalUrl = externalUri.toString();
                        try {
                            // A missing browser only shows a toast, and lastUrl still records the
                            // external URL.
                            IntentUtils.openInBrowser(view.getContext(), externalUrl);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                        }
                        lastUrl = externalUrl;
                        overrideLoading = true;
                    } else {
                        lastUrl = urlStr;
                        overrideLoading = false;
                    }
                } catch (Exception e) {
                    // The toast uses the most specific name available: a local display name for
                    // local URIs, the converted URI if conversion finished, or else the raw URI.
                    if (UriUtils.isLocalUri(u)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toLocalDisplayName(UriUtils.toDisplayString(u))), Toast.LENGTH_SHORT).show();
                        lastUrl = urlStr;
                    } else if (externalUri != null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(externalUri)), Toast.LENGTH_SHORT).show();
                        lastUrl = externalUrl;
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(u)), Toast.LENGTH_SHORT).show();
                        lastUrl = urlStr;
                    }
                }
            } else {
                // Let the WebView load its own asset page
                if ("file:///android_asset/webkit/".equals(urlStr)) {
                    // Only an exact match on the asset directory URL loads in the WebView, and
                    // lastUrl is left unchanged.
                    overrideLoading = false;
                } else {
                    if ("about:blank".equalsIgnoreCase(urlStr)) {
                        // The remembered URL decides what replaces about:blank. If its scheme is
                        // in the list below, handleUrl runs on it again; otherwise, for example
                        // after an http page, that page is loaded again.
                        u = Uri.parse(lastUrl);
                        boolean linkAboutBlank = false;
                        // Null guard before reading the scheme of the remembered URL.
                        if (u != null) {
                            String lastScheme = u.getScheme();
                            if ("andromo".equals(lastScheme) || "tel".equals(lastScheme) || "mailto".equals(lastScheme) || "geo".equals(lastScheme) || "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme) || "sms".equals(lastScheme) || "smsto".equals(lastScheme))
                                linkAboutBlank = true;
                        }
                        if (linkAboutBlank) {
                            // The result of this call is ignored; overrideLoading is still true
                            // here, so about:blank is never loaded.
                            handleUrl(view, u);
                        } else {
                            // Loads the remembered URL explicitly and still blocks the about:blank
                            // request itself.
                            view.loadUrl(lastUrl);
                            overrideLoading = true;
                        }
                    } else {
                        // Any other URL is recorded and loaded by the WebView as usual.
                        lastUrl = urlStr;
                        overrideLoading = false;
                    }
                }
            }

            return overrideLoading;
        }

        /**
         * Callback for older API levels: a null or empty URL is recorded and blocked without
         * reaching handleUrl.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handled = true;
            if (url != null && !url.equals("")) {
                Uri u = Uri.parse(url);
                handled = handleUrl(view, u);
            } else {
                lastUrl = url;
            }

            return handled;
        }


        /**
         * On API 24 and later the request supplies the Uri directly, so there is no empty-string
         * check.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrl(view, request.getUrl());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Passes through with no interception.
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favIcon) {
            // The shared flag lets onCreateOptionsMenu restore the spinner if the menu is built
            // after this call.
            loading = true;
            startRefreshAnimation();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loading = false;

            // Clearing the action view brings back the normal refresh icon.
            if (refreshItem != null)
                android.support.v4.view.MenuItemCompat.setActionView(refreshItem, null);

            // Flushes cookies after each load; the CookieSyncManager instance is created in
            // onCreate before any page loads.
            CookieSyncManager.getInstance().sync();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingURL) {
        }

    }

    private final class ChromeClient extends WebChromeClient {

        /**
         * Grants twice the estimated size; for example, an estimate of 5,000,000 bytes yields a
         * quota of 10,000,000.
         */
        @Override
        public void onExceededDatabaseQuota(
                String url, String databaseIdentifier, long quota,
                long estimatedDatabaseSize, long totalQuota,
                WebStorage.QuotaUpdater quotaUpdater) {
            // Grant twice the estimated size
            quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
        }

        /**
         * Grants at once when both permissions are held. Otherwise it stores the callback and asks
         * the user, either through a rationale dialog first or directly; the answer arrives later
         * in onRequestPermissionsResult or the dialog listeners.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (geolocationEnabled) {
                if (ContextCompat.checkSelfPermission(Html90763.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(Html90763.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Permissions already granted
                    callback.invoke(origin, true, false);
                } else {
                    // Stored because the answer comes back asynchronously in a different callback.
                    pendingGeoCallback = callback;
                    pendingGeoOrigin = origin;

                    // If we need to explain, ask...
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Html90763.this, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(Html90763.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {

                        // OK goes on to the system permission request, and Cancel denies the
                        // pending origin at once.
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Html90763.this, locationPermissions, LOCATION_REQUEST_CODE);
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                        break;

                                    default:
                                        break;
                                }
                            }
                        };

                        // Dismissing the dialog without a button is treated as a denial.
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                            }
                        };

                        String message = getString(R.string.location_permission_request);

                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html90763.this);
                        builder.setMessage(message);
                        builder.setPositiveButton(android.R.string.ok, listener);
                        builder.setNegativeButton(android.R.string.cancel, listener);
                        builder.setOnCancelListener(cancelListener);
                        android.support.v7.app.AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        // No rationale is needed, so the system request is made directly.
                        ActivityCompat.requestPermissions(Html90763.this, locationPermissions, LOCATION_REQUEST_CODE);
                    }
                }
            } else {
                // Geolocation is off: deny, and the final false asks the WebView not to remember
                // the decision.
                callback.invoke(origin, false, false);
            }
        }
    }

    /**
     * Replaces the refresh icon with a progress layout; it does nothing before the menu exists.
     */
    protected final void startRefreshAnimation() {
        if (refreshItem != null)
            android.support.v4.view.MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent class names come from a string-array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Parent navigation is allowed only when the helper matches the "material" style.
     */
    @Override
    protected boolean isParentReachable() {
        // Set parent reachability
        return activityHelper.matchesStyle(this, "material");
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html90763_activity_title);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set theme
        if (themeId == -1)
            themeId = ThemeHelper.getThemeResId(this);

        // Set title from string resource
        setToolbarTitle(R.string.Html90763_activity_title);

        // Setup cookie syncing
        CookieSyncManager.createInstance(this);

        // The WebView must be looked up before any client or setting is applied to it below.
        webView = findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeClient());

        if (geolocationEnabled)
            webView.getSettings().setGeolocationEnabled(true);

        webView.setWebViewClient(new NavigationClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        // Enable database storage
        webView.getSettings().setDatabaseEnabled(true);
        // Database files go under the app's own data directory, built from the package name.
        webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");

        // Need DOMStorage for localStorage
        webView.getSettings().setDomStorageEnabled(true);


        // Lollipop and later
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, mixed content loads in compatibility mode and third-party cookies
            // are accepted for this WebView.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }


        // Plugins are switched on only above API level 7.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }


        // Zoom behavior
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // Pinch zoom follows zoomEnabled, but the on-screen zoom buttons always stay hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);


        // Downloads are handed to any app that views their MIME type. If none exists, the URL
        // opens in the browser.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    // If nothing to open for download mimetypes, open via external browser
                    IntentUtils.openInBrowser(webView.getContext(), url);
                }
            }

        });

        String pageName = "";
        final Intent intent = getIntent();
        if (intent != null) {
            // Optional extra naming a bundled page; it stays empty or null when absent.
            pageName = intent.getStringExtra("com.velvomex.empatbahasa.NAVIGATION_PAGE");
        }

        if (pageName != null && !pageName.equals("")) {
            String loadUrl = "file:///android_asset/Html90763" + pageName;
            webView.loadUrl(loadUrl);
        } else if (savedInstanceState != null) {
            // Restore view state
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(getString(R.string.Html90763_webview_content));
        }

        // Show content ad
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // Fills the content ad slot in the layout set by setContentView.
        AdBanner.setup(this, contentAdLayout, AdConfig.Slot.CONTENT);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        // Captures the item for the spinner helpers and starts the spinner at once if a page is
        // already loading.
        refreshItem = menu.findItem(R.id.refresh);
        if (loading)
            startRefreshAnimation();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the WebView after the superclass teardown.
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed;

        // Back steps through WebView history first and reaches the superclass only when there is
        // no history left.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;

        // Refresh reloads the page and counts as handled even when webView is null.
        switch (item.getItemId()) {
            case R.id.refresh:
                if (webView != null) {
                    webView.reload();
                }
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView and stops cookie syncing; onResume reverses both.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean isGranted;
        switch (requestCode) {
            case LOCATION_REQUEST_CODE:
                // Handled here only while a prompt is pending; otherwise control falls through to
                // the superclass.
                if (pendingGeoCallback != null && pendingGeoOrigin != null) {
                    // Test grant results
                    isGranted = true;
                    // Empty results, as when a request is interrupted, count as denied, and a
                    // single denial denies all. For example, {GRANTED, DENIED} yields false.
                    if (grantResults.length > 0) {
                        for (int grantResult : grantResults) {
                            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                                isGranted = false;
                                break;
                            }
                        }
                    } else {
                        isGranted = false;
                    }

                    // Set state and callback result
                    pendingGeoCallback.invoke(pendingGeoOrigin, isGranted, false);
                    // Cleared so a later result cannot invoke the same callback twice.
                    pendingGeoCallback = null;
                    pendingGeoOrigin = null;
                    break;
                }
                // No pending request: fall through to the default handling
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mirrors onPause: resumes the WebView and restarts cookie syncing.
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView history so onCreate can restore it when no page extra is given.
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
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        // This layout must contain the webView1 and contentAdLayout views that onCreate looks up.
        setContentView(R.layout.webview_main);
    }

    WebView webView;
}
