/*
 * Checks IDZPlugin's e-mail chooser and its web view layouts on a Robolectric activity. The
 * plugin's layout is found as the last child of the activity's content frame. loadWebView builds
 * it hidden with the WebView first, while showBrowserView builds it visible with a spacer TextView
 * before the WebView. The WebViewCallback decides which links leave the view and records each
 * close.
 */
package com.sydania.unity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The e-mail chooser and the web view, through IDZPlugin. */
@RunWith(RobolectricTestRunner.class)
public class WebAndEmailTest {

    /**
     * Tests append "2" or "3" so that the last loaded URL shows which call ran.
     */
    private static final String PAGE = "https://example.com/page";

    /** Redirects links that mention "store" to an outside URL and records what close reports. */
    private final List<Integer> closes = new ArrayList<>();
    /**
     * Any URL containing "store" is sent to the market URL, and returning null keeps every other
     * link inside the web view; close results go into closes in order.
     */
    private final WebViewCallback callback = new WebViewCallback() {
        public String redirectURL(String url) {
            return url.contains("store") ? "market://details?id=game" : null;
        }

        public void closeBrowserView(int closed) {
            closes.add(closed);
        }
    };
    /**
     * Kept so tests can read its content frame and the intents started from it.
     */
    private Activity activity;
    private IDZPlugin plugin;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        IDZPlugin.mainActivity = activity;
        plugin = IDZPlugin.getInstance();
        plugin.closeWebView(); // the singleton outlives each test's activity
    }

    /**
     * Takes the last view added to the content frame; with no children, getChildAt(-1) yields
     * null.
     */
    private ViewGroup webLayout() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * The proxy returns Uri.parse(url) for every method called on it, so getUrl() yields the URL
     * without a real request.
     */
    private static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    /**
     * Arguments run body, subject, address. The started activity is a chooser wrapping an
     * ACTION_SEND intent of type message/rfc822, with the address as a one-element array.
     */
    @Test
    public void emailChooserCarriesAddressSubjectAndBody() {
        plugin.sendEmail("Body", "Subject", "help@example.com");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("message/rfc822", send.getType());
        assertArrayEquals(new String[]{"help@example.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * loadWebView loads the page while the layout stays INVISIBLE; only displayWebView makes it
     * VISIBLE.
     */
    @Test
    public void loadedPageStaysHiddenUntilDisplayed() {
        plugin.loadWebView(PAGE, 0, callback);
        ViewGroup layout = webLayout();
        assertEquals(View.INVISIBLE, layout.getVisibility());
        assertEquals(PAGE, shadowOf((WebView) layout.getChildAt(0)).getLastLoadedUrl());
        plugin.displayWebView();
        assertEquals(View.VISIBLE, layout.getVisibility());
    }

    /**
     * showBrowserView is visible at once, and its spacer's minimum and maximum height both equal
     * the second argument, 120. The WebView sits at index 1, and repeated shows, or a show after a
     * close and a load, leave exactly two children.
     */
    @Test
    public void browserViewShowsSpacerOverPageAtOnce() {
        plugin.showBrowserView(PAGE, 120, callback);
        ViewGroup layout = webLayout();
        assertEquals(View.VISIBLE, layout.getVisibility());
        TextView spacer = (TextView) layout.getChildAt(0);
        assertEquals(120, spacer.getMinHeight());
        assertEquals(120, spacer.getMaxHeight());
        assertEquals(PAGE, shadowOf((WebView) layout.getChildAt(1)).getLastLoadedUrl());

        // Showing again, or after a load, reuses the open views instead of adding them twice.
        plugin.showBrowserView(PAGE + "2", 120, callback);
        plugin.closeWebView();
        plugin.loadWebView(PAGE, 0, callback);
        plugin.showBrowserView(PAGE + "3", 120, callback);
        layout = webLayout();
        assertEquals(2, layout.getChildCount());
        assertTrue(layout.getChildAt(0) instanceof TextView);
        assertEquals(PAGE + "3", shadowOf((WebView) layout.getChildAt(1)).getLastLoadedUrl());
    }

    /**
     * Closing with nothing open reports 0 and closing an open view reports 1, giving [0, 1], and
     * the layout ends empty and GONE. After a load and closeWebView, displayWebView adds nothing
     * back, so the content frame has no children.
     */
    @Test
    public void closeEmptiesTheLayoutAndReportsWhetherOneWasOpen() {
        plugin.closeBrowserView(callback);
        plugin.showBrowserView(PAGE, 0, callback);
        ViewGroup layout = webLayout();
        plugin.closeBrowserView(callback);
        assertEquals(List.of(0, 1), closes);
        assertEquals(0, layout.getChildCount());
        assertEquals(View.GONE, layout.getVisibility());

        plugin.loadWebView(PAGE, 0, callback);
        plugin.closeWebView();
        plugin.displayWebView();
        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }

    /**
     * The WebView is child 0 after loadWebView and child 1 after showBrowserView. Both the
     * WebResourceRequest and String overloads follow the callback: a redirected link returns true
     * and starts ACTION_VIEW on the new URL, while any other link returns false.
     * getNextStartedActivity removes what it returns, so the final null proves the second link
     * started nothing.
     */
    @Test
    public void redirectedLinksOpenOutsideAndOthersStayInTheView() {
        plugin.loadWebView(PAGE, 0, callback);
        WebView web = (WebView) webLayout().getChildAt(0);
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://example.com/store")));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=game", view.getDataString());
        assertFalse(client.shouldOverrideUrlLoading(web, request(PAGE + "2")));

        plugin.closeWebView();
        plugin.showBrowserView(PAGE, 0, callback);
        web = (WebView) webLayout().getChildAt(1);
        client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.com/store"));
        assertEquals("market://details?id=game", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(client.shouldOverrideUrlLoading(web, PAGE + "2"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
