/*
 * Holds a single eagerly created instance that forwards each browser call to one BrowserView and
 * each dialog or email call to one UI object. Both helpers read the static mainActivity for every
 * view, dialog and intent, so it must be set before the first forwarded call.
 */
package com.sydania.unity;

import android.app.Activity;
import android.util.Log;

public class IDZPlugin {

    /**
     * Assigned from outside this class. Every view, dialog and intent in BrowserView and UI is
     * built on this activity.
     */
    public static Activity mainActivity;

    /**
     * Created when the class initializes, so the constructor and its two helpers exist exactly
     * once.
     */
    private static final IDZPlugin ourInstance = new IDZPlugin();

    private UI ui;
    private BrowserView browserView;

    private static final String LOGTAG = "IDZPlugin";

    public static IDZPlugin getInstance() {
        return ourInstance;
    }

    private IDZPlugin() {
        Log.i(LOGTAG, "Created IDZPlugin");
        ui = new UI();
        browserView = new BrowserView();
    }

    /**
     * Reports through the callback whether a browser was open; closeWebView below does the same
     * teardown silently.
     */
    public void closeBrowserView(WebViewCallback callback) {
        browserView.closeBrowserView(callback);
    }

    public void closeWebView( ) {
        browserView.closeBrowserView();
    }

    public void displayWebView() {
        browserView.displayWebView();
    }

    public void loadWebView( final String webURL, final int pixelSpace, final WebViewCallback callback) {
        browserView.loadWebView(webURL, pixelSpace, callback);
    }

    public void showBrowserView( final String webURL, final int pixelSpace, final WebViewCallback callback) {
        browserView.showBrowserView(webURL, pixelSpace, callback);
    }

    public void sendEmail(String text, String subjectText, String emailId) {
        ui.sendEmail(text, subjectText, emailId);
    }

    public void showConsentDialog( final String serviceurl, final String privacyurl, final AlertViewCallback callback) {
        ui.showConsentDialog(serviceurl, privacyurl, callback);
    }

    public void showConsentUpdateDialog(final String privacyurl, final String result, final AlertViewCallback callback) {
        ui.showConsentUpdateDialog(privacyurl, result, callback);
    }

    public void showDialog(final String[] strings, final AlertViewCallback callback) {
        ui.showDialog(strings, callback);
    }

    public void showParentalDialog(final String[] strings, final AlertViewCallback callback) {
        ui.showParentalDialog(strings, callback);
    }
}
