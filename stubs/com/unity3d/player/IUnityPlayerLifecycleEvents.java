// Stand-in for Unity's IUnityPlayerLifecycleEvents (the Unity engine can't be had here).
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();
    void onUnityPlayerQuitted();
}
