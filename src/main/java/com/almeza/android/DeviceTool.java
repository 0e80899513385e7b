/*
 * Static helpers that act on the activity held by ActivityManager: building a device identifier
 * through a chain of fallbacks, logging signing-key hashes, reading the version code, controlling
 * window brightness, measuring the screen notch, ending the process and launching APK
 * installation. Notch measurement runs hasNotchScreen to pick a type code, then getNotchScreen
 * prefers the platform DisplayCutout insets and falls back to a per-type size only when those give
 * nothing. Several vendor checks are gated on ConfigHelper.getConfig values and call hidden
 * platform classes by reflection, treating any failure as "no notch". Most methods dereference
 * ActivityManager.getActivity() without a null check, so setActivity must already have run.
 */
package com.almeza.android;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.almeza.channel.ConfigHelper;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.UUID;

import static android.Manifest.permission.READ_PHONE_STATE;

public final class DeviceTool {

    /**
     * Notch type codes returned by hasNotchScreen and matched by the switch in getNotchScreen.
     */
    public static final int ANDROID_P = 0;
    public static final int HUAWEI = 1;
    public static final int OPPO = 2;
    public static final int VIVO = 3;
    public static final int MIUI = 4;
    /**
     * Negative so that getNotchScreenHeight can tell "no notch" apart from every real type with a
     * single >= 0 test.
     */
    public static final int NONE = -1;
    /**
     * Feature codes passed to FtFeature.isFeatureSupport; the notch check and the fillet check
     * each send one of them.
     */
    private static final int VIVO_FILLET = 0x00000008;
    private static final int VIVO_NOTCH  = 0x00000020;

    /**
     * Tries up to four sources in turn, each only while deviceFlag is still empty, "null" or "0":
     * the telephony device id (needs READ_PHONE_STATE), ANDROID_ID, the MAC value plus CPU serial,
     * and finally a UUID from hash codes. Each stage sits in its own try, so a failure logs and
     * leaves deviceFlag as the previous stage left it.
     */
    public static String getDeviceID(){
        Log.e("YSW", "DeviceTool -->getDeviceID");
        // Starts empty so the += below appends onto "" instead of onto null.
        String deviceFlag="";
        //获取activity对象
        Activity unityActivity = ActivityManager.getActivity();
        //获取context对象
        Context context=unityActivity.getBaseContext();
        //获取手机电话和信息
        TelephonyManager telephonyManager = null;
        try {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if  (ActivityCompat.checkSelfPermission(context, READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                if (telephonyManager.getDeviceId() != null && !telephonyManager.getDeviceId().equals("")){
                    deviceFlag += telephonyManager.getDeviceId();
                }else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Only reached when the plain getDeviceId() gave null or ""; asks for the
                        // id of slot 0. A null result still becomes the text "null" through +=,
                        // which the next stage treats as empty.
                        deviceFlag += telephonyManager.getDeviceId(0);
                    }
                }
            }
            } catch (Exception e) {
            Log.e("YSWDeviceTool-TELEPHONY", e.getMessage());
            }
            try {
            // The "null" text test is needed because concatenating a null id, as on the line
            // below, yields the four-character string "null" rather than an empty one.
            if (TextUtils.isEmpty(deviceFlag) || deviceFlag.equals("null") || deviceFlag.equals("0")) {
                String androidId = Settings.Secure.getString(unityActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
                deviceFlag = "" + androidId;
            }
            } catch (Exception e) {
            Log.e("YSWDeviceTool-androidId", e.getMessage());
            }
            //用于无手机设备
            try {
            if (TextUtils.isEmpty(deviceFlag) || deviceFlag.equals("null") || deviceFlag.equals("0")) {
                String macAndCpu = DeviceInfo.getMac(unityActivity);
                String serial = DeviceInfo.getCPUSerial();
                // A MAC equal to the fixed value 02:00:00:00:00:00 is not used; the flag then
                // stays empty for the last stage.
                if(!macAndCpu.equals("02:00:00:00:00:00")){
                    // Result shape is "<mac>|<serial>".
                    deviceFlag = macAndCpu+"|"+serial;
                }
            }
            }catch (Exception e)
            {
            Log.e("YSW DeviceTool-mac", e.getMessage());
            }
            //如果deviceFlag为空，就去获取另外两个ID
            try {
            // The last stage also needs READ_PHONE_STATE; telephonyManager is null here if
            // getSystemService threw earlier, which the catch below absorbs.
            if ((TextUtils.isEmpty(deviceFlag) || deviceFlag.equals("null") || deviceFlag.equals("0")) && (ActivityCompat.checkSelfPermission(context, READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
                        final String tmDevice, tmSerial, androidId;
                        tmDevice = telephonyManager.getDeviceId();
                        tmSerial = telephonyManager.getSimSerialNumber();
                        androidId = Settings.Secure.getString(unityActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
                        // High 64 bits come from the ANDROID_ID hash; low 64 bits pack the
                        // device-id hash in the top half and the SIM-serial hash in the bottom
                        // half. The 0xffffffffL mask stops sign extension: a serial hash of -1
                        // would otherwise become all ones and wipe out the device-id half, while
                        // masked it is 0x00000000FFFFFFFF. Any null input throws here and leaves
                        // deviceFlag unchanged.
                        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
                        deviceFlag = deviceUuid.toString();
            }
            }catch (Exception e)
            {
            Log.e("YSW DeviceTool-ANDROID", e.getMessage());
            }
        Log.e("YSW", "DeviceTool -->getDeviceID="+deviceFlag);
        return deviceFlag;
    }
    /**
     * Logs the Base64 SHA-1 digest of each signing certificate, one log line per signature; any
     * failure, including a null activity, is silently ignored.
     */
    public static void printtKeyHash()
    {
        try {
            Activity activity = ActivityManager.getActivity();
            PackageInfo info = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A new digest per signature keeps the hashes of different certificates from
                // mixing.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("YSW KeyHash", Base64.encodeToString(md.digest(),
                        Base64.DEFAULT));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns the numeric versionCode as text, or "0" when anything fails, including a null
     * activity.
     */
    public static String getVersion() {
        try {
            Activity activity = ActivityManager.getActivity();
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return String.valueOf(packageInfo.versionCode);
        } catch (Exception e) {
            return "0";
        }
    }


    /**
     * Posts the shutdown to the UI thread; the runnable looks the activity up again when it runs
     * rather than using the captured one.
     */
    public static void finish() {
        Log.e("YSW unity", "DeviceTool.finish()");
        final Activity activity = ActivityManager.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityManager.getActivity().finish();
                // finish() only schedules teardown, and exit(0) ends the process right after, so
                // the activity's later callbacks are not waited for.
                System.exit(0);
            }
        });
    }

