/*
 * Plays the game's side once. It sets the plugin's activity and asks for a rating alert built from
 * five strings, with a callback that prints what it hears. It then taps the positive button and
 * drains the main looper so the callback runs.
 */
package com.sydania.unity;

import android.app.Activity;
import android.app.AlertDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Stand-in for the Unity game, which is not rebuilt: it does the game's part and no more.
 * Robolectric plays Android. Run: mvn -B test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() {
        IDZPlugin.mainActivity = Robolectric.buildActivity(Activity.class).setup().get();
        IDZPlugin.getInstance().showDialog(new String[]{"Rate us", "Do you like the game?", "Later", "No", "Yes"},
                new AlertViewCallback() {
                    public void onButtonTapped(String result) {
                        System.out.println("Game heard: " + result);
                    }
                });
        // The player taps "Yes".
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Without idling, the click's message stays queued and "Game heard: Yes" is never printed.
        ShadowLooper.idleMainLooper();
    }
}
