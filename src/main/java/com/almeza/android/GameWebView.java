package com.almeza.android;

/**
 * While the game's web page is open, the back key does not ask to exit.
 */
public final class GameWebView {
    public static boolean isopen = false;
}
