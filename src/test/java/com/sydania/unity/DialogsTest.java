/*
 * Opens IDZPlugin's consent, consent-update, alert and parental dialogs over a fresh Robolectric
 * activity and clicks their views by id as a user would. It then checks the strings that reach the
 * AlertViewCallback. Results from several dialogs in one test build up in one list, so each
 * expected list also fixes the order of the results.
 */
package com.sydania.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The dialogs, tapped as a user would, through IDZPlugin. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Filled by the callback in arrival order; JUnit builds a new list for each test.
     */
    private final List<String> heard = new ArrayList<>();
    private final AlertViewCallback callback = heard::add;
    private IDZPlugin plugin;

    @Before
    public void setUp() {
        // Replaced before each test so the static field never keeps an earlier test's activity.
        IDZPlugin.mainActivity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = IDZPlugin.getInstance();
    }

    /**
     * Runs the view's click listener at once; an id absent from the dialog makes findViewById
     * return null and the click throw.
     */
    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /**
     * The first link must carry the terms URL and the second the privacy URL. Three taps on the
     * agree box leave it checked, then unchecked, then checked. Continue does nothing before
     * agreement and is unclickable while the box is unchecked; after the third tap it reports "1"
     * exactly once and closes the dialog.
     */
    @Test
    public void consentContinueReportsOneOnlyOnceAgreed() {
        plugin.showConsentDialog("https://example.com/terms", "https://example.com/privacy", callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.textPrivacy)).getText();
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals("https://example.com/terms", links[0].getURL());
        assertEquals("https://example.com/privacy", links[1].getURL());

        tap(dialog, R.id.buttonContinue);
        assertTrue(heard.isEmpty());
        tap(dialog, R.id.checkAgree);
        tap(dialog, R.id.checkAgree);
        assertFalse(dialog.findViewById(R.id.buttonContinue).isClickable());
        tap(dialog, R.id.checkAgree);
        tap(dialog, R.id.buttonContinue);
        assertEquals(List.of("1"), heard);
        assertFalse(dialog.isShowing());
    }

    /**
     * Status "ADS_P" preselects radio 1 and "ADS_NP" preselects radio 2, but OK reports the radio
     * tapped last: radio 2 gives "ADS_NP", then radio 1 gives "ADS_P".
     */
    @Test
    public void consentUpdatePreselectsFromStatusAndReportsLastTappedRadio() {
        plugin.showConsentUpdateDialog("https://example.com/privacy", "ADS_P", callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) dialog.findViewById(R.id.consentRadio1)).isChecked());
        tap(dialog, R.id.consentRadio2);
        tap(dialog, R.id.consentOk);

        plugin.showConsentUpdateDialog("https://example.com/privacy", "ADS_NP", callback);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) dialog.findViewById(R.id.consentRadio2)).isChecked());
        tap(dialog, R.id.consentRadio1);
        tap(dialog, R.id.consentOk);

        assertEquals(List.of("ADS_NP", "ADS_P"), heard);
        assertFalse(dialog.isShowing());
    }

    /**
     * Three strings give a title, a message and a neutral button, with the positive button hidden;
     * five strings label the positive button with the fifth. Each tap reports the tapped button's
     * label.
     */
    @Test
    public void alertReportsTheTappedButtonsLabel() {
        plugin.showDialog(new String[]{"Title", "Message", "Later"}, callback);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", shadowOf(alert).getTitle().toString());
        assertEquals("Message", shadowOf(alert).getMessage().toString());
        assertEquals(View.GONE, alert.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // AlertDialog delivers button clicks through a main-looper message, so idling the looper
        // is what runs the listener.
        ShadowLooper.idleMainLooper();

        plugin.showDialog(new String[]{"Title", "Message", "Later", "No", "Yes"}, callback);
        alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("Later", "Yes"), heard);
        assertFalse(alert.isShowing());
    }

    /**
     * Index 1 follows "What is " in the title and indices 3 to 5 fill the options, so option 2
     * shows "56". OK without a chosen radio reports nothing and the dialog stays open; Cancel
     * reports the literal "Cancel".
     */
    @Test
    public void parentalOkReportsChosenOptionAndCancelReportsCancel() {
        String[] strings = {"Parents only", "7 x 8", "", "54", "56", "63"};
        plugin.showParentalDialog(strings, callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("What is 7 x 8", shadowOf(dialog).getTitle().toString());
        assertEquals("56", ((TextView) dialog.findViewById(R.id.option2)).getText().toString());
        tap(dialog, R.id.ok);
        assertTrue(heard.isEmpty());
        assertTrue(dialog.isShowing());
        tap(dialog, R.id.radio2);
        tap(dialog, R.id.ok);
        assertFalse(dialog.isShowing());

        plugin.showParentalDialog(strings, callback);
        tap(ShadowDialog.getLatestDialog(), R.id.cancel);

        assertEquals(List.of("56", "Cancel"), heard);
    }

    /**
     * A null or empty URL, only two alert strings or only five parental strings must show no
     * dialog and report nothing.
     */
    @Test
    public void missingUrlsAndTooFewStringsShowNothing() {
        plugin.showConsentDialog(null, "https://example.com/privacy", callback);
        plugin.showConsentDialog("https://example.com/terms", "", callback);
        plugin.showDialog(new String[]{"Title", "Message"}, callback);
        plugin.showParentalDialog(new String[]{"a", "b", "c", "d", "e"}, callback);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(heard.isEmpty());
    }
}
