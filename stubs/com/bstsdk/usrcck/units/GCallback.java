// Stand-in for the channel SDK's callback interface (the channel SDK can't be had here).
package com.bstsdk.usrcck.units;

public interface GCallback {
    void sdk_init_success();
    void sdk_init_fail();
    void sdk_login_success(String uid);
    void sdk_login_fail(int code, String message);
    void sdk_recharge_success(String message);
    void sdk_recharge_fail(int code, String message);
    void sdk_logout();
    void close_sdk_rechargewindow();
    void js_create_order_success_callback(String order);
    void show_sdk_webview();
    void show_sdk_webview_width(int width);
    void hide_sdk_loginwindow();
    void relogin();
    void exit_app();
    void show_float_view(String view);
}
