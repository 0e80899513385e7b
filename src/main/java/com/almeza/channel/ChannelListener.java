package com.almeza.channel;

/**
 * Channel events for the game. The Unity game implements it and hands it to
 * ChannelAgent.setEventListener.
 */
public interface ChannelListener {
	void onInitialized(boolean isSuccessful);
	void onLogin(String args);
	void onLogout();
	void onExit();
	void onCommonSToU(String message, String parameters);
}
