/*
 * Fallback agent used by getJunyouInstance; it behaves like DefaultChannelAgent but also starts
 * Unity when the onCreate callback reaches it.
 */
package com.almeza.channel;

import android.os.Bundle;
import android.util.Log;

import com.almeza.android.ActivityManager;
import com.almeza.unity.JunyouPlayerActivity;

final class JunyouDefaultChannelAgent extends ChannelAgent {

	@Override
	public void initialize() {
		triggerInitializedEvent(true);
	}
	
	@Override
	public String getChannelID() {
		
		return ConfigHelper.getChannelID();
	}

	@Override
	public String getAgentID() {
		return "";
	}

	@Override
	public String getInitUrl() {
		return ConfigHelper.getChannelInitUrl();
	}

	@Override
	public void login(String phoneNumber) {
		// The phone number is passed unchanged as the login event's argument.
		triggerLoginEvent(phoneNumber);
	}

	@Override
	public void pay(final String serverid, final String waresid, final String exorderno, double price) {
	}

	@Override
	public void logout(String phoneNumber) {
		triggerLogoutEvent();
	}

	@Override
	public void commonUToS(String functionName, String key, String value) {
		// As in DefaultChannelAgent, key picks the action: only "copytexttosdk" copies value.
		copyTextToClipboard(key, value);      //支持复制到剪切板
	}


	@Override
	public String getSdkInfo(String key) {
		if(key.equals("gamereporturl")){
			return ConfigHelper.getConfig("gamereporturl");
		}else{
			return "";
		}
	}
	
	@Override
	public void extrascallback(String cbMethod, String info) {
	}

	public String getChannelResPath() {
		return "";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("onCreate", "DefaultChannelAgent-->onCreate");
		// The cast requires the current activity to be a JunyouPlayerActivity; any other type
		// throws ClassCastException here, which this method does not catch.
		JunyouPlayerActivity activity = (JunyouPlayerActivity)ActivityManager.getActivity();
		activity.InitUnity();
	}
}
