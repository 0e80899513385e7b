/*
 * Fallback agent used when no channel class is configured: initialize reports success at once,
 * login and logout go straight to the listener, and only clipboard copy and the "gamereporturl"
 * lookup are supported.
 */
package com.almeza.channel;

final class DefaultChannelAgent extends ChannelAgent {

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
		// The key, not functionName, is passed as the selector, so commonUToS(any,
		// "copytexttosdk", "abc") copies "abc".
		copyTextToClipboard(key, value);      //支持复制到剪切板
	}


	@Override
	public String getSdkInfo(String key) {
		// key must be non-null; any other key yields an empty string.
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
}
