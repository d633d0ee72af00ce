/*
 * Shows a web page in a vertical LinearLayout laid over the activity's content, and posts every
 * step to the UI thread of IDZPlugin.mainActivity. The three view fields are shared by all
 * methods: loadWebView and showBrowserView create them when they are null and reuse them
 * otherwise, and closeBrowserView detaches the layout, destroys the WebView and nulls all three.
 * loadWebView leaves the layout invisible so the page loads off-screen until displayWebView
 * reveals it, while showBrowserView also places a blank spacer above the page. The callback's
 * redirectURL sees each link tap, and a non-null answer opens in another app through an
 * ACTION_VIEW intent.
 */
package com.sydania.unity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BrowserView {

    private static final String LOGTAG = "IDZPlugin.BrowserView";

    /**
     * These views stay null until a load or show creates them, and are null again after a close.
     */
    private TextView webTextView;
    private LinearLayout webLayout;
    private WebView webView;

    /**
     * Tears down the browser without reporting back, and does nothing when no layout exists.
     */
    public void closeBrowserView(){
        IDZPlugin.mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (webLayout != null) {
                    webLayout.removeAllViews();
                    webLayout.setVisibility(View.GONE);
                    ((ViewGroup) webLayout.getParent()).removeView(webLayout);
                    // The WebView is destroyed only after removeAllViews has detached it from the
                    // layout.
                    webView.destroy();
                    // Clearing the fields makes the next load or show build new views. The emptied
                    // layout leaves the content view and the WebView is destroyed.
                    webLayout = null;
                    webTextView = null;
                    webView = null;
                }

            }
        });
    }

    /**
     * Same teardown as the overload above, but tells the callback the outcome on the UI thread: 1
     * when an open layout was removed, 0 when there was nothing to close.
     */
    public void closeBrowserView(final WebViewCallback callback){
        IDZPlugin.mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (webLayout != null) {
                    webLayout.removeAllViews();
                    webLayout.setVisibility(View.GONE);
                    ((ViewGroup) webLayout.getParent()).removeView(webLayout);
                    webView.destroy();
                    webLayout = null;
                    webTextView = null;
                    webView = null;
                    callback.closeBrowserView(1);
                } else {
                    callback.closeBrowserView(0);
                }

            }
        });
    }

    /**
     * Reveals a layout prepared by loadWebView and does nothing before any load or after a close.
     * It reapplies the full-size, weight 1 parameters to the WebView.
     */
    public void displayWebView() {
        IDZPlugin.mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                if ((webView != null) && (webLayout != null)) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);

                    webLayout.setVisibility(View.VISIBLE);
                    layoutParams.weight = 1;
                    webView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * Prepares the page without showing it. A second call reuses the same layout and WebView,
     * replaces the link handler with one bound to the new callback, and loads the new URL.
     */
    public void loadWebView(final String webURL, final int pixelSpace, final WebViewCallback callback) {
        IDZPlugin.mainActivity.runOnUiThread(new Runnable() {
            public void run() {

                Log.i(LOGTAG, "Want to open webview for " + webURL);

                if (webLayout == null)
                    webLayout = new LinearLayout(IDZPlugin.mainActivity);
                webLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                // The layout is added to the activity only while it has no parent, so repeated
                // calls never attach it twice.
                if (webLayout.getParent() == null)
                    IDZPlugin.mainActivity.addContentView(webLayout, layoutParams);


                if (webView == null) {
                    webView = new WebView(IDZPlugin.mainActivity);
                }

                // Setting a new client on each call means link taps go to the callback from the
                // latest call.
                webView.setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                        // A non-null result opens that URL outside the app, and returning true
                        // stops the WebView from loading the link. A null result falls back to the
                        // default handling, which lets the WebView load the link itself.
                        final String url = callback.redirectURL(request.getUrl().toString());
                        Log.d(LOGTAG,"redirect url = "+url);
                        if (url != null) {
                            IDZPlugin.mainActivity.startActivity(new Intent (Intent.ACTION_VIEW, Uri.parse(url)));
                            return true; //capture the click, do the needful and return true
                        } else {
                            return super.shouldOverrideUrlLoading(view, request);
                        }
                    }

                    // This string-only overload skips the callback and always uses the default
                    // handling.
                    @Deprecated
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        return super.shouldOverrideUrlLoading(view,url);
                    }
                });


                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);

                // With MATCH_PARENT and weight 1, the WebView fills whatever height the vertical
                // layout leaves free.
                layoutParams.weight = 1;
                webView.setLayoutParams(layoutParams);
                webView.loadUrl(webURL);
                if (webView.getParent() == null)
                    webLayout.addView(webView);

                // INVISIBLE hides the layout but keeps its place in the layout pass, so the page
                // keeps loading until displayWebView sets it to VISIBLE.
                webLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Loads the page like loadWebView, but never changes the layout's visibility. A newly created
     * layout is visible at once, while one left INVISIBLE by loadWebView stays hidden until
     * displayWebView.
     */
    public void showBrowserView( final String webURL, final int pixelSpace, final WebViewCallback callback) {

        IDZPlugin.mainActivity.runOnUiThread(new Runnable() {
            public void run() {

                Log.i(LOGTAG, "Want to open webview for " + webURL);

                if (webTextView == null)
                    webTextView = new TextView(IDZPlugin.mainActivity);
                // Clears the spacer so it shows no text when it is reused.
                webTextView.setText("");
                if (webLayout == null)
                    webLayout = new LinearLayout(IDZPlugin.mainActivity);
                webLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                if (webLayout.getParent() == null)
                    IDZPlugin.mainActivity.addContentView(webLayout, layoutParams);


                if (webView == null) {
                    webView = new WebView(IDZPlugin.mainActivity);
                }

                webView.setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                        final String url = callback.redirectURL(request.getUrl().toString());
                        Log.d(LOGTAG,"redirect url = "+url);
                        if (url != null) {
                            IDZPlugin.mainActivity.startActivity(new Intent (Intent.ACTION_VIEW, Uri.parse(url)));
                            return true; //capture the click, do the needful and return true
                        } else {
                            return super.shouldOverrideUrlLoading(view, request);
                        }
                    }

                    @Deprecated
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Unlike the matching overload in loadWebView, this string overload also
                        // sends the URL through the callback.
                        final String url2 = callback.redirectURL(url);
                        Log.d(LOGTAG,"redirect url = "+url2);
                        if (url2 != null) {
                            IDZPlugin.mainActivity.startActivity(new Intent (Intent.ACTION_VIEW, Uri.parse(url2)));
                            return true; //capture the click, do the needful and return true
                        } else {
                            return super.shouldOverrideUrlLoading(view, url2);
                        }
                    }
                });


                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);

                layoutParams.weight = 1;
                webView.setLayoutParams(layoutParams);
                webView.loadUrl(webURL);

                // The text view sits above the page as a spacer. A pixelSpace above 0 sets its
                // height in pixels, and 0 or less leaves it the height of an empty line. Views that
                // an earlier load or show left in the layout stay there and are not added again.
                if (webTextView.getParent() == null)
                    webLayout.addView(webTextView, 0);
                if (webView.getParent() == null)
                    webLayout.addView(webView);
                if (pixelSpace > 0)
                    webTextView.setHeight(pixelSpace);
            }
        });
    }
}
