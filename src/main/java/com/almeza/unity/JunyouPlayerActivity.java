/*
 * An Android activity that hosts a Unity player view and forwards lifecycle, input, permission and
 * activity-result callbacks to that player and to the static ActivityManager hooks. The player is
 * not built in onCreate but only when InitUnity is called, so each callback checks mUnityPlayer
 * for null and then either skips the player step or falls back to the default Activity behaviour.
 * ActivityManager receives this activity in onCreate before any other hook is forwarded to it.
 */
package com.almeza.unity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;
import com.almeza.android.ActivityManager;
import com.almeza.channel.ChannelAgent;

public class JunyouPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents {

    /**
     * Stays null from onCreate until InitUnity runs, which is why every callback guards it.
     */
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle bundle) {
        // Window features have to be requested before any content is set, so this runs ahead of
        // super.onCreate and of the setContentView call in InitUnity.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        ActivityManager.setActivity(this);
        ChannelAgent.getJunyouInstance().onCreate(bundle);
    }

    // Creates the Unity player view, shows the splash and starts the player.
    public void InitUnity() {
        // Routes the "unity" extra through the overridable hook and writes the result back, so the
        // intent already carries the updated value when the player is constructed on the next
        // line.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);
        mUnityPlayer = new UnityPlayer(this, this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // The splash is attached before the player resumes, and the player is resumed and given
        // focus here directly rather than waiting for the next resume or focus callback.
        Splash.getInstance().ShowSplash(mUnityPlayer);
        mUnityPlayer.resume();
        mUnityPlayer.windowFocusChanged(true);
    }
    /**
     * Returns the argument unchanged by default, which is null when the intent has no "unity"
     * extra.
     */
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }

    @Override
    public void onUnityPlayerQuitted() {
    }

    @Override
    public void onUnityPlayerUnloaded() {
        // On unload the whole task is sent to the background instead of the activity being
        // finished.
        moveTaskToBack(true);
    }

    @Override
    protected void onNewIntent(Intent intent){
        Log.e("Ysw", "setIntent..................");
        // Replacing the stored intent makes later getIntent calls, including one in InitUnity, see
        // the new extras.
        this.setIntent(intent);
        if(mUnityPlayer!=null){
            mUnityPlayer.newIntent(intent);
        }
        ActivityManager.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // The player is torn down before super.onDestroy, and ActivityManager is told last.
        if(mUnityPlayer != null)
        {
            mUnityPlayer.destroy();
        }

        super.onDestroy();
        ActivityManager.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.e("Ysw", "onPause..................");
        super.onPause();
        if(mUnityPlayer != null)
        {mUnityPlayer.pause();
        } ActivityManager.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityManager.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityManager.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ActivityManager.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Ysw", "onResume..................");
        if(mUnityPlayer != null)
        {mUnityPlayer.resume();}

        ActivityManager.onResume();
    }
    @Override public void onLowMemory() {
        Log.e("Ysw", "onLowMemory..................");
        super.onLowMemory();
        if(mUnityPlayer != null)
        {mUnityPlayer.lowMemory();}
    }

    @Override
    public void onTrimMemory(int level) {
        Log.e("Ysw", "onTrimMemory..................");
        super.onTrimMemory(level);
        // Only the running-critical level reaches the player; any other level goes only to the
        // framework.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            if(mUnityPlayer != null)
            {mUnityPlayer.lowMemory();}
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        Log.e("Ysw", "onConfigurationChanged..................");
        super.onConfigurationChanged(newConfig);
        if(mUnityPlayer != null)
        {mUnityPlayer.configurationChanged(newConfig);}
        ActivityManager.onConfigurationChanged(newConfig);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.e("Ysw", "onWindowFocusChanged..................");
        super.onWindowFocusChanged(hasFocus);
        if(mUnityPlayer != null)
        {mUnityPlayer.windowFocusChanged(hasFocus);}
        ActivityManager.windowFocusChanged(hasFocus);
    }

    /**
     * ACTION_MULTIPLE events are handed to Unity here, while other key actions take the normal
     * path into onKeyDown and onKeyUp below.
     */
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Multi-key events go straight to Unity
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
        {
            if(mUnityPlayer != null)
            {return mUnityPlayer.injectEvent(event);}
        }
        return super.dispatchKeyEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if(mUnityPlayer != null)
        {return mUnityPlayer.injectEvent(event);}
        return super.onKeyUp(keyCode, event);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The player's result is ignored so ActivityManager still sees every key press; if it
        // returns true, the default key handling in super is skipped.
        if(mUnityPlayer != null)
        {mUnityPlayer.injectEvent(event);}
        if(ActivityManager.onKeyDown(keyCode,event)){
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
        // Without a player, touch events are reported as unhandled.
        if(mUnityPlayer != null)
        {return mUnityPlayer.injectEvent(event);}
        return false;
    }

    @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        if(mUnityPlayer != null)
        {return mUnityPlayer.injectEvent(event);}
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only to ActivityManager, not to the player.
        ActivityManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ActivityManager.onSaveInstanceState(outState);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ActivityManager.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityManager.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ActivityManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
