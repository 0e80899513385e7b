/*
 * Checks DeviceTool against the launched activity, with Robolectric shadows setting telephony,
 * secure and system settings, package signatures, system properties, package features and install
 * permission. It also intercepts process exit. Each test launches afresh through TestApp.launch,
 * so static state from other tests does not carry over. Together the tests pin the fallback order
 * of the device id, the key-hash log format, brightness scaling, notch detection through vendor
 * markers, the two-step APK install, and the order of finish then exit.
 */
package com.almeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.almeza.TestApp;
import com.almeza.unity.JunyouPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.security.MessageDigest;
import java.security.Permission;
import java.util.List;
import java.util.UUID;

/** DeviceTool called as the Unity game calls it, on the launched app's activity. */
@RunWith(RobolectricTestRunner.class)
public class DeviceToolTest {
    private JunyouPlayerActivity activity;
    private ShadowPackageManager packageManager;

    @Before
    public void launch() throws Exception {
        activity = TestApp.launch();
        // Kept as a shadow so tests can set signatures, features and install permission on the
        // activity's package manager.
        packageManager = shadowOf(activity.getPackageManager());
    }

    @Test
    public void deviceIdIsAndroidIdThenFallsBack() {
        ContentResolver resolver = activity.getContentResolver();
        // Sets both an ANDROID_ID and a telephony device id, so the next two asserts show which
        // one wins without and with READ_PHONE_STATE.
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("865166023456789");
        // Telephony is read only with READ_PHONE_STATE.
        assertEquals("9774d56d682e549c", DeviceTool.getDeviceID());
        shadowOf(activity.getApplication()).grantPermissions(READ_PHONE_STATE);
        // Once the permission is granted, the telephony device id takes precedence over
        // ANDROID_ID.
        assertEquals("865166023456789", DeviceTool.getDeviceID());

        // ANDROID_ID "0": the MAC and CPU serial, or when no MAC can be read, the UUID.
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "0");
        // With an empty device id the telephony value gives nothing usable either. The SIM serial
        // still feeds the UUID branch.
        shadowOf(telephony).setDeviceId("");
        shadowOf(telephony).setSimSerialNumber("89860000");
        String mac = DeviceInfo.getMac(activity);
        // The expected value depends on whether the host exposes wlan0. If getMac returns its
        // fixed fallback, the expected value is a UUID: the ANDROID_ID hash is its high long, the
        // device-id hash fills the upper 32 bits of the low long, and the SIM-serial hash fills
        // the lower 32 bits. That last hash is masked with 0xffffffffL so a negative int does not
        // sign-extend over the upper half. Otherwise the expected value is the MAC and CPU serial
        // joined by a pipe.
        String expected = mac.equals("02:00:00:00:00:00")
                ? new UUID("0".hashCode(), ((long) "".hashCode() << 32) | ("89860000".hashCode() & 0xffffffffL)).toString()
                : mac + "|" + DeviceInfo.getCPUSerial();
        assertEquals(expected, DeviceTool.getDeviceID());
    }

    @Test
    public void versionAndKeyHashesComeFromPackage() throws Exception {
        // getVersion is expected to give "3" for the package under test.
        assertEquals("3", DeviceTool.getVersion());

        Signature[] signatures = {new Signature("0102"), new Signature("0a0b")};
        // The Signature constructor parses hex, so the two signatures are the bytes 01 02 and 0a
        // 0b.
        packageManager.getInternalMutablePackageInfo(activity.getPackageName()).signatures = signatures;
        DeviceTool.printtKeyHash();
        // Each signature is logged in order under "YSW KeyHash" as Base64 of its SHA-1 digest.
        // Base64.DEFAULT ends the text with a newline, so the logged message includes it.
        assertEquals(List.of(
                Base64.encodeToString(MessageDigest.getInstance("SHA").digest(new byte[] {1, 2}), Base64.DEFAULT),
                Base64.encodeToString(MessageDigest.getInstance("SHA").digest(new byte[] {10, 11}), Base64.DEFAULT)),
                TestApp.logs("YSW KeyHash"));
    }

    @Test
    public void brightnessOfWindowAndUser() {
        // With no system brightness stored, the user brightness reads 0. The window brightness
        // given to setScreenBrightness reads back unchanged.
        assertEquals(0f, DeviceTool.getUserScreenBrightness(), 0);
        DeviceTool.setScreenBrightness(0.5f);
        assertEquals(0.5f, DeviceTool.getScreenBrightness(), 0);
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        // The system setting runs from 0 to 255 and is scaled to 0 to 1, so 128 gives 128/255,
        // about 0.502.
        assertEquals(128 / 255f, DeviceTool.getUserScreenBrightness(), 1e-6);
    }

    @Test
    public void notchHeightIsStatusBarOnlyWhenVendorFindsNotch() {
        // Reads the status bar height from the framework dimen so the expectation matches
        // Robolectric's resources. It must be positive, or the asserts could not tell a notch from
        // none.
        int statusBar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        assertTrue(statusBar > 0);
        // With no vendor marker set, the height is 0.
        assertEquals(0f, DeviceTool.getNotchScreenHeight(), 0);

        // Either marker is enough on its own. The property is set back to "0" before the system
        // feature is tried, so the last assert rests on the feature alone.
        ShadowSystemProperties.override("ro.miui.notch", "1");
        assertEquals(statusBar, DeviceTool.getNotchScreenHeight(), 0);
        ShadowSystemProperties.override("ro.miui.notch", "0");

        packageManager.setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertEquals(statusBar, DeviceTool.getNotchScreenHeight(), 0);
    }

    @Test
    public void installApkOpensSettingsWhenNotAllowedThenInstalls() throws Exception {
        File apk = new File(activity.getFilesDir(), "update.apk");
        apk.createNewFile();
        ShadowActivity shadow = shadowOf(activity);

        // Install permission has not been granted yet, so installApk is expected to open this
        // package's unknown-sources settings and then still start the install.
        DeviceTool.installApk(apk.getPath());
        // getNextStartedActivity takes the latest first: the install follows the settings.
        Intent install = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file under getFilesDir is expected as a FileProvider content URI under the package's
        // authority. The intent carries read, write and new-task flags.
        assertEquals("content://com.junyou.jytx.fileprovider/files/update.apk", install.getDataString());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_ACTIVITY_NEW_TASK, install.getFlags());
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.junyou.jytx", settings.getDataString());

        // Once installs are allowed, only the install intent starts. A path to a file that does
        // not exist starts nothing, and the queue is left empty.
        packageManager.setCanRequestPackageInstalls(true);
        DeviceTool.installApk(apk.getPath());
        assertEquals(Intent.ACTION_VIEW, shadow.getNextStartedActivity().getAction());
        DeviceTool.installApk(new File(activity.getFilesDir(), "missing.apk").getPath());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void finishEndsActivityThenExits() {
        // This security manager turns System.exit into a SecurityException that carries the
        // status, so the test JVM keeps running. The empty checkPermission lets the manager be
        // removed again afterwards.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertFalse(activity.isFinishing());
            // finish is expected to mark the activity finishing and then exit with status 0.
            assertEquals("exit 0", assertThrows(SecurityException.class, DeviceTool::finish).getMessage());
            assertTrue(activity.isFinishing());
        } finally {
            // Removed in finally so that exit is not blocked for later tests, even when an assert
            // fails.
            System.setSecurityManager(null);
        }
    }
}
