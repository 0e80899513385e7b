/*
 * Static holder for the current Activity and Context, plus a fan-out that relays activity
 * callbacks to registered ActivityListener objects. getActivity returns null until setActivity
 * runs, and DeviceTool dereferences it directly, so setActivity must be called first. Each static
 * callback method walks the listener list in registration order and calls the matching listener
 * method. Because the list is a CopyOnWriteArrayList, a listener may register or unregister others
 * during dispatch; the running loop keeps the snapshot it started with.
 */
package com.almeza.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ActivityManager {
    /**
     * Shared process-wide; stays null until setActivity is called, and nothing here clears it
     * automatically.
     */
    private static Activity activity = null;
    private static Context context = null;
    /**
     * Duplicates are allowed, so a listener added twice receives every event twice.
     */
    private static final List<ActivityListener> eventListeners = new CopyOnWriteArrayList<>();

    public static void setActivity(Activity value) {
        activity = value;
    }
    
    public static Activity getActivity() {
        return activity;
    }

    public static void setContext(Context value) {
        context = value;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * No duplicate check: add appends even if the listener is already present.
     */
    public static void registerListener(ActivityListener listener) {
        eventListeners.add(listener);
    }

    /**
     * Removes only the first occurrence; removing an unregistered listener does nothing.
     */
    public static void unregisterListener(ActivityListener listener) {
        eventListeners.remove(listener);
    }

    public static void onResume() {
        for (ActivityListener listener : eventListeners) {
            listener.onResume();
        }
    }

    public static void onPause() {
        for (ActivityListener listener : eventListeners) {
            listener.onPause();
        }
    }

    public static void onStop() {
        for (ActivityListener listener : eventListeners) {
            listener.onStop();
        }
    }

    public static void onStart() {
        for (ActivityListener listener : eventListeners) {
            listener.onStart();
        }
    }

    public static void onRestart() {
        for (ActivityListener listener : eventListeners) {
            listener.onRestart();
        }
    }

    public static void onDestroy() {
        for (ActivityListener listener : eventListeners) {
            listener.onDestroy();
        }
    }

    public static void onNewIntent(Intent intent) {
        for (ActivityListener listener : eventListeners) {
            listener.onNewIntent(intent);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityListener listener : eventListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        for (ActivityListener listener : eventListeners) {
            listener.onConfigurationChanged(newConfig);
        }
    }

    public static void onSaveInstanceState(Bundle outState) {
        for (ActivityListener listener : eventListeners) {
            listener.onSaveInstanceState(outState);
        }
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        for (ActivityListener listener : eventListeners) {
            listener.onRestoreInstanceState(savedInstanceState);
        }
    }

    public static void onBackPressed() {
        for (ActivityListener listener : eventListeners) {
            listener.onBackPressed();
        }
    }

    /**
     * Every listener is called even after one returns true, so none is skipped. Example: answers
     * false, true, false give true with all three invoked; an empty list gives false.
     */
    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean canHandle = false;
        for (ActivityListener listener : eventListeners) {
            if (listener.onKeyDown(keyCode, event)) {
                canHandle = true;
            }
        }
        return canHandle;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityListener listener : eventListeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * Named without the "on" prefix used by the other relays, but forwards to
     * onWindowFocusChanged.
     */
    public static void windowFocusChanged(boolean hasFocus) {
        for (ActivityListener listener : eventListeners) {
            listener.onWindowFocusChanged(hasFocus);
        }
    }

}
