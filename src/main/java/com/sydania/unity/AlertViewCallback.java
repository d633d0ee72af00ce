/*
 * Callback type through which the game receives the result tapped in a dialog.
 */
package com.sydania.unity;

/**
 * Implemented by the game. Hears the label or value of what the user tapped in a dialog.
 */
public interface AlertViewCallback {
    void onButtonTapped(String result);
}
