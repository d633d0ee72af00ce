/*
 * Builds the plugin's dialogs and an email chooser directly on IDZPlugin.mainActivity, without
 * posting to the UI thread as BrowserView does. Each dialog reports back through
 * AlertViewCallback.onButtonTapped with a string: "1" for consent, the chosen status for the
 * consent update, the tapped button label for the alert, and an option or "Cancel" for the
 * parental dialog. The result field holds the current choice in the consent update and parental
 * dialogs, and the alertDialog field holds the dialog from the last showDialog call. Both fields
 * belong to this single instance, so a new dialog overwrites what an earlier one stored.
 */
package com.sydania.unity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

public class UI {

    private static final String LOGTAG ="IDZPlugin.UI";

    /**
     * The button listener reads whichever dialog is stored here at the moment of the tap.
     */
    AlertDialog alertDialog;
    /**
     * Written by the radio listeners and read when OK is tapped, so it always reflects the last
     * radio choice made in any dialog.
     */
    String result;


    /**
     * Puts the single recipient in a one-element array, as EXTRA_EMAIL expects. The message/rfc822
     * type limits the chooser to apps that handle email.
     */
    public void sendEmail(String text, String subjectText, String emailId) {

        /* Create the Intent */
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

        /* Fill it with Data */
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailId});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subjectText);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);

        /* Send it off to the Activity-Chooser */
        emailIntent.setType("message/rfc822");
        IDZPlugin.mainActivity.startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
    }

    /**
     * Logs and returns without showing anything when either URL is null or empty. The Continue
     * button is wired only while the box is checked, and tapping it reports "1" and closes the
     * dialog, which cannot be cancelled.
     */
    public void showConsentDialog( final String serviceurl, final String privacyurl, final AlertViewCallback callback) {

        if (serviceurl == null || serviceurl.isEmpty()) {
            Log.i(LOGTAG,"Error - expected service url");
            return;
        }

        if (privacyurl == null || privacyurl.isEmpty()) {
            Log.i(LOGTAG,"Error - expected privacy url");
            return;
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        IDZPlugin.mainActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int width = displayMetrics.widthPixels;
        Log.e("screen","width = "+width);

        final Dialog consentDialog = new Dialog(IDZPlugin.mainActivity);
        consentDialog.setCancelable(false);
        final View dialog = IDZPlugin.mainActivity.getLayoutInflater().inflate(R.layout.consent_agreement, null);
        String text = "Please read our ";
        // The two URLs become anchor hrefs, and the LinkMovementMethod set below makes them
        // tappable.
        text = text + String.format("<a href=\"%s\">Terms of Service</a>", serviceurl);
        text = text + " & ";
        text = text + String.format("<a href=\"%s\">Privacy Policy</a> ", privacyurl);
        text = text + "before using this app.";
        ((TextView) dialog.findViewById(R.id.textPrivacy)).setText(Html.fromHtml(text));
        ((TextView) dialog.findViewById(R.id.textPrivacy)).setMovementMethod(LinkMovementMethod.getInstance());

        final View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                callback.onButtonTapped("1");
                consentDialog.dismiss();
            }
        };

        // Checking the box wires Continue and gives it the active color. Unchecking marks it
        // unclickable and grey, but leaves its listener attached.
        dialog.findViewById(R.id.checkAgree).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
                if (checked) {
                    TextView contBtn = dialog.findViewById(R.id.buttonContinue);
                    contBtn.setClickable(true);
                    contBtn.setOnClickListener(clickListener);
                    contBtn.setTextColor(IDZPlugin.mainActivity.getResources().getColor(R.color.colorTextButton));
                } else {
                    TextView contBtn = dialog.findViewById(R.id.buttonContinue);
                    contBtn.setClickable(false);
                    contBtn.setTextColor(IDZPlugin.mainActivity.getResources().getColor(R.color.colorDisabledButton));
                }
            }
        });

        // A window feature has to be requested before setContentView, so this order must stay.
        consentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        consentDialog.setContentView(dialog);
        consentDialog.show();

        // In landscape mode - resize dialog
        if(IDZPlugin.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            consentDialog.getWindow().setLayout((int) (width * 0.75f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Shows the current consent status and lets the user switch between the two radio options. OK
     * reports the result field and closes the dialog.
     */
    public void showConsentUpdateDialog(final String privacyurl, final String result, final AlertViewCallback callback) { //ADS_P

        Log.e("consent","status ="+result);
        this.result = result;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        IDZPlugin.mainActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int width = displayMetrics.widthPixels;

        final Dialog consentUpdateDialog = new Dialog(IDZPlugin.mainActivity);
        consentUpdateDialog.setCancelable(false);
        final View dialog = IDZPlugin.mainActivity.getLayoutInflater().inflate(R.layout.consent_update, null);

        LinearLayout parent = dialog.findViewById(R.id.linearConsentUpdateParent);
        // The content is set to half the screen width; a 1080 pixel screen gives 540.
        LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(width/2, ViewGroup.LayoutParams.WRAP_CONTENT);
        parent.setLayoutParams(parentParams);


        String learnMore = String.format("<a href=\"%s\">LEARN MORE</a>", privacyurl);

        final View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                callback.onButtonTapped(UI.this.result);
                consentUpdateDialog.dismiss();
            }
        };

        TextView learnMoreView = dialog.findViewById(R.id.learnMore);
        learnMoreView.setText(Html.fromHtml(learnMore));
        learnMoreView.setMovementMethod(LinkMovementMethod.getInstance());
        learnMoreView.setTextColor(IDZPlugin.mainActivity.getResources().getColor(R.color.colorTextButton));

        TextView ok = dialog.findViewById(R.id.consentOk);
        ok.setOnClickListener(clickListener);

        RadioButton radio1 = dialog.findViewById(R.id.consentRadio1);
        RadioButton radio2 = dialog.findViewById(R.id.consentRadio2);

        // Any status other than "ADS_P" checks the second option. The result field keeps the
        // string that was passed in until a radio is tapped, so tapping OK first returns it
        // unchanged.
        if (result.equals("ADS_P")) {
            radio1.setChecked(true);
        } else {
            radio2.setChecked(true);
        }

        View.OnClickListener radioListener = new View.OnClickListener() {
            public void onClick(View v) {
                // Is the button now checked?
                boolean checked = ((RadioButton) v).isChecked();
                int id = v.getId();

                // Check which radio button was clicked
                if (id == R.id.consentRadio1) {
                    if (checked) {
                        // yes
                        UI.this.result = "ADS_P";
                    }
                } else if (id == R.id.consentRadio2) {
                    if (checked) {
                        // no
                        UI.this.result = "ADS_NP";
                    }
                }
            }
        };

        radio1.setOnClickListener(radioListener);
        radio2.setOnClickListener(radioListener);

        consentUpdateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        consentUpdateDialog.setContentView(dialog);
        consentUpdateDialog.show();

    }

    /**
     * strings[0] is the title and strings[1] the message. strings[2] labels the neutral button,
     * and optional strings[3] and strings[4] label the negative and positive buttons. Any later
     * entries are ignored, and fewer than three entries only log a message.
     */
    public void showDialog(final String[] strings, final AlertViewCallback callback) {

        if (strings.length < 3) {
            Log.i(LOGTAG,"Error - expected at least 3 strings, got " + strings.length);
            return;
        }

        DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Log.i(LOGTAG, "Tapped: " + which);
                if (alertDialog != null) {
                    // which is the BUTTON_* constant of the tapped button, so the callback
                    // receives that button's label, not its index.
                    callback.onButtonTapped(alertDialog.getButton(which).getText().toString());
                }
            }
        };

        alertDialog = new AlertDialog.Builder(IDZPlugin.mainActivity).setTitle(strings[0])
            .setMessage(strings[1])
            .setCancelable(false).create();

        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, strings[2], alertListener);
        if (strings.length > 3)
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, strings[3], alertListener);

        if (strings.length > 4)
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strings[4], alertListener);

        alertDialog.show();

    }


    /**
     * Uses strings[1] in the title and strings[3] to strings[5] as the three options. The shared
     * listener tells the buttons apart by their text: "CANCEL" reports "Cancel", "OK" reports the
     * chosen option, and any other text only closes the dialog.
     */
    public void showParentalDialog( final String[] strings, final AlertViewCallback callback) {
        // strings[3..5] are read below
        if (strings.length < 6) {
            Log.i(LOGTAG,"Error - expected at least 6 strings, got "+strings.length);
            return;
        }

        final Dialog settingsDialog = new Dialog(IDZPlugin.mainActivity);
        settingsDialog.setCancelable(false);

        final View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                settingsDialog.dismiss();
                TextView tv = (TextView)v;
                if (tv.getText().toString().equals("CANCEL")) {
                    callback.onButtonTapped("Cancel");
                } else if (tv.getText().toString().equals("OK")) {
                    callback.onButtonTapped(UI.this.result);
                }
            }
        };

        final View dialog = IDZPlugin.mainActivity.getLayoutInflater().inflate(R.layout.dialog_confirm, null);
        ((TextView)dialog.findViewById(R.id.option1)).setText(strings[3]);
        ((TextView)dialog.findViewById(R.id.option2)).setText(strings[4]);
        ((TextView)dialog.findViewById(R.id.option3)).setText(strings[5]);

        RadioButton radio1 = dialog.findViewById(R.id.radio1);
        RadioButton radio2 = dialog.findViewById(R.id.radio2);
        RadioButton radio3 = dialog.findViewById(R.id.radio3);

        View.OnClickListener radioListener = new View.OnClickListener() {
            public void onClick(View v) {
                // Is the button now checked?
                boolean checked = ((RadioButton) v).isChecked();

                // Check which radio button was clicked
                if (v.getId() == R.id.radio1) {
                    if (checked) {
                        UI.this.result = strings[3];
                    }
                }
                else if (v.getId() == R.id.radio2) {
                    if (checked) {
                        UI.this.result = strings[4];
                    }
                }
                else if (v.getId() == R.id.radio3) {
                    if (checked) {
                        UI.this.result = strings[5];
                    }
                }

                // OK gets its listener and active color only once a radio is tapped, so until then
                // this code gives it no click action.
                TextView ok = dialog.findViewById(R.id.ok);
                ok.setOnClickListener(clickListener);
                ok.setTextColor(IDZPlugin.mainActivity.getResources().getColor(R.color.colorTextButton));
            }
        };

        radio1.setOnClickListener(radioListener);
        radio2.setOnClickListener(radioListener);
        radio3.setOnClickListener(radioListener);

        dialog.findViewById(R.id.cancel).setOnClickListener(clickListener);

        // For example, strings[1] of "Ads" gives the title "What is Ads".
        settingsDialog.setTitle("What is "+strings[1]);
        settingsDialog.setContentView(dialog);
        settingsDialog.show();
    }


}
