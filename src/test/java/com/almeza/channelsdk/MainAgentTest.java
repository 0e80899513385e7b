/*
 * Drives MainAgent, the agent the manifest configures, through ChannelAgent as the Unity game
 * would. Each test checks what reaches the game listener and what is logged under BstSDKManager.
 * role builds the role JSON the agent parses. uid reads the uid from the latest onLogin, so it is
 * only valid after a login. The pay tests start a sign server at the configured URL and run the
 * main looper, since the recharge appears only after posted work runs.
 */
package com.almeza.channelsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.almeza.TestApp;
import com.almeza.channel.ChannelAgent;
import com.almeza.channel.ConfigHelper;
import com.almeza.unity.JunyouPlayerActivity;
import com.bstsdk.usrcck.units.BstConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.util.List;

import paysign.PaySignServer;

/** MainAgent, the manifest's agent, driven as the Unity game drives it. */
@RunWith(RobolectricTestRunner.class)
public class MainAgentTest {
    private JunyouPlayerActivity activity;
    private ChannelAgent agent;
    private final TestApp.Recorder game = new TestApp.Recorder();

    @Before
    public void launch() throws Exception {
        activity = TestApp.launch();
        agent = ChannelAgent.getInstance();
        agent.setEventListener(game);
    }

    private static String role(String roleId, String ratio) throws Exception {
        // Every value is a string, so a non-numeric Ratio can be passed to test the failure path.
        // ServerThisID 30 differs from ZoneID 3, so asserts can tell which field fills serverId.
        return new JSONObject().put("ProductName", "60 Diamonds").put("ProductDesc", "Diamonds")
                .put("RoleID", roleId).put("RoleName", "Hero").put("Ratio", ratio).put("RoleLevel", "12")
                .put("ZoneID", "3").put("ZoneName", "Zone 3").put("GuildName", "Guild").put("Diamond", "50")
                .put("VIP", "1").put("CreateTime", "1700000000").put("RechargeType", "1").put("UserID", "77")
                .put("ServerThisID", "30").toString();
    }

    private String uid() throws Exception {
        // Parses the text after "onLogin " in the last event as JSON. It throws if that event is
        // not an onLogin with a JSON argument.
        return new JSONObject(game.events.get(game.events.size() - 1).substring("onLogin ".length())).optString("uid");
    }

    @Test
    public void initializeReportsOnceAfterSdkInitAndRemovesSplash() throws Exception {
        // The player's only child at launch is the splash, so a child count of 0 means the splash
        // has been removed.
        ViewGroup player = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(List.of(), game.events);
        // Nothing reaches the game before initialize. Afterwards exactly one "onInitialized true"
        // arrives, and the splash is removed on the UI thread, so the test waits for it.
        agent.initialize();
        TestApp.idleUntil(() -> player.getChildCount() == 0);
        assertEquals(List.of("onInitialized true"), game.events);
        assertEquals(0, player.getChildCount());
    }

    @Test
    public void loginSignsInOnceAndSendsUid() throws Exception {
        agent.login("");
        // A second login while signed in adds no callback and no second SdkShowLogin. The SDK log
        // starts with init and the package name.
        agent.login("");
        assertEquals(1, game.events.size());
        assertEquals(List.of("init com.junyou.jytx", "SdkShowLogin uid=" + uid()), TestApp.logs("BstSDKManager"));
    }

    @Test
    public void logoutSignsOutAndAllowsLoginAgain() {
        agent.login("");
        // After logout the SDK log holds SdkLogout at index 2 and a new SdkShowLogin at index 3,
        // so logout has allowed a fresh login.
        agent.logout("");
        agent.login("");
        List<String> sdk = TestApp.logs("BstSDKManager");
        assertEquals("SdkLogout", sdk.get(2));
        assertTrue(sdk.get(3).startsWith("SdkShowLogin"));
    }

