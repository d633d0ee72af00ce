package com.sydania.unity;

/**
 * Implemented by the game. Decides where a tapped link goes and hears when the web view closes.
 */
public interface WebViewCallback {
    /** The URL to open in an outside app, or null to let the WebView follow the link. */
    String redirectURL(String url);

    /** 1 when an open web view was closed, 0 when none was open. */
    void closeBrowserView(int closed);
}
