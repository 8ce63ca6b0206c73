/*
 * Wraps a Downjoy client in a lazily created singleton that drives login, logout, token refresh
 * and profile lookup, and reports login results to a PlatformsInfo callback. initIVGDownjoy must
 * run first: it stores the context, callback and game name and builds a Handler on the main
 * looper. login() posts an empty message to that handler, which opens the login dialog on the main
 * thread. When the dialog completes, getInfo sends the saved user data to getMe as JSON; a cancel
 * or an error calls loginError instead. logout and tokenRefresh only show an alert with the
 * outcome.
 */
package com.norderia.downjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norderia.sns.platforms.helper.IVGSnsConfig;
import com.norderia.sns.platforms.helper.PlatformsHelper;
import com.norderia.sns.platforms.utils.IVGUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class IVGDownjoy {

	/**
	 * Holds the one instance handed out by sharedIVGDownjoy, created on its first call.
	 */
	private static IVGDownjoy ivgDownjoy = null;
	final Downjoy downjoy = new Downjoy(IVGSnsConfig.DOWNJOY_APP_ID,
											IVGSnsConfig.DOWNJOY_APP_SECRET);
	private Context context = null;
	private Handler handler = null;
	private IVGUtils.PlatformsInfo platformsInfo = null;
	private String gameName = "";
	/**
	 * Package-private, so code outside this package has to go through sharedIVGDownjoy.
	 */
	IVGDownjoy() {}
	
	public static IVGDownjoy sharedIVGDownjoy() {
		if (ivgDownjoy == null) {
			ivgDownjoy = new IVGDownjoy();
		}
		return ivgDownjoy;
	}
	
	public void initIVGDownjoy (final Activity act,final String gid,final String gameName,final IVGUtils.PlatformsInfo info) {
		
		context = act;
		
		platformsInfo = info;
	
		this.gameName = gameName;
		
		// Bound to the main looper so the dialog opens on the UI thread, whatever thread calls
		// login.
		handler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				super.handleMessage(message);
				if (downjoy == null) {
					System.out.println("login downjoy == null 30");
				} else {
					downjoy.dialog(context, "/open/login.html", gameName, new DialogListener() {
					
					public void onCannel() {
						System.out.println("onCannel");
						if (platformsInfo != null) {
							platformsInfo.loginError(PlatformsHelper.DOWNJOY, false);
						}
					}

					public void onComplete(Bundle values) {
						System.out.println("mid:"+values.getString("mid")+"\ntoken"+values.getString("token"));
						// The bundle is only printed; getInfo reads mid and username from shared
						// preferences rather than from these values.
						getInfo();
					}

					public void onDownjoyError(DownjoyError e) {
						Util.alert(context, "onDownjoyError:"+e.getMessage());
						if (platformsInfo != null) {
							platformsInfo.loginError(PlatformsHelper.DOWNJOY, false);
						}
					}

					public void onError(DialogError e) {
						
						Util.alert(context, "onError:"+e.getMessage());
						if (platformsInfo != null) {
							platformsInfo.loginError(PlatformsHelper.DOWNJOY, false);
						}
					}

				});
				}

			}
		};
	}
	
	/*Call me on your login event in the activity	.
	 * */
	public void login() {
		// Needs initIVGDownjoy first; before that handler is null and this call throws
		// NullPointerException.
		handler.sendEmptyMessage(0);

	}
	
	public void logout() {
		downjoy.logoutToken(context, new ServiceListener() {
			public void onComplete(Bundle values) {
				Util.alert(context, "logout ok");
			}
			public void onDownjoyError(DownjoyError e) {
				Util.alert(context, "onError:"+e.getMessage());
			}
			public void onError(Error e) {
				Util.alert(context, "onError:"+e.getMessage());
			}
			
		});
	}
	
	/**
	 * Builds e.g. {"uid":"42","name":"ann","face":""} from the stored mid "42" and username "ann".
	 * org.json's put drops a key whose value is null, so a missing stored value leaves that key
	 * out.
	 */
	public void getInfo() {

		String mid = Util.getValueFromSharedPreferencesSave("dj_prefix_mid",context);
		String username = Util.getValueFromSharedPreferencesSave("dj_prefix_username",context);
	System.out.println("get from share preference info: mid="+mid+"  username:"+username);	
		try {
			JSONObject infoJson = new JSONObject();
			infoJson.put("uid", mid);
			infoJson.put("name", username);
			infoJson.put("face", "");
		
			if (platformsInfo != null) {
				// The JSON goes out only when a callback was given at init; the third argument is
				// always empty here.
				platformsInfo.getMe(PlatformsHelper.DOWNJOY,infoJson.toString(),"");
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public void tokenRefresh() {
		downjoy.refreshToken(context, new ServiceListener() {
			public void onComplete(Bundle values) {
				Util.alert(context, "referesh token ok");
			}
			public void onDownjoyError(DownjoyError e) {
				Util.alert(context, "onError:"+e.getMessage());
			}
			public void onError(Error e) {
				Util.alert(context, "onError:"+e.getMessage());
			}
			
		});
	}
	
	
	
}
