/*
 * Runs the whole flow once for a person to watch, and asserts nothing. It launches the app, starts
 * a pay-sign server at the configured URL, and registers a listener that prints each game
 * callback. It then calls initialize, login, pay, reportCreateRole and logout. Finally it prints
 * what was logged under the PaySignServer and BstSDKManager tags.
 */
package com.almeza;

import com.almeza.channel.ChannelAgent;
import com.almeza.channel.ChannelListener;
import com.almeza.channel.ConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import paysign.PaySignServer;

/**
 * The README's start: Robolectric, as the Android host, launches the manifest's launcher activity
 * with the pay-sign stand-in listening; then this does the Unity game's part. Not among the tests:
 * it runs only when named, with -Dtest=StartExample.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        TestApp.launch();
        // Launch has to come first, because getConfig reads through ActivityManager's activity and
        // the launch sets it. The try block closes the socket before the logs are printed.
        try (ServerSocket paySign = PaySignServer.start(ConfigHelper.getConfig("channel_get_pay_sign_url"))) {
            ChannelAgent agent = ChannelAgent.getInstance();
            agent.setEventListener(new ChannelListener() {
                public void onInitialized(boolean isSuccessful) { System.out.println("onInitialized " + isSuccessful); }
                public void onLogin(String args) { System.out.println("onLogin " + args); }
                public void onLogout() { System.out.println("onLogout"); }
                public void onExit() { System.out.println("onExit"); }
                public void onCommonSToU(String message, String parameters) { System.out.println("onCommonSToU " + message + " " + parameters); }
            });
            String role = "{\"ProductName\":\"60 Diamonds\",\"ProductDesc\":\"Diamonds\",\"RoleID\":\"1001\","
                    + "\"RoleName\":\"Hero\",\"Ratio\":\"10\",\"RoleLevel\":\"12\",\"ZoneID\":\"3\",\"ZoneName\":\"Zone 3\","
                    + "\"GuildName\":\"Guild\",\"Diamond\":\"50\",\"VIP\":\"1\",\"CreateTime\":\"1700000000\","
                    + "\"RechargeType\":\"1\",\"UserID\":\"77\",\"ServerThisID\":\"3\"}";
            agent.initialize();
            // Login has to come before pay: MainAgentTest shows that a pay made without a login
            // reaches neither the sign server nor the recharge.
            agent.login("");
            agent.pay(role, "", "diamond_60", 6);
            agent.reportCreateRole(role);
            agent.logout("");
            // Pay completes through work posted to the main looper, so the looper runs until a
            // recharge is logged or five seconds pass. The result is ignored.
            TestApp.idleUntil(() -> TestApp.logs("BstSDKManager").toString().contains("SdkShowRecharge"));
        }
        for (String tag : new String[] {"PaySignServer", "BstSDKManager"}) {
            for (String message : TestApp.logs(tag)) {
                System.out.println(tag + ": " + message);
            }
        }
    }
}
