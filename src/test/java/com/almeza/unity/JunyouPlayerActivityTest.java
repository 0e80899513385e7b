package com.almeza.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.almeza.TestApp;
import com.almeza.android.ActivityManager;
import com.almeza.channel.ChannelAgent;
import com.almeza.channelsdk.MainAgent;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JunyouPlayerActivityTest {

    @Test
    public void launchShowsUnityPlayerUnderSplashWithConfiguredAgent() throws Exception {
        JunyouPlayerActivity activity = TestApp.launch();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        UnityPlayer player = (UnityPlayer) content.getChildAt(0);
        assertEquals(1, player.getChildCount());
        assertTrue(player.getChildAt(0) instanceof FrameLayout);
        assertSame(activity, ActivityManager.getActivity());
        assertTrue(ChannelAgent.getInstance() instanceof MainAgent);
        assertEquals(List.of(ChannelAgent.getInstance()), TestApp.listeners());
    }
}
