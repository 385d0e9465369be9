/*
 * Drives the Qihoo 360 game center SDK (Matrix) through its login, switch-account, forum and exit
 * screens. Each flow puts the screen orientation and a function code into a Bundle and launches
 * ContainerActivity via Matrix.invokeActivity. The returned JSON string is handled in the
 * callback. Login state is static and shared: isLogining, mLogined and mAuthCode. Outcomes go to
 * UserWrapper.onActionResult with UserQH360.mAdapter: 0 on success, 1 on cancel or failure, and 2
 * when switching drops the current login. initSDK runs Matrix.init only once and needs an
 * Activity.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONObject;

public class QH360Wrapper {


	/**
	 * Set when a login or switch screen opens and cleared in its callback; only userLogin checks
	 * it.
	 */
	private static boolean isLogining = false;
	private static boolean mLogined = false;
	private static String mAuthCode = "";
	public static boolean mCalled = false;
	
	//360 Login state
	private static final String AUTH_DATA = "data";	// 登录成功的返回的数据，会包含授权码
	private static final String AUTH_CODE = "access_token";	// 授权码
	private static final String RESPONSE_TYPE_CODE = "code";	// 标示登陆返回授权码而不是Access Token 
	private static final String ERROR_CODE = "error_code";	// 登录返回的错误码
	private static final String EXIT_CODE = "which"; // 退出返回的错误码
	
	
	
	/**
	 * ctx is cast to Activity, so any other Context type throws ClassCastException.
	 */
	public static void initSDK(Context ctx) {
		if(!mCalled) {
			mCalled = true;
			// 加载SDK
			Matrix.init((Activity)ctx);
		}
	}
	
	public static boolean isLandscape(Context ctx) {
		Configuration con = ctx.getResources().getConfiguration();
		// 获取屏幕方向
		boolean isLandscape = Configuration.ORIENTATION_LANDSCAPE == con.orientation;

		// Any orientation other than landscape leaves the result false, so portrait and undefined
		// both count as portrait.
		if(con.orientation == Configuration.ORIENTATION_LANDSCAPE )  
        {  
            isLandscape = true;//横屏  
        }  
        else if(con.orientation == Configuration.ORIENTATION_PORTRAIT)  
        {  
            isLandscape = false;//竖屏  
        }  
		return isLandscape;
	}
	
	public static void userLogin(Context ctx) {
		
		// A second call while a login screen is pending returns silently without reporting
		// anything.
		if (isLogining) {
			return;
		}
		isLogining = true;
		

		Bundle bundle = new Bundle();// 创建一个Bundle对象，用于传递调用360SDK的方法以及参数
		bundle.putBoolean("screen_orientation", isLandscape(ctx));// 横竖屏设置，true=横屏，false=竖屏
		// 设置插件登录页面背景透明
		bundle.putBoolean("login_bg_transparent", true);
		bundle.putString("response_type", RESPONSE_TYPE_CODE);
		bundle.putInt("function_code", 257);
		Intent intent = new Intent(ctx, ContainerActivity.class);// 创建Intent对象，ContainerActivity为启动插件的类的路径
		intent.putExtras(bundle);// 传递bundle
				Matrix.invokeActivity(ctx, intent, new IDispatcherCallback() {// 调用插件
					@Override
					public void onFinished(String data) {
						isLogining = false;
						// Empty data means the screen was closed without a result, so this is
						// reported as a cancel.
						if (TextUtils.isEmpty(data)) {
							mLogined = false;
							UserWrapper.onActionResult(UserQH360.mAdapter, 1, "User Canceled");
							return; 
						} else {
							try {
								JSONObject json = new JSONObject(data);
								// A missing error_code becomes -1; only 0 counts as success.
								int errCode = json.optInt(ERROR_CODE, -1);
								switch (errCode) {
								case 0:

									mLogined = true;
									// The token comes from data.access_token. If the data object
									// is absent, the null dereference is caught below and reported
									// as "Json Parse Exception".
									mAuthCode = json.optJSONObject(AUTH_DATA).optString(AUTH_CODE);
									// 处理登录成功的逻辑
									UserWrapper.onActionResult(UserQH360.mAdapter, 0, "Login Succeed");
									break;
								default:
									mLogined = false;
									UserWrapper.onActionResult(UserQH360.mAdapter, 1, "qihoo not success");
									break;
								}
							} catch (Exception e) {
								mLogined = false;
								UserWrapper.onActionResult(UserQH360.mAdapter, 1, "Json Parse Exception");
								e.printStackTrace();
							}
						}

					}
				});

	}
	
	public static void userLogout(Context ctx) {
	}


	public static boolean isLogined() {
		return mLogined;
		
	}
	
	public static String getAuthCode() {
		// Adds a fixed suffix, e.g. code "abc" gives "abc|debug"; before login the result is "".
		return !isLogined() ? "" : mAuthCode + "|debug";
	}
	
	public static String getPayToken() {
		// Same code with no suffix, empty when not logged in.
		return !isLogined() ? "" : mAuthCode;
	}
	
	public static void switchAccount(Context ctx) {
		// The old login is dropped and reported as code 2 before the screen opens; unlike
		// userLogin, there is no check for a pending screen.
		mLogined = false;
		UserWrapper.onActionResult(UserQH360.mAdapter, 2, "User Logout");
		isLogining = true;

		// 打开登录框并且登录成功后自动关闭登录框
		Bundle bundle = new Bundle();// 创建一个Bundle对象，用于传递调用360SDK的方法以及参数
		bundle.putBoolean("screen_orientation", isLandscape(ctx));// 横竖屏设置，true=横屏，false=竖屏
		

		bundle.putInt("function_code", 258);// 切换账号
		Intent intent = new Intent(ctx, ContainerActivity.class);// 创建Intent对象，ContainerActivity为启动插件的类的路径
		intent.putExtras(bundle);// 传递bundle
				Matrix.invokeActivity(ctx, intent, new IDispatcherCallback() {// 调用插件
					@Override
					public void onFinished(String data) {
						isLogining = false;
						// Handles the result exactly as userLogin does: empty data is a cancel,
						// error_code 0 stores the new token, and anything else is a failure.
						if (TextUtils.isEmpty(data)) {
							mLogined = false;
							UserWrapper.onActionResult(UserQH360.mAdapter, 1, "User Canceled");
							return;// data为空，说明用户关闭了登陆框/异常
						} else {
							try {
								JSONObject json = new JSONObject(data);
								int errCode = json.optInt(ERROR_CODE, -1);
								switch (errCode) {
								case 0:

									mLogined = true;
									mAuthCode = json.optJSONObject(AUTH_DATA).optString(AUTH_CODE);
									// 处理登录成功的逻辑
									UserWrapper.onActionResult(UserQH360.mAdapter, 0, "Login Succeed");
									break;
								default:
									mLogined = false;
									UserWrapper.onActionResult(UserQH360.mAdapter, 1, "qihoo not success");
									break;
								}
							} catch (Exception e) {
								mLogined = false;
								UserWrapper.onActionResult(UserQH360.mAdapter, 1, "Json Parse Exception");
								e.printStackTrace();
							}
						}

					}

				});
	}

	public static void showFourm(Context ctx) {

		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandscape(ctx));
		bundle.putInt("function_code",2049);
		Intent intent = new Intent(ctx, ContainerActivity.class);
		intent.putExtras(bundle);
		// Passes no callback, so nothing is reported when the forum closes.
		Matrix.invokeActivity(ctx, intent, null);
	}
	
	
	
	public static void exitSDK(final Context ctx) {

		Bundle bundle = new Bundle();// 创建一个Bundle对象，用于传递调用360SDK的方法以及参数
		// 横竖屏设置，true=横屏，false=竖屏
		bundle.putBoolean("screen_orientation", isLandscape(ctx));
		bundle.putInt("function_code",2050);

		Intent intent = new Intent(ctx, ContainerActivity.class);// 创建Intent对象，ContainerActivity为启动插件的类的路径
		intent.putExtras(bundle);// 传递bundle
				Matrix.invokeActivity(ctx, intent, new IDispatcherCallback() {// 调用插件
					@Override
					public void onFinished(String data) {
						try {
							JSONObject json = new JSONObject(data);
							// "which" defaults to 0, which keeps the app running. Any other value
							// releases the SDK, finishes the activity and ends the process. Empty
							// or invalid data throws, is caught, and nothing happens.
							int errCode = json.optInt(EXIT_CODE, 0);
							switch (errCode) {
							case 0:

								break;
							default:
								// 针对360的退出自己需要释放一下sdk
								Matrix.destroy(ctx);
								((Activity) ctx).finish();
								System.exit(0);
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

}
