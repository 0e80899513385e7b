package com.almeza.channel;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.almeza.android.ActivityManager;

/**
 * Reads the config entries, which are the application's meta-data in the manifest.
 */
public final class ConfigHelper {

	/**
	 * Returns the value as text (aapt stores numbers and booleans typed), or null when the key is
	 * missing. Throws NullPointerException if no activity has been set.
	 */
	public static String getConfig(String key) {
		Activity activity = ActivityManager.getActivity();
		try {
			Bundle metaData = activity.getPackageManager().getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object value = metaData == null ? null : metaData.get(key);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getChannelID() {
		return getConfig("channel_id");
	}

	public static String getChannelInitUrl() {
		return getConfig("channel_init_url");
	}
}
