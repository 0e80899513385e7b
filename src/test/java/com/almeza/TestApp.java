package com.almeza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.almeza.android.ActivityManager;
import com.almeza.android.GameWebView;
import com.almeza.channel.ChannelAgent;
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

    public static void reset() throws Exception {
        setStatic(ChannelAgent.class, "instance", null);
        setStatic(ActivityManager.class, "activity", null);
        ((List<?>) field(ActivityManager.class, "eventListeners").get(null)).clear();
        setStatic(Splash.class, "instance", null);
        setStatic(BstSDKManager.class, "instance", null);
        MainAgent.is_login = false;
        MainAgent.is_logut = false;
        GameWebView.isopen = false;
    }

    /** Resets, then creates, starts and resumes the manifest's launcher activity. */
    public static JunyouPlayerActivity launch() throws Exception {
        reset();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).create().start().resume().get();
        return (JunyouPlayerActivity) activity;
    }

    /** Runs the main looper until done holds, for at most five seconds. */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (true) {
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
        field.setAccessible(true);
        return field;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }
}
