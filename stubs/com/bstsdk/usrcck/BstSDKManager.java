// Stand-in for the channel SDK (sign-in and billing can't be had here). It logs under the tag
// "BstSDKManager", signs in one user id a run, and never takes a payment: every recharge is
// answered with sdk_recharge_fail.
package com.bstsdk.usrcck;

import android.app.Activity;
import android.util.Log;

import com.bstsdk.usrcck.model.GameRoleData;
import com.bstsdk.usrcck.model.OrderInfo;
import com.bstsdk.usrcck.units.GCallback;

import java.util.UUID;

public final class BstSDKManager {
    private static final String TAG = "BstSDKManager";
    private static BstSDKManager instance;
    private final String uid = UUID.randomUUID().toString();
    private GCallback callback;

    public static BstSDKManager getInstance() {
        if (instance == null) {
            instance = new BstSDKManager();
        }
        return instance;
    }

    public void init(Activity activity, GCallback callback) {
        this.callback = callback;
        Log.i(TAG, "init " + activity.getPackageName());
        callback.sdk_init_success();
    }

    public void SdkShowLogin() {
        Log.i(TAG, "SdkShowLogin uid=" + uid);
        callback.sdk_login_success(uid);
    }

    public void SdkLogout() {
        Log.i(TAG, "SdkLogout");
        callback.sdk_logout();
    }

    public void SdkShowRecharge(GameRoleData roleData, OrderInfo orderInfo, String tm, String sign) {
        Log.i(TAG, "SdkShowRecharge order=" + orderInfo + " role=" + roleData + " tm=" + tm + " sign=" + sign);
        callback.sdk_recharge_fail(-1, "unpaid");
    }

    public void SdkUploadGameRoleInfo(GameRoleData roleData) {
        Log.i(TAG, "SdkUploadGameRoleInfo " + roleData);
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onBackPressed() {
    }
}