    @Test
    public void payAsksSignServerThenShowsRecharge() throws Exception {
        try (ServerSocket server = PaySignServer.start(ConfigHelper.getConfig("channel_get_pay_sign_url"))) {
            agent.login("");
            agent.pay(role("1001", "10"), "", "diamond_60", 6);
            // Waits up to five seconds for the recharge. The sign server is closed only
            // afterwards, when the try block ends.
            assertTrue(TestApp.idleUntil(() -> TestApp.logs("BstSDKManager").toString().contains("SdkShowRecharge")));
        }
        String query = TestApp.logs("PaySignServer").get(0);
        // For price 6 the sign request carries amount=600 and a cporder of "3|1001|1|77|6.0|1001|"
        // plus digits. Its fields come in name order, and sign is 32 word characters.
        assertTrue(query, query.matches("query amount=600&app_id=" + BstConfig.APP_ID
                + "&cporder=3\\|1001\\|1\\|77\\|6.0\\|1001\\|\\d+&timestamp=(\\d+)&uid=" + uid() + " sign=\\w{32} tm=\\d+"));
        // Index 2 comes after init and SdkShowLogin. The recharge uses ServerThisID 30 as serverId
        // and ZoneName as serverName.
        String recharge = TestApp.logs("BstSDKManager").get(2);
        assertTrue(recharge, recharge.startsWith("SdkShowRecharge order={cpOrderID=3|1001|1|77|6.0|1001|"));
        assertTrue(recharge, recharge.contains("goodsID=diamond_60, goodsName=60 Diamonds"));
        assertTrue(recharge, recharge.contains("role={serverId=30, serverName=Zone 3, roleId=1001"));
        // The tail is rebuilt from the logged query: "tm=…" followed by " sign=…", which is the
        // reverse of the order in the server's log line.
        assertTrue(recharge, recharge.endsWith(query.substring(query.indexOf(" tm=") + 1) + " sign="
                + query.substring(query.indexOf("sign=") + 5, query.indexOf(" tm="))));
    }

    @Test
    public void payWithBadRoleOrNoLoginRechargesNothing() throws Exception {
        // Pay without a login, pay with unparsable JSON, and pay with a non-numeric Ratio all stop
        // before asking for a sign. That is why no sign server is started here.
        agent.pay(role("1001", "10"), "", "diamond_60", 6);
        agent.login("");
        agent.pay("{not json", "", "diamond_60", 6);
        agent.pay(role("1001", "ten"), "", "diamond_60", 6);
        // A single idle pass lets any posted work run before the logs are checked.
        TestApp.idleUntil(() -> true);
        assertEquals(List.of(), TestApp.logs("PaySignServer"));
        assertFalse(TestApp.logs("BstSDKManager").toString().contains("SdkShowRecharge"));
    }

    @Test
    public void roleReportsUploadWithEventNames() throws Exception {
        // Only four SDK lines are expected: init, then uploads for create, login and level-up.
        // Both the "" and the "0" RoleID reports are dropped, enter-zone uploads nothing, and
        // logout-role only logs under Ysw. These uploads take serverId from ZoneID, so it is 3.
        agent.reportCreateRole(role("1001", "10"));
        agent.reportLoginRole(role("1001", "10"));
        agent.reportLevelUp(role("1001", "10"));
        agent.reportLoginRole(role("", "10"));
        agent.reportLevelUp(role("0", "10"));
        agent.reportEnterZone(role("1001", "10"));
        agent.reportLogoutRole(role("1001", "10"));
        List<String> sdk = TestApp.logs("BstSDKManager");
        assertEquals(4, sdk.size());
        assertTrue(sdk.get(1), sdk.get(1).matches("SdkUploadGameRoleInfo \\{serverId=3, .*roleId=1001, .*eventName=创角}"));
        assertTrue(sdk.get(2).endsWith("eventName=登录}"));
        assertTrue(sdk.get(3).endsWith("eventName=升级}"));
        assertTrue(TestApp.logs("Ysw").toString().contains("reportLogoutRole : "));
    }

    @Test
    public void backKeyAsksToExitAndCancelCloses() throws Exception {
        // With MainAgent the back key opens an exit dialog rather than calling onExit directly.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", shadowOf(dialog).getTitle().toString());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The negative button only dismisses the dialog, so the test waits on the looper until it
        // stops showing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApp.idleUntil(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void divRoundsHalfUp() {
        // div divides and rounds half up to the given scale: 2.5/2 = 1.25 becomes 1.3 at scale 1,
        // and 10/3 becomes 3.33 at scale 2. A negative scale throws IllegalArgumentException.
        assertEquals(1.3, MainAgent.div(2.5, 2, 1), 0);
        assertEquals(3.33, MainAgent.div(10, 3, 2), 0);
        assertThrows(IllegalArgumentException.class, () -> MainAgent.div(1, 3, -1));
    }
}
