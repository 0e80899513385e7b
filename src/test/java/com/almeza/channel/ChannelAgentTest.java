/*
 * Launches with agent_class removed from the config, so ChannelAgent.getInstance falls back to a
 * default agent. That agent is then driven as the Unity game would drive it, with a Recorder as
 * listener. The tests cover which default is chosen, and how init, login and logout are relayed
 * straight back to the game. They also cover the back key, copying text through commonUToS,
 * config-backed info, and messages sent to Unity.
 */
package com.almeza.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.almeza.TestApp;
import com.almeza.android.ActivityManager;
import com.almeza.android.GameWebView;
import com.almeza.unity.JunyouPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The default agents, chosen when agent_class names no ChannelAgent. */
@RunWith(RobolectricTestRunner.class)
public class ChannelAgentTest {
    private JunyouPlayerActivity activity;
    private ChannelAgent agent;
    private final TestApp.Recorder game = new TestApp.Recorder();

    @Before
    public void launchWithoutAgentClass() throws Exception {
        // Cleared before the launch, because the launch creates the agent and that instance is
        // kept.
        TestApp.setConfig("agent_class", null);
        activity = TestApp.launch();
        agent = ChannelAgent.getInstance();
        agent.setEventListener(game);
    }

    @Test
    public void agentChoiceFallsBackToDefaults() throws Exception {
        // agent_class missing: JunyouDefaultChannelAgent, which starts Unity from onCreate.
        assertTrue(agent instanceof JunyouDefaultChannelAgent);
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        // The activity has to be set again after reset, because getInstance reads the config
        // through it. Without a launch, getInstance picks DefaultChannelAgent.
        TestApp.reset();
        ActivityManager.setActivity(activity);
        assertTrue(ChannelAgent.getInstance() instanceof DefaultChannelAgent);

        // A class name that is not a ChannelAgent is treated like a missing entry.
        TestApp.setConfig("agent_class", "java.lang.String");
        TestApp.launch();
        assertTrue(ChannelAgent.getInstance() instanceof JunyouDefaultChannelAgent);
    }

    @Test
    public void defaultAgentRelaysInitLoginAndLogout() {
        agent.initialize();
        agent.login("13800000000");
        agent.logout("13800000000");
        assertEquals(List.of("onInitialized true", "onLogin 13800000000", "onLogout"), game.events);
    }

    @Test
    public void backKeyExitsUnlessWebViewIsOpen() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Only the open flag decides. While it is set, the back key sends the game nothing; once
        // it is cleared, the key sends onExit.
        GameWebView.isopen = true;
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(List.of(), game.events);

        GameWebView.isopen = false;
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(List.of("onExit"), game.events);
    }

    @Test
    public void copyTextToSdkPutsTextOnClipboard() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first argument is not used by this call. The text goes onto the clipboard as the
        // primary clip.
        agent.commonUToS("", "copytexttosdk", "invite-42");
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // An empty text and any other message name leave the earlier clip in place.
        agent.commonUToS("", "copytexttosdk", "");
        agent.commonUToS("", "othertosdk", "other");
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void infoComesFromManifest() {
        // These values come from the manifest meta-data. getSdkInfo gives an empty string, not
        // null, for an unknown key.
        assertEquals("1001", agent.getChannelID());
        assertEquals("http://127.0.0.1:28461/init", agent.getInitUrl());
        assertEquals("http://127.0.0.1:28461/report", agent.getSdkInfo("gamereporturl"));
        assertEquals("", agent.getSdkInfo("other"));
    }

    @Test
    public void unitySendMessageReachesUnity() {
        // A call to UnitySendMessage shows up as a UnityPlayer log line of object, method and
        // message, separated by spaces.
        ChannelAgent.unitySendMessage("GameRoot", "OnPay", "{\"ok\":1}");
        assertTrue(TestApp.logs("UnityPlayer").contains("UnitySendMessage GameRoot OnPay {\"ok\":1}"));
    }
}
