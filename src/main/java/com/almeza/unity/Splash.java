package com.almeza.unity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.almeza.android.ActivityManager;
import com.junyou.jytx.R;
import com.unity3d.player.UnityPlayer;

/**
 * The splash view (activity_splash) shown over the Unity player until the channel is initialized.
 */
public final class Splash {

    private static Splash instance = null;
    private View splashView = null;

    public static Splash getInstance() {
        if (instance == null) {
            instance = new Splash();
        }
        return instance;
    }

    public void ShowSplash(UnityPlayer player) {
        splashView = LayoutInflater.from(player.getContext()).inflate(R.layout.activity_splash, player, false);
        player.addView(splashView);
    }

    // Removes the splash on the UI thread. Later calls find nothing left to remove.
    public void DeleteSplash() {
        ActivityManager.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (splashView != null) {
                    ((ViewGroup) splashView.getParent()).removeView(splashView);
                    splashView = null;
                }
            }
        });
    }
}
