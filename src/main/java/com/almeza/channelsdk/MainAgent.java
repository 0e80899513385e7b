/*
 * Connects a game engine's channel layer to the Bst SDK. onCreate shows a splash layout, starts
 * Unity and posts SDK setup to the UI thread. initialize and the SDK's init-success callback each
 * set one of two readiness flags, and CheckCanOpenGameLoad sends the initialized event only once
 * both are set, in either order. Login and logout requests go to the SDK behind static guard flags
 * that the SDK callbacks reset, and a successful login stores the uid that pay later puts into its
 * signing query. Payments and role reports read role fields from a JSON string and hand them to
 * the SDK, and payments first fetch a sign from a configured server.
 */
package com.almeza.channelsdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bstsdk.usrcck.BstSDKManager;
import com.bstsdk.usrcck.model.GameRoleData;
import com.bstsdk.usrcck.model.OrderInfo;
import com.bstsdk.usrcck.units.BstConfig;
import com.bstsdk.usrcck.units.GCallback;
import com.junyou.jytx.R;
import com.almeza.android.ActivityManager;
import com.almeza.channel.ChannelAgent;
import com.almeza.channel.ConfigHelper;
import com.almeza.unity.JunyouPlayerActivity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class  MainAgent extends ChannelAgent {
    /**
     * Holds the raw body of the last guid response; GetServerGUID treats any non-empty body as
     * success.
     */
    public String current_game_guid = "";
    /**
     * Turned on by initialize; nothing here sets it back to false.
     */
    public	static Boolean	is_debug = false;
    /**
     * Static guard so repeated login calls open the SDK login screen once; sdk_login_success sets
     * it, while sdk_login_fail and sdk_logout clear it.
     */
    public	static Boolean	is_login= false;
    /**
     * Set when the game asks to log out, so sdk_logout can tell a game-started logout from an
     * SDK-started one; sdk_logout clears it.
     */
    public	static Boolean is_logut = false;
    /**
     * User id stored by sdk_login_success. pay substitutes it into the sign query, and while it is
     * still null String.replace throws, which pay's outer catch logs, so no payment request is
     * sent.
     */
    private String sdkUid;
    /**
     * Created by the first pay call and reused by later ones.
     */
    private RequestQueue queue;

    /**
     * Set by initialize, the engine side of the two-flag readiness check.
     */
    boolean unitycallinit =false;
    /**
     * Set by the SDK init-success callback; init failure leaves it false, so the initialized event
     * never fires.
     */
    boolean sdkcallinit =false;
	@Override
	public String getChannelID() {
		// Also used as the second field of every cp order id built in pay.
		return ConfigHelper.getChannelID();
	}

	@Override
	public String getInitUrl() {
		return ConfigHelper.getChannelInitUrl();
	}


	public void logs(String msg){
		Log.e("Ysw",msg);
	}

	@Override
	public String getSdkInfo(String data) {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//打开刘海屏支持
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			// From Android P on, fullscreen flags plus short-edges cutout mode let the layout
			// extend into the display cutout area.
			ActivityManager.getActivity().getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			WindowManager.LayoutParams lp = ActivityManager.getActivity().getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			ActivityManager.getActivity().getWindow().setAttributes(lp);
		}
		// The splash stays up until initialize calls DeleteSplash.
		ActivityManager.getActivity().setContentView(R.layout.activity_splash);
		//调用unity的相关初始化
		JunyouPlayerActivity playerActivity =(JunyouPlayerActivity)  ActivityManager.getActivity();
		playerActivity.InitUnity();

		ActivityManager.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				//初始化sdk
				initQkNotifiers();
			}
		});

	}

	@Override
	public void initialize() {
		DeleteSplash();

		// Only the exact config string "true" enables debug mode.
		if (ConfigHelper.getConfig("channel_sdk_debug").equals("true")) {
			is_debug = true;
		}

		ActivityManager.getActivity().runOnUiThread(new Runnable() {
			public void run() {

				// Marks the engine as ready. If the SDK has already succeeded, the next call sends
				// the initialized event; otherwise sdk_init_success will send it later.
				unitycallinit =true;
				CheckCanOpenGameLoad();

			}
		});
	}
	
	@Override
	public void commonUToS(String userInfo, String objBack, String mName) {

	}

	@Override
	public void login(String userInfo) {
		ActivityManager.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// Check and set run inside one UI-thread task, so several queued login calls open
				// a single login screen until a callback clears the flag.
				if(!is_login){
					is_login = true;
					logs("login ------------>>: is_login = "+is_login);
					BstSDKManager.getInstance().SdkShowLogin();
				}
			}
		});
	}
	/**
	 * Posts tokenkey as a form field to the configured guid URL. A non-empty body sends a login
	 * event carrying the token, an empty body retries at once with no limit, and a network error
	 * calls login(null), which reopens the SDK login only if is_login is false.
	 */
	private void GetServerGUID(final String tokenkey){
		// Builds a new queue on each call, and it is started explicitly after the request is
		// added.
		RequestQueue queue = Volley.newRequestQueue(ActivityManager.getActivity());
		StringRequest stringRequest = new StringRequest(Request.Method.POST,ConfigHelper.getConfig("channel_get_guid_url"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						logs("game_guid-->>>"+response);
						current_game_guid = response;
						if(current_game_guid.length() >0){

							try {
								JSONObject json = new JSONObject();
								json.put("token", tokenkey);
								triggerLoginEvent(json.toString());
								logs("\n Login 成功："+json.toString());
							} catch (Exception e) {

							}
						}else{
							logs("\n Login 服务器失败：重新调用登陆");
							// 重新获取guid
							GetServerGUID(tokenkey);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						Log.e("YSW", "Login 获取参数错误");
						login(null);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("tokenkey", tokenkey);
				return params;
			}
		};
		queue.add(stringRequest);
		queue.start();
	}
	@Override
	public void logout(String userInfo) {
		ActivityManager.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// Same single-shot pattern as login; the flag stays true until sdk_logout clears
				// it.
				if(!is_logut){
					is_logut = true;

					logs("logout ------------>>: logout = "+is_logut);
					BstSDKManager.getInstance().SdkLogout();
				}
			}
		});
	}

	@Override
	public void pay(final String userInfo,String internalPrice,String productID,double amount) {
		logs("YswPay: "+userInfo);

		ActivityManager.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(userInfo);

					String itemName =json.getString("ProductName");//商品名称
					String itemDesc =json.getString("ProductDesc");//商品描述

					String RoleID = json.getString("RoleID");
					String RoleName = json.getString("RoleName");
					// The result is discarded, but a non-numeric Ratio still throws
					// NumberFormatException and stops the payment.
					Integer.parseInt(json.getString("Ratio"));
					String RoleLevel = json.getString("RoleLevel");
					String ZoneID = json.getString("ZoneID");
					String ZoneName = json.getString("ZoneName");
					String GuildName = json.getString("GuildName");
					String Diamond = json.getString("Diamond");
					String VIP = json.getString("VIP");
					String CreateTime = json.getString("CreateTime");
					String RechargeType = json.getString("RechargeType");
					String UserID = json.getString("UserID");
					String ServerThisID = json.getString("ServerThisID");

					BigDecimal bigDecimal = new BigDecimal((float)amount/100);
					// The amount is used as given; for example 6.0 gives price 6.0, which appears
					// as "6.0" inside the order id.
					float price = (float)amount;
					logs("YswPay: "+price);
					//cp的订单号:  cp的订单号不能重复（首项为游戏区服编号）
					String cpOrderId  = String.format("%s|%s|%s|%s|%s|%s|%s",ZoneID,getChannelID(),RechargeType,UserID,price,RoleID,System.currentTimeMillis());
					final OrderInfo orderInfo = new OrderInfo();//封装好的对象OrderInfo
					orderInfo.setCpOrderID(cpOrderId);//订单号
					orderInfo.setAmount(amount);//支付总金额
					// The count is fixed at 10 whatever the input.
					orderInfo.setCount(10);
					//此处写游戏内物品的信息
					orderInfo.setGoodsID(productID);
					orderInfo.setGoodsName(itemName);
					orderInfo.setGoodsDesc(itemDesc);
					// The extras field carries the same order id, so it comes back through the
					// SDK.
					orderInfo.setExtrasParams(cpOrderId);
					final GameRoleData roleData = new GameRoleData();//游戏的数据信息类
					// Server id comes from ServerThisID, while the zone name comes from ZoneName.
					roleData.setServerId(ServerThisID); //游戏区服编号
					roleData.setServerName(ZoneName);//游戏区服名称
					roleData.setRoleId(RoleID);//游戏角色id
					roleData.setRoleName(RoleName);//游戏角色名称
					roleData.setRoleLevel(RoleLevel);//游戏角色等级
					roleData.setRoleBalance(Diamond); //代币余额
					roleData.setPartyRoleId("0");//游戏角色所在帮派id
					roleData.setRolePower("0");//游戏角色战力
					roleData.setVipLevel(VIP);//游戏角色vip等级
					roleData.setRoleGender("0");//游戏角色性别
					roleData.setPartyName(GuildName);//游戏角色所在帮派名称
					roleData.setProfessionId("0");//游戏角色职业id
					roleData.setProfession("0");//游戏角色职业名称
					roleData.setFriendList("0");//游戏角色好友列表
					roleData.setEventName("充值"); //事件名称
					//金额（分）= 金额（元） * 100
					int amountInCents=(int) (price*100);

					//----------------------获取时间戳和签名sign-------------------------
					//时间戳
					String tm = String.valueOf(System.currentTimeMillis());
					// Keys are in alphabetical order, and values are inserted raw with no URL
					// encoding, so the '|' separators of the order id go into the URL as they are.
					String signFormat = "amount={amount}&app_id={app_id}&cporder={cporder}&timestamp={timestamp}&uid={uid}";
					String signQuery = signFormat
							.replace("{amount}", amountInCents+"")		 //金额（分）
							.replace("{app_id}",BstConfig.APP_ID)                 //app_id
							.replace("{cporder}",orderInfo.getCpOrderID())                  //唯一订单号
							.replace("{timestamp}",tm)                   //时间戳
							.replace("{uid}",sdkUid);                     //sdk返回的uid

					try{
						if (queue == null) queue = Volley.newRequestQueue(ActivityManager.getActivity());
						// Sends a GET with the query appended to the configured URL. Volley only
						// uses getParams for the body of POST and PUT requests, so the empty map
						// below has no effect.
						StringRequest stringRequest = new StringRequest(Request.Method.GET,ConfigHelper.getConfig("channel_get_pay_sign_url")+"?"+signQuery,

								new Response.Listener<String>() {
									@Override
									public void onResponse(String response) {
										try {
											JSONObject json = new JSONObject(response);
											Log.e("Json", json.toString());

											// The response must be JSON with both "sign" and "tm".
											// If either is missing, JSONException is printed and
											// the recharge screen is not opened.
											String game_sign = json.getString("sign");
											String tm = json.getString("tm");

											logs("game_sign-->>>" + game_sign);
											logs("tm-->>>" + tm);

											try {
												// Any SDK exception is rewrapped as
												// RuntimeException, and the surrounding catch
												// handles only JSONException, so it escapes this
												// listener.
												BstSDKManager.getInstance().SdkShowRecharge(roleData,orderInfo,tm,game_sign);
											} catch (Exception e) {
												throw new RuntimeException(e);
											}


										} catch (JSONException e) {
											e.printStackTrace();

										}
									}
								},
								new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError e) {
										// The failure is only logged; there is no retry and
										// nothing is shown.
										Log.e("YSW", "Pay 获取参数错误");
									}
								}) {
							@Override
							protected Map<String, String> getParams() throws AuthFailureError {
								Map<String, String> params = new HashMap<String, String>();
								return params;
							}
						};
						queue.add(stringRequest);
						queue.start();
					}catch (Exception ive){
						throw new RuntimeException(ive);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Converting through decimal strings avoids binary rounding noise; for example div(2,3,2)
	 * returns 0.67 with half-up rounding. A negative scale throws IllegalArgumentException, and v2
	 * of zero makes divide throw ArithmeticException.
	 */
	public static double div(double v1, double v2, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException(
					"The scale must be a positive integer or zero");
		}
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		BigDecimal c =  b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP);
		return c.doubleValue();
	}
	
	@Override
	public void onExit() {
		//弹出渠道退出界面
		ActivityManager.getActivity().runOnUiThread(new Runnable() {
			public void run() {

				// Confirming ends the whole process with System.exit(0), and cancelling only
				// closes the dialog.
				new AlertDialog.Builder(ActivityManager.getActivity()).setTitle("退出")
						.setMessage("是否退出游戏?")
						.setPositiveButton("确定",new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												System.exit(0);

											}
										})
						.setNegativeButton("取消", null).show();
			}
		});
	}

	@Override
	public void reportEnterZone(String userInfo) {
        // Only logs, but a null userInfo still throws here through toString.
        logs("reportEnterZone : " + userInfo.toString());
	}

	@Override
	public void reportCreateRole(String userInfo) {
        logs("reportCreateRole : " + userInfo.toString());

        // Type codes map to event names in submitExtraData: 0 creation, 1 login, 2 level-up.
        submitExtraData(0,userInfo);
	}

	@Override
	public void reportLoginRole(String userInfo) {
        logs("reportLoginRole : " + userInfo.toString());

        submitExtraData(1,userInfo);
	}

	@Override
	public void reportLogoutRole(String userInfo) {
        logs("reportLogoutRole : " + userInfo.toString());
	}

	@Override
	public void reportLevelUp(String userInfo) {
        logs("reportLevelUp : " + userInfo.toString());

        submitExtraData(2,userInfo);
	}

    /**
     * Reads role fields on the UI thread and uploads them to the SDK. A missing key, or an SDK
     * exception rewrapped below, is caught by the outer catch and only printed. Unlike pay, the
     * server id here is ZoneID.
     */
    private void submitExtraData(int type,String userInfo) {
        logs("type : " + type+" userInfo : "+userInfo);
        ActivityManager.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				try {
					JSONObject json = new JSONObject(userInfo);

					String RoleID = json.getString("RoleID");
					String RoleLevel = json.getString("RoleLevel");
					String RoleName = json.getString("RoleName");
					String ZoneID = json.getString("ZoneID");
					String ZoneName = json.getString("ZoneName");
					String GuildName = json.getString("GuildName");
					String CreateTime = json.getString("CreateTime");
					String Diamond = json.getString("Diamond");
					String VIP = json.getString("VIP");

					// Roles with an empty or "0" id are skipped, so nothing is uploaded before a
					// real role exists.
					if("".equals(RoleID) || "0".equals(RoleID)){
						return;
					}

					final GameRoleData roleData = new GameRoleData();//游戏的数据信息类
					roleData.setServerId(ZoneID); //游戏区服编号
					roleData.setServerName(ZoneName);//游戏区服名称
					roleData.setRoleId(RoleID);//游戏角色id
					roleData.setRoleName(RoleName);//游戏角色名称
					roleData.setRoleLevel(RoleLevel);//游戏角色等级
					roleData.setRoleBalance(Diamond); //代币余额
					roleData.setPartyRoleId("0");//游戏角色所在帮派id
					roleData.setRolePower("0");//游戏角色战力
					roleData.setVipLevel(VIP);//游戏角色vip等级
					roleData.setRoleGender("0");//游戏角色性别
					roleData.setPartyName(GuildName);//游戏角色所在帮派名称
					roleData.setProfessionId("0");//游戏角色职业id
					roleData.setProfession("0");//游戏角色职业名称
					roleData.setFriendList("0");//游戏角色好友列表

					if(type == 0) {
						roleData.setEventName("创角"); //事件名称
					} else if(type == 1) {
						roleData.setEventName("登录"); //事件名称
					} else if(type == 2) {
						roleData.setEventName("升级"); //事件名称
					} else {
						// Any type other than 0, 1 or 2 is uploaded with a placeholder event name.
						roleData.setEventName("未知");
					}
					try {
						BstSDKManager.getInstance().SdkUploadGameRoleInfo(roleData);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
    }

	@Override
	public void extrascallback(String mName, String userInfo) {

	}
	@Override
	public String getAgentID() {
		return "";
	}

	@Override
	public void onResume() {
		super.onResume();
        // Forwards resume to the SDK after the base class has handled it.
        BstSDKManager.getInstance().onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();

        // Forwards stop to the SDK after the base class stop.
        BstSDKManager.getInstance().onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onBackPressed() {
		// Shows the exit dialog and also passes the back press to the SDK.
		this.onExit();

		BstSDKManager.getInstance().onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				onExit();
			}
			break;
		}
		return false;
	}
	/**
	 * Registers the single SDK callback object, whose methods update the login, logout and
	 * readiness flags.
	 */
	private void initQkNotifiers() {
        BstSDKManager.getInstance().init(ActivityManager.getActivity(), new GCallback() {
			@Override
			public void sdk_init_success() {
				Log.i("GCallback", "初始化成功");
				sdkcallinit =true;
				CheckCanOpenGameLoad();
			}

			@Override
			public void sdk_init_fail() {
				// Only logs, so sdkcallinit stays false and the game is never told it is
				// initialized.
				Log.i("GCallback", "初始化失败");
			}

			@Override
			public void sdk_login_success(String str) {
				// Stores the uid for later signing and sends a login event with that uid and empty
				// token and channel fields.
				logs("登陆成功"+"\n\r"+ "UserID:  " + str +"\n\r"+ "Token:  " );
				sdkUid=str;
				try {
					is_login = true;
					JSONObject json = new JSONObject();
					json.put("uid", str);
					json.put("token","");
					json.put("channel", "");
					triggerLoginEvent(json.toString());
					logs("SDK Login 成功："+json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void sdk_login_fail(int code, String str) {
				// Clears the guard and reopens the login screen, so each failure brings the login
				// screen straight back.
				is_login = false;
				login(null);
			}

			@Override
			public void sdk_recharge_success(String msg) {
				logs("充值 成功："+msg);
			}

			@Override
			public void sdk_recharge_fail(int code, String str) {
			}

			@Override
			public void sdk_logout() {
				logs("注销成功");
				//服务端登出
				if (!is_logut) {
					logs("注销---------------------------------------------------");
					triggerLogoutEvent();
				}
				// Both flags are reset so the next login and logout calls get past their guards.
				is_login = false;
				is_logut = false;
			}

			@Override
			public void close_sdk_rechargewindow() {

			}

			@Override
			public void js_create_order_success_callback(String str) {

			}

			@Override
			public void show_sdk_webview() {

			}

			@Override
			public void show_sdk_webview_width(int i) {

			}

			@Override
			public void hide_sdk_loginwindow() {

			}

			@Override
			public void relogin() {
				// Always sends the logout event and leaves both flags unchanged.
				logs("relogin++++++++++++++++++++++++++++++++++++++++++++++");
				//服务端登出
				triggerLogoutEvent();
			}

			@Override
			public void exit_app() {

			}

			@Override
			public void show_float_view(String str) {

			}

		});



	}
	/**
	 * Called by each side after it sets its flag. Since neither flag is ever reset, every call
	 * made after both are true sends the initialized event again.
	 */
	public void CheckCanOpenGameLoad(){
		logs("CheckCanOpenGameLoad-->sdkcallinit="+sdkcallinit+"--->unitycallinit="+unitycallinit);
		if(sdkcallinit && unitycallinit){
			logs("CheckCanOpenGameLoad-->triggerInitializedEvent");
			try {
				triggerInitializedEvent(true);
			}catch (Exception e){
				logs("CheckCanOpenGameLoad-->triggerInitializedEvent faile-->"+e.getStackTrace());
			}

		}
	}

}
