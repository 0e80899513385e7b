/*
 * Drives the app under Robolectric as the Android host does, and undoes the static state a launch
 * leaves, so each test starts alike. launch calls reset, then builds the activity that the
 * manifest's launch intent names. setConfig edits the same manifest meta-data that ConfigHelper
 * reads. idleUntil and logs let tests wait on the main looper and read what was logged under a
 * tag. Private static fields are reached by name through reflection, so renaming one of them makes
 * reset throw NoSuchFieldException.
 */
package com.almeza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.almeza.android.ActivityManager;
import com.almeza.android.GameWebView;
import com.almeza.channel.ChannelAgent;
import com.almeza.channel.ChannelListener;
import com.almeza.channelsdk.MainAgent;
import com.almeza.unity.JunyouPlayerActivity;
import com.almeza.unity.Splash;
import com.bstsdk.usrcck.BstSDKManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Launches the app as the Android host does and clears the static state that a launch leaves. */
public final class TestApp {

    /**
     * Clears every singleton and flag, so the next launch or getInstance builds them anew instead
     * of reusing what an earlier test created. The listener list is emptied in place rather than
     * replaced.
     */
    public static void reset() throws Exception {
        setStatic(ChannelAgent.class, "instance", null);
        setStatic(ActivityManager.class, "activity", null);
        listeners().clear();
        setStatic(Splash.class, "instance", null);
        setStatic(BstSDKManager.class, "instance", null);
        MainAgent.is_login = false;
        MainAgent.is_logut = false;
        GameWebView.isopen = false;
    }

    /** The listeners registered with ActivityManager. */
    public static List<?> listeners() throws Exception {
        // Returns the list object the field holds, so reset can clear it and tests can compare it
        // with the expected listeners.
        return (List<?>) field(ActivityManager.class, "eventListeners").get(null);
    }

    /** Sets the config entry key to value, or removes it when value is null. */
    public static void setConfig(String key, String value) {
        Context context = RuntimeEnvironment.getApplication();
        // Edits the package info that the shadow package manager hands out, so later GET_META_DATA
        // reads by ConfigHelper see the change. Values are always stored as strings.
        Bundle metaData = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
        if (value == null) {
            metaData.remove(key);
        } else {
            metaData.putString(key, value);
        }
    }

    /** Resets, then creates, starts and resumes the manifest's launcher activity. */
    public static JunyouPlayerActivity launch() throws Exception {
        reset();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher class is taken from the manifest, not named here. The cast in the return
        // fails if that class is not a JunyouPlayerActivity.
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Runs create, start and resume in the order Android uses for a fresh launch.
        Activity activity = Robolectric.buildActivity(launcher, intent).create().start().resume().get();
        return (JunyouPlayerActivity) activity;
    }

    /** A game's ChannelListener that records each callback. */
    public static final class Recorder implements ChannelListener {
        /**
         * Each entry is the callback name, a space and its argument, for example "onLogin
         * 13800000000". onCommonSToU records only its message.
         */
        public final List<String> events = new ArrayList<>();

        public void onInitialized(boolean isSuccessful) { events.add("onInitialized " + isSuccessful); }
        public void onLogin(String args) { events.add("onLogin " + args); }
        public void onLogout() { events.add("onLogout"); }
        public void onExit() { events.add("onExit"); }
        public void onCommonSToU(String message, String parameters) { events.add("onCommonSToU " + message); }
    }

    /** Runs the main looper until done holds, for at most five seconds. */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (true) {
            // The condition is checked after each idle pass, so a condition that already holds
            // returns after one pass. The 10 ms sleep gives background threads time to post work.
            // A timeout returns false instead of failing.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            Thread.sleep(10);
        }
    }

    /** The messages logged under tag so far. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // setAccessible is what lets reset write private fields.
        field.setAccessible(true);
        return field;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }
}
