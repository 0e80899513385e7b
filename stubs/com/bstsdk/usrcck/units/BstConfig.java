// Stand-in for the channel SDK's config constants (the channel SDK can't be had here).
package com.bstsdk.usrcck.units;

public final class BstConfig {
    public static String APP_ID = "1";
}