    /**
     * Window attributes must be changed on the UI thread, hence the post. Values 0 to 1 override
     * the window brightness; a negative value hands control back to the user's system setting.
     */
    public static void setScreenBrightness(final float brightness) {
        Activity activity = ActivityManager.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = ActivityManager.getActivity();
                Window window = activity.getWindow();
                // getAttributes hands back the window's parameters, but changes take effect only
                // after setAttributes is called with them.
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.screenBrightness = brightness;
                window.setAttributes(layoutParams);
            }
        });
    }
    /**
     * Reports the window override, not the system setting; until setScreenBrightness is used it
     * holds the platform default of a negative "no override" value.
     */
    public static float getScreenBrightness()
    {
        Activity activity = ActivityManager.getActivity();
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        return layoutParams.screenBrightness;
    }

    /**
     * Scales the system brightness setting from 0..255 to 0..1, e.g. 102 gives 0.4. Returns 0 when
     * the setting cannot be read.
     */
    public static float getUserScreenBrightness(){
        float result = 0;
        Activity activity = ActivityManager.getActivity();
        ContentResolver contentResolver = activity.getContentResolver();
        try {
            int normal = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
            result = normal/255f;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static float getNotchScreenHeight(){
        float statusBarHeight = 0;
        Activity activity = ActivityManager.getActivity();
        int notchtype = hasNotchScreen(activity);
        // NONE (-1) skips measurement and the result stays 0; every real type code is zero or
        // more.
        if (notchtype >= 0)
        {
            statusBarHeight = getNotchScreen(activity,notchtype);
        }
        LOGS("getNotchScreenHeight = "+ statusBarHeight +"    SDK_INT = "+Build.VERSION.SDK_INT);
        return statusBarHeight;
    }

    /**
     * Checks run in a fixed order and the first match wins, so a device passing a vendor check
     * never reaches the DisplayCutout check. Each vendor check first needs its ConfigHelper value,
     * so with those absent only ANDROID_P or NONE can come back.
     */
    public static int hasNotchScreen(Activity activity)
    {
        if(hasNotchAtHuawei(activity.getApplication())) {
            return HUAWEI;
        }
        if(hasNotchAtOPPO(activity.getApplication())) {
            return OPPO;
        }
        if(hasNotchAtVivo(activity.getApplication())) {
            return VIVO;
        }
        if(hasNotchAtMIUI(activity.getApplication())) {
            return MIUI;
        }
        if (getDisplayCutout(activity) != null) {
            return ANDROID_P;
        }

        return NONE;
    }
    public static int getNotchScreen(Activity activity, int notchType)
    {
        // The platform cutout size always wins when positive; the per-type branch runs only when
        // it is zero, as on releases before P or before the view is attached.
        int notchSize = getNotchSizeAndroidP(activity);
        if (notchSize <= 0)
        {
            switch (notchType)
            {
                case ANDROID_P:
                    break;
                case HUAWEI:
                    notchSize = getNotchSizeHuawei(activity);
                    break;
                case OPPO:
                    notchSize = getNotchSizeOppo(activity);
                    break;
                case VIVO:
                    notchSize = getNotchSizeVivo(activity);
                    break;
                case MIUI:
                    notchSize = getNotchSizeMiui(activity);
                    break;
                default:
                    break;
            }
        }
        LOGS("getNotchScreen : notchType = " + notchType +"     notchSize = "+ notchSize);
        return notchSize;
    }

    /**
     * Returns the largest of the four safe insets so the answer holds in any orientation. Example:
     * top 0, bottom 0, left 80, right 0 gives 80. Returns 0 below API P, when no cutout exists, or
     * when the insets are not yet available.
     */
    public static int getNotchSizeAndroidP(Activity activity) {
        int safe = 0;
        View rootView = activity.getWindow().getDecorView();
        if (rootView != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // getRootWindowInsets is null until the decor view is attached to a window,
                    // which leaves the result at 0.
                    WindowInsets windowInsets = rootView.getRootWindowInsets();
                    if (windowInsets != null) {
                        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                        if (displayCutout != null) {
                            LOGS("VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
                            int safeTop = displayCutout.getSafeInsetTop();
                            int safeBottom = displayCutout.getSafeInsetBottom();
                            int safeLeft = displayCutout.getSafeInsetLeft();
                            int safeRight = displayCutout.getSafeInsetRight();
                            LOGS("getNotchSizeAndroidP safeTop = " + safeTop +"    safeBottom = "+ safeBottom +"    safeLeft = "+ safeLeft +"    safeRight = "+safeRight);
                            if (safeTop < safeBottom)
                            {
                               safeTop = safeBottom;
                            }
                            if (safeTop < safeLeft)
                            {
                                safeTop = safeLeft;
                            }
                            if (safeTop < safeRight)
                            {
                                safeTop = safeRight;
                            }
                            LOGS("getNotchSizeAndroidP safe = " + safeTop);
                            return safeTop;
                        }
                    }
                }
            } catch (Exception e) {
                LOGS("getNotchScreen catch : " + e);
            }

        }
        return safe;
    }

    /**
     * Looks up the framework's status_bar_height dimension; getIdentifier returns 0 when it does
     * not exist, which leaves the result at 0.
     */
    private static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
            LOGS("getStatusBarHeight resourceId = "+ resourceId +"    result = "+ result);
        } catch (Exception e) {
            LOGS("getStatusBarHeight catch : " + e);
        }
        return result;
    }

    private static void LOGS(String str)
    {
        Log.e("YSW NotchScreen", str);
    }

    /**
     * Same lookup path as getNotchSizeAndroidP, but only reports whether a cutout exists; always
     * null below API P.
     */
    private static DisplayCutout getDisplayCutout(Activity activity) {
        View rootView = activity.getWindow().getDecorView();
        if (rootView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowInsets windowInsets = rootView.getRootWindowInsets();
                if (windowInsets != null) {
                    if (windowInsets.getDisplayCutout() != null) {
                        return windowInsets.getDisplayCutout();
                    }
                }
            }
        }
        return null;
    }

    private static boolean hasNotchAtHuawei(Context context) {
        try {
            // Only the exact string "true" enables the check. If getConfig returns null, equals
            // throws and the catch below returns false.
            if(!ConfigHelper.getConfig("android.notch_support").equals("true"))
            {
                return false;
            }else {
                LOGS("hasNotchAtHuawei android.notch_support is true");
            }
        } catch (Exception e) {
            LOGS("hasNotchAtHuawei android.notch_support not found");
            return false;
        }
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The method is static, so the class object passed as receiver is ignored by
            // reflection.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            LOGS("hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LOGS("hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            LOGS("hasNotchAtHuawei Exception");
        } finally {
            // Returning from finally makes the result false after any failure and suppresses
            // whatever was thrown.
            return ret;
        }
    }

    public static int getNotchSizeHuawei(Context context)
    {
        // Stays {0, 0} if the reflective call fails, so the result falls back to 0.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
            LOGS("getNotchSize ret[0] = "+ ret[0] +"  ret[1] = "+ ret[1]);
        } catch (ClassNotFoundException e) {
            LOGS("getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LOGS("getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            LOGS("getNotchSize Exception");
        } finally {
            // Only the second element of the returned array is used as the notch size.
            return ret[1];
        }
    }

    private static boolean hasNotchAtVivo(Context context) {
        boolean ret = false;
        try {
            float maxAspect = Float.parseFloat(ConfigHelper.getConfig("android.max_aspect"));
            LOGS("hasNotchAtVivo maxAspect = "+ maxAspect);
            // Written as a negated >= so a NaN aspect is rejected as well; "1.9" returns false,
            // "2.1" continues to the feature query. A null config value makes parseFloat throw and
            // also returns false.
            if(!(maxAspect >= 2.0f))
            {
                return false;
            }
        } catch (Exception e) {
            LOGS("hasNotchAtVivo maxAspect not found ");
            return false;
        }
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(FtFeature, VIVO_NOTCH);
        } catch (ClassNotFoundException e) {
            LOGS("hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LOGS("hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            LOGS("hasNotchAtVivo Exception");
        } finally {
            return ret;
        }
    }

    /**
     * Unlike hasNotchAtVivo there is no config gate, and its log lines reuse the hasNotchAtVivo
     * labels.
     */
    public static boolean hasFilletAtVivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(FtFeature, VIVO_FILLET);
        } catch (ClassNotFoundException e) {
            LOGS("hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LOGS("hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            LOGS("hasNotchAtVivo Exception");
        } finally {
            return ret;
        }
    }

    public static int getNotchSizeVivo(Context context)
    {
        // Uses the status bar height as the notch height for the VIVO type.
        return getStatusBarHeight(context);
    }

    private static boolean hasNotchAtOPPO(Context context) {
        try {
            float maxAspect = Float.parseFloat(ConfigHelper.getConfig("android.max_aspect"));
            LOGS("hasNotchAtOPPO maxAspect = "+ maxAspect);
            if(!(maxAspect >= 2.0f))
            {
                return false;
            }
        } catch (Exception e) {
            LOGS("hasNotchAtOPPO maxAspect not found ");
            return false;
        }
        try {
            // Reports a notch when the package manager lists this system feature; any error counts
            // as no notch.
            return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            LOGS("hasNotchAtOPPO Error : " + e);
        }
        return false;
    }
    public static int getNotchSizeOppo(Context context)
    {
        // Uses the status bar height as the notch height for the OPPO type.
        return getStatusBarHeight(context);
    }

    private static boolean hasNotchAtMIUI(Context context) {
        int result = 0;
        try {
            String notchConfig= ConfigHelper.getConfig("notch.config");
            LOGS("hasNotchAtMIUI notchConfig = "+ notchConfig);
            // The system property is read only when the config text contains "landscape";
            // otherwise result stays 0 and the answer is false.
            if(notchConfig.contains("landscape")) {
                try {
                    ClassLoader classLoader = context.getClassLoader();
                    Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
                    Method get = SystemProperties.getMethod("getInt", String.class, int.class);
                    // Reads the property through the hidden SystemProperties.getInt, defaulting to
                    // 0 when unset.
                    result = (int) get.invoke(SystemProperties, "ro.miui.notch", 0);
                } catch (ClassNotFoundException e) {
                    LOGS("hasNotchAtMIUI ClassNotFoundException");
                } catch (NoSuchMethodException e) {
                    LOGS("hasNotchAtMIUI NoSuchMethodException");
                } catch (IllegalAccessException e) {
                    LOGS("hasNotchAtMIUI IllegalAccessException");
                } catch (IllegalArgumentException e) {
                    LOGS("hasNotchAtMIUI IllegalArgumentException");
                } catch (InvocationTargetException e) {
                    LOGS("hasNotchAtMIUI InvocationTargetException");
                }
            }
        } catch (Exception e) {
            LOGS("hasNotchAtMIUI notch.config not found");
        }
        // Only a property value of exactly 1 counts as a notch.
        return (result == 1);
    }

    /**
     * Reads the framework notch_height dimension and falls back to the status bar height when it
     * is missing or 0.
     */
    public static int getNotchSizeMiui(Context context) {
        int result = 0;
        try {
            int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
            LOGS("getNotchSizeMiui resourceId = "+ resourceId +"   result = "+ result);
        } catch (Exception e) {
            LOGS("getNotchSizeMIUI Error : " + e);
        }
        if (result == 0) {
            result = getStatusBarHeight(context);
            LOGS("getNotchSizeMIUI getStatusBarHeight : " + result);
        }
        return result;
    }

    /**
     * From API O the user grants install permission per app, so the check comes first; below O the
     * installer is started directly. Does nothing but log when no activity is held.
     */
    public static void installApk(String apkpath) {
        final Activity thisActivity = ActivityManager.getActivity();
        if (thisActivity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.i("YSW","installApk SDK_INT >= Build.VERSION_CODES.O");
                boolean installAllowed;
                try{
                    installAllowed= thisActivity.getPackageManager().canRequestPackageInstalls();
                    if(installAllowed == false)
                    {
                        Log.i("YSW","installAllowed == false");
                        Uri uri = Uri.parse("package:" + thisActivity.getPackageName());
                        Intent settingsIntent = new Intent( Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri);
                        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Log.i("YSW","startActivity Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES=="+uri.toString());
                        // Opens this app's "install unknown apps" settings page, then starts the
                        // installer straight away without waiting for the user's choice.
                        thisActivity.startActivity(settingsIntent);
                        Log.i("YSW","startActivity Settings==startinstallApk1");
                        startinstallApk(apkpath);
                        Log.i("YSW","startActivity Settings==startinstallApk2");
                    }else{
                        Log.i("YSW","installAllowed == true");
                        startinstallApk(apkpath);
                    }
                }catch (Exception e){
                    // Any exception on this path, including one thrown by startinstallApk, is
                    // logged and not rethrown.
                    Log.i("YSW","installApk catch-->"+e.getStackTrace());
                }
            }
            else
            {
                Log.i("YSW","installApk SDK_INT < Build.VERSION_CODES.O");
                startinstallApk(apkpath);
            }
        }else {
            Log.i("YSW","installApk activity is null!");
        }
    }

    /**
     * Returns silently when the file does not exist. The install intent is started from the
     * activity held by ActivityManager.
     */
    public static void startinstallApk(String filepath) {
        Log.i("YSW","startinstallApk");
        Uri uri;
        File file = new File(filepath);
        Log.i("YSW","apkpath："+filepath);
        Log.i("YSW","apk保存地址："+file.getAbsolutePath());
        if (!file.exists()){
            Log.i("YSW","apk保存地址："+"无效地址");
            return;
        }
        Log.i("YSW","开始安装:"+filepath);
        Intent installApkIntent= new Intent( Intent.ACTION_VIEW);
        Activity activity=ActivityManager.getActivity();
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
                Log.i("YSW","startinstallApk FileProvider");
                Log.i("YSW","fileprovider2--->"+activity.getPackageName()+".fileprovider");
                // The authority is the package name plus ".fileprovider"; getUriForFile throws
                // IllegalArgumentException if no provider with that authority covers the file, and
                // nothing here catches it.
                uri = FileProvider.getUriForFile(activity, activity.getPackageName()+".fileprovider", file);
            }else {
                Log.i("YSW","startinstallApk Uri.fromFile");
                uri = Uri.fromFile(file);
            }
            Log.i("YSW","startinstallApk setDataAndType");
            // setFlags replaces all earlier flags; the grant flags let the installer open the
            // content URI, and NEW_TASK lets it start in its own task.
            installApkIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            // The package-archive MIME type is what routes this view intent to the system
            // installer.
            installApkIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            Log.i("YSW","startinstallApk startActivity");
            installApkIntent.addCategory(Intent.CATEGORY_DEFAULT);
            Log.i("YSW","startinstallApk startActivity start");
            activity.startActivity(installApkIntent);
            Log.i("YSW","startinstallApk startActivity ok");
        }else {
            Log.i("YSW","startinstallApk activity is null!");
        }
    }
}
