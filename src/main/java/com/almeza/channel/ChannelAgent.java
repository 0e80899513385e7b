/*
 * Base class for a per-channel SDK bridge between the Unity game and the Android activity. One
 * shared agent is created lazily by reflection from the "agent_class" config value, with a
 * built-in default as fallback. The agent is registered as an activity listener so lifecycle and
 * key callbacks reach it. Subclasses implement the abstract calls and report results through the
 * protected trigger methods, which forward to the ChannelListener given to setEventListener; that
 * listener must be set before any trigger runs.
 */
package com.almeza.channel;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;
import com.almeza.android.ActivityListener;
import com.almeza.android.ActivityManager;
import com.almeza.android.GameWebView;
import com.almeza.unity.Splash;

public abstract class ChannelAgent implements ActivityListener {

	private static final String TAG = "YSW ChannelAgent";

	public static ClipboardManager clipboard;

	/**
	 * Shared by getInstance and getJunyouInstance: whichever runs first fixes the agent type, and
	 * the other then returns that same object.
	 */
	private static ChannelAgent instance = null;

	/**
	 * On the first call it loads the class named by "agent_class" and creates it with its
	 * no-argument constructor, so that class must extend ChannelAgent and have one.
	 */
	public static ChannelAgent getInstance() {

		if(instance == null)
		{
			try
			{
				ActivityManager.getActivity().getPackageName();

				String className = ConfigHelper.getConfig("agent_class");
				// An empty config value skips reflection and leads to the default agent below.
				if(className.length() > 0){
					Class agentClass = Class.forName(className);
					if(agentClass != null)
					{
						Log.i(TAG, "Create the ChannelAgent:" + className);
						instance = (ChannelAgent) agentClass.newInstance();
					}
					else
					{
						Log.e(TAG, "className = " + className);
					}
				}else{
					Log.e(TAG, "agent_class length <= 0");
				}
			}
			catch(Exception e)
			{
				// Any failure, such as class not found, no accessible constructor or a failed
				// cast, is only logged; instance stays null and the fallback below applies.
				Log.e(TAG, e.getMessage());
			}

			if(instance == null)
			{
				Log.i(TAG, "Can not find the agent_class, create the default.");

				instance = new DefaultChannelAgent();
			}
			
			// Registration sits inside the null check, so later calls return the cached agent
			// without registering it again.
			ActivityManager.registerListener(instance);
		}
		return instance;
	}

	/**
	 * Same lookup as getInstance, but the fallback is JunyouDefaultChannelAgent, whose onCreate
	 * starts Unity.
	 */
	public static ChannelAgent getJunyouInstance() {

		if(instance == null)
		{
			try
			{
				ActivityManager.getActivity().getPackageName();

				String className = ConfigHelper.getConfig("agent_class");
				if(className.length() > 0){
					Class agentClass = Class.forName(className);
					if(agentClass != null)
					{
						Log.i(TAG, "Create the ChannelAgent:" + className);
						instance = (ChannelAgent) agentClass.newInstance();
					}
					else
					{
						Log.e(TAG, "className = " + className);
					}
				}else{
					Log.e(TAG, "agent_class length <= 0");
				}
			}
			catch(Exception e)
			{
				Log.e(TAG, e.getMessage());
			}

			if(instance == null)
			{
				Log.i(TAG, "Can not find the agent_class, create the default.");

				instance = new JunyouDefaultChannelAgent();
			}

			ActivityManager.registerListener(instance);
		}
		return instance;
	}

	public abstract void initialize();
	public abstract String getChannelID();
	public abstract String getAgentID();
	public abstract String getInitUrl();
	public abstract void login(String phoneNumber);
	public abstract void pay(final String serverid, final String waresid, final String exorderno, double price);
	public abstract void logout(String phoneNumber);
	public abstract void commonUToS(String functionName, String key, String value);
	public abstract String getSdkInfo(String key);
	public abstract void extrascallback(String cbMethod, String info);//回调所需的信息

	public String loadFileForPackage(String filename) {
		return "";
	}

	public boolean checkUseObb() {
		return false;
	}

	//获取区分包之间的路径问题obb的ID
	public String getObbDecoPath() {
		return "";
	}

	/**
	 * The field starts null and every trigger method calls it directly, so this must be called
	 * before any of them.
	 */
	public void setEventListener(ChannelListener eventListener) {
		this.eventListener = eventListener;
	}
	
	public final void DeleteSplash()
	{
		Splash.getInstance().DeleteSplash();
	}
	
	public static void unitySendMessage(String name, String method, String msg) {
		UnityPlayer.UnitySendMessage(name, method, msg);      
	}
	
	public void onExit() {
		this.triggerExitEvent();
	}
	
	/**
	 * The listener is notified first and the splash removed after, so the splash stays until
	 * initialization has reported, whether it succeeded or failed.
	 */
	protected final void triggerInitializedEvent(boolean isSuccessful) {
		eventListener.onInitialized(isSuccessful);
		DeleteSplash();
	}

	protected final void triggerLoginEvent(String args){
		eventListener.onLogin(args);
	}

	protected final void triggerLogoutEvent(){
		eventListener.onLogout();
	}

	protected final void triggerExitEvent(){
		eventListener.onExit();
	}

	//向游戏发送消息
	protected final void triggerCommonEvent(String message, String parameters){
		eventListener.onCommonSToU(message, parameters);
	}
	
	/**
	 * The back key calls onExit unless GameWebView reports an open web page; the method returns
	 * false in every case.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			//网页打开时不触发退出
			if(!GameWebView.isopen)
			{
			    onExit();
			}
		}
		
		
		return false;
	}
	
	public void reportEnterZone(String data) {}
	public void reportLevelUp(String data) {}
	public void reportCreateRole(String data) {}
	public void reportLoginRole(String data) {}

	public void reportLogoutRole(String data) {}
	
	//复制到剪切板
	public void copyTextToClipboard(String functionName, String value){
		if(functionName.equals("copytexttosdk")){
			if (value==null||value.length()==0) return;
			clipboard=(ClipboardManager)ActivityManager.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData myClip = ClipData.newPlainText("data", value);
			clipboard.setPrimaryClip(myClip);
		}
	}
	
	//相关activity回调函数
	public void onCreate(Bundle savedInstanceState) {}
	@Override
	public void onStart() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}
	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}
	@Override
	public void onResume() {
	}


	@Override
	public void onDestroy() {
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onBackPressed() {
	}

	public void onConfigurationChanged (Configuration newConfig) { }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}



	private ChannelListener eventListener;
}
