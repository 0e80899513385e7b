/*
 * Checks JunyouPlayerActivity's wiring after a real launch. That covers the view tree of a
 * UnityPlayer holding the splash, the activity and agent held by ActivityManager, and how each
 * lifecycle and input callback fans out to registered ActivityListeners and to the UnityPlayer.
 * listener builds a dynamic proxy that records method names, so a test sees exactly which
 * callbacks ran and in what order. Unity calls are read from the UnityPlayer log tag, counting
 * only what comes after the launch's own lines.
 */
package com.almeza.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.almeza.TestApp;
import com.almeza.android.ActivityListener;
import com.almeza.android.ActivityManager;
import com.almeza.channel.ChannelAgent;
import com.almeza.channelsdk.MainAgent;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JunyouPlayerActivityTest {

    @Test
    public void launchShowsUnityPlayerUnderSplashWithConfiguredAgent() throws Exception {
        JunyouPlayerActivity activity = TestApp.launch();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content holds only the UnityPlayer, and the player holds only the splash layout, a
        // FrameLayout.
        assertEquals(1, content.getChildCount());
        UnityPlayer player = (UnityPlayer) content.getChildAt(0);
        assertEquals(1, player.getChildCount());
        assertTrue(player.getChildAt(0) instanceof FrameLayout);
        assertSame(activity, ActivityManager.getActivity());
        assertTrue(ChannelAgent.getInstance() instanceof MainAgent);
        // After launch the agent is the only registered listener, so the lifecycle callbacks reach
        // it.
        assertEquals(List.of(ChannelAgent.getInstance()), TestApp.listeners());
    }

    /** A listener that records the name of each callback and answers onKeyDown with handled. */
    private static ActivityListener listener(List<String> heard, boolean handled) {
        return (ActivityListener) Proxy.newProxyInstance(ActivityListener.class.getClassLoader(),
                new Class<?>[] {ActivityListener.class}, (proxy, method, args) -> {
                    // equals is answered by identity so that unregisterListener can find this
                    // exact proxy in the listener list and remove it.
                    if (method.getName().equals("equals")) {
                        return proxy == args[0];
                    }
                    heard.add(method.getName());
                    // Methods returning boolean, onKeyDown among them, answer handled. Every other
                    // method returns null, which suits void callbacks.
                    return method.getReturnType() == boolean.class ? handled : null;
                });
    }

    @Test
    public void lifecycleCallbacksReachListenersAndUnity() throws Exception {
        JunyouPlayerActivity activity = TestApp.launch();
        List<String> heard = new ArrayList<>();
        ActivityListener listener = listener(heard, false);
        ActivityManager.registerListener(listener);
        // The launch already logged Unity calls, so only the lines after this count are compared.
        int unitySeen = TestApp.logs("UnityPlayer").size();

        activity.onPause();
        activity.onResume();
        activity.onStop();
        activity.onStart();
        activity.onRestart();
        activity.onNewIntent(new Intent("com.junyou.jytx.PUSH"));
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        activity.onSaveInstanceState(new Bundle());
        activity.onRestoreInstanceState(new Bundle());
        activity.onRequestPermissionsResult(7, new String[0], new int[0]);
        activity.onWindowFocusChanged(false);
        // onUnityPlayerUnloaded is expected to move the task to the back. It is not forwarded to
        // listeners.
        activity.onUnityPlayerUnloaded();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        activity.onBackPressed();
        activity.onDestroy();

        // Each forwarded callback is heard once, in call order. onUnityPlayerUnloaded is absent.
        assertEquals(List.of("onPause", "onResume", "onStop", "onStart", "onRestart", "onNewIntent",
                "onActivityResult", "onConfigurationChanged", "onSaveInstanceState", "onRestoreInstanceState",
                "onRequestPermissionsResult", "onWindowFocusChanged", "onBackPressed", "onDestroy"), heard);
        List<String> unity = TestApp.logs("UnityPlayer");
        // Only pause, resume, new intent, configuration change, focus change and destroy reach
        // Unity. Start, stop, restart, results and state saves do not.
        assertEquals(List.of("pause", "resume", "newIntent Intent { act=com.junyou.jytx.PUSH }",
                "configurationChanged", "windowFocusChanged false", "destroy"), unity.subList(unitySeen, unity.size()));

        ActivityManager.unregisterListener(listener);
        activity.onPause();
        // After unregistering, onPause is no longer heard, so the count stays at 14.
        assertEquals(14, heard.size());
    }

    @Test
    public void inputGoesToUnityAndKeyDownIsHandledByAnyListener() throws Exception {
        JunyouPlayerActivity activity = TestApp.launch();
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        KeyEvent volumeDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        // With no listener registered, this key is not handled.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volumeDown));
        ActivityManager.registerListener(listener(first, true));
        ActivityManager.registerListener(listener(second, false));
        int unitySeen = TestApp.logs("UnityPlayer").size();

        // Every listener is asked even though the first returns true, and the result is true when
        // any listener handled the key.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volumeDown));
        assertEquals(List.of("onKeyDown"), first);
        assertEquals(List.of("onKeyDown"), second);
        // Key up, other key events, touch and generic motion each go to Unity as one injectEvent
        // and return true. Together with the key down above, they make the five lines counted
        // below.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, "text", 0, 0)));
        assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        assertTrue(activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0)));
        List<String> unity = TestApp.logs("UnityPlayer");
        assertEquals(5, unity.size() - unitySeen);
        for (String call : unity.subList(unitySeen, unity.size())) {
            assertTrue(call, call.startsWith("injectEvent"));
        }
    }
}
