/*
 * Callback contract for activity lifecycle, intent, permission, key and focus events;
 * ActivityManager relays each event to every registered implementation.
 */
package com.almeza.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

public interface ActivityListener {
    void onResume();
    void onPause();
    void onStop();
    void onStart();
    void onRestart();
    void onDestroy();
    void onNewIntent(Intent intent);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onConfigurationChanged(Configuration newConfig);
    void onSaveInstanceState(Bundle outState);
    void onRestoreInstanceState(Bundle savedInstanceState);
    void onBackPressed();
    /**
     * Return true when the key was handled; ActivityManager ORs the answers of all listeners into
     * one result.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onWindowFocusChanged(boolean hasFocus);
}
