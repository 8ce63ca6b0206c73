/*
 * Static helpers, plus one native entry point, built around a single stored Activity. setActivity
 * must be called first, because most methods use that activity without checking it: they open
 * URLs, read and write the activity's private preferences, report locale, version and device data,
 * and append log lines to external storage. The login, social and payment calls are forwarded to
 * the PlatformsHelper and AlipayHelper singletons, with the activity passed along where they need
 * it. The only other shared state is the device UUID that getDeviceId caches.
 */
package com.norderia.jni;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.norderia.alipay.AlipayHelper;
import com.norderia.sns.platforms.helper.PlatformsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class JNIUtilities {
    /**
     * Null arguments are ignored, so once set it can only be replaced by another non-null
     * activity.
     */
    private static Activity activity;
    /**
     * Filled in by the first getDeviceId call and reused by every later call.
     */
    private static UUID uuid;
    
    /**
     * getShareURL compares this against "google", so with the current value it returns the second
     * URL.
     */
    private final static String CHANNEL_ID = "appchina";
    /**
     * Never instantiated; every member is static.
     */
    private JNIUtilities(){
    	// it couldn't be initialized
    }
    
    public static void setActivity(Activity act){
    	if (act != null) {
    		activity = act;
    	}
    }
    public static Activity getActivity(){
    	return activity;
    }
    
    /**
     * Works the same as viewURL: the system chooses the app for the ACTION_VIEW intent, and
     * startActivity throws ActivityNotFoundException if no app can handle it.
     */
    public static void viewMarket(String url){
    	
    	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(i);
    }
    
    public static void viewURL(String url){
    	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    	activity.startActivity(i);
    }
    
    
    /**
     * Activity.getPreferences uses a file private to this activity class, which is not the same as
     * the named file from getSharedPreferences.
     */
    public static SharedPreferences getPreferences(int mode){
    	return activity.getPreferences(mode);
    }
    
    public static SharedPreferences getSharedPreferences(String name, int mode){
    	return activity.getSharedPreferences(name, mode);
    }
    
    /**
     * True only if the package manager knows the given package; a missing one gives false.
     */
    public static boolean isPackageInstalled(String packagename){
        // Flags 0 asks for no extra data; only whether the lookup throws matters.
        try {
            activity.getPackageManager().getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    
   
    public static void ivgPurchase(String iap_id,int identfy){
    	System.out.println("1111111111111111111 product = "+ iap_id);
		// The int id goes out as its decimal string, e.g. 7 becomes "7".
		AlipayHelper.sharedAlipayHelper().goToPay(iap_id, identfy+"");
    }
	
	/**
	 * This method and the getters and putters below all use the activity's private preferences
	 * file. A getter throws ClassCastException if the key holds a value of a different type.
	 */
	public static Map<String, ?> getPreferencesAll(){
		return activity.getPreferences(Context.MODE_PRIVATE).getAll();
	}
	
	public static String getPreferencesString(String key, String defValue){
		return activity.getPreferences(Context.MODE_PRIVATE).getString(key, defValue);
	}
	
	public static int getPreferencesInt32(String key, int defValue){
		return activity.getPreferences(Context.MODE_PRIVATE).getInt(key, defValue);
	}
	
	public static long getPreferencesInt64(String key, long defValue){
		return activity.getPreferences(Context.MODE_PRIVATE).getLong(key, defValue);
	}
	
	public static float getPreferencesFloat(String key, float defValue){
		return activity.getPreferences(Context.MODE_PRIVATE).getFloat(key, defValue);
	}
	
	public static boolean getPreferencesBoolean(String key, boolean defValue){
		return activity.getPreferences(Context.MODE_PRIVATE).getBoolean(key, defValue);
	}
	
	public static boolean preferencesContains(String key){
		return activity.getPreferences(Context.MODE_PRIVATE).contains(key);
	}
	
	public static boolean putPreferencesString(String key, String value){
		// commit() writes synchronously and returns whether the write succeeded.
		return activity.getPreferences(Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
	
	public static boolean putPreferencesInt32(String key, int value){
		return activity.getPreferences(Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}
	
	public static boolean putPreferencesInt64(String key, long value){
		return activity.getPreferences(Context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}
	
	public static boolean putPreferencesFloat(String key, float value){
		return activity.getPreferences(Context.MODE_PRIVATE).edit().putFloat(key, value).commit();
	}
	
	public static boolean putPreferencesBoolean(String key, boolean value){
		return activity.getPreferences(Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
	
	public static boolean preferencesRemove(String key){
		return activity.getPreferences(Context.MODE_PRIVATE).edit().remove(key).commit();
	}
	
	public static boolean preferencesClear(){
		// Removes every key in the activity file; device_id.xml is a separate file and is kept.
		return activity.getPreferences(Context.MODE_PRIVATE).edit().clear().commit();
	}
	
	public static int getCurLanguage(){
		Resources resources = activity.getApplicationContext().getResources();
		Locale cur = resources.getConfiguration().locale;
		String strBuf = cur.toString();
		int language;

		// Exact string match: "zh_CN" gives 1 and "zh_TW" gives 2; anything else, including
		// "zh_HK" or a locale that carries a script or variant, gives 0.
		if (strBuf.equals("zh_CN"))//Chinese
		{
			language =  1;
		}else if (strBuf.equals("zh_TW")) /*traditional Chinese */
		{
			language =  2;
		}else
			language = 0;
		 
		return language;
	}
	
	public static String getFileSysLanguage(){
		// Uses the JVM default locale rather than the resources configuration and returns only the
		// language code, so both Chinese variants give "zh".
		Locale cur = Locale.getDefault();
		System.out.println(cur.getLanguage());
		return cur.getLanguage();
	}
	
	public static String getDeviceId() {
        // Checked twice, before and inside the class lock, so only one thread computes and stores
        // the id. The order is the stored id, then the Android ID, then the telephony id, then a
        // random UUID.
        if (uuid == null) {
            synchronized (JNIUtilities.class) {
                if (uuid == null) {
                    SharedPreferences prefs = activity.getSharedPreferences(
                            "device_id.xml", Context.MODE_PRIVATE);
                    // Lives in device_id.xml, which is separate from the activity preferences, so
                    // preferencesClear does not reset it.
                    String id = prefs.getString("device_id", null);

                    if (id != null) {
                        // Use the ids previously computed and stored in the
                        // prefs file
                        uuid = UUID.fromString(id);

                    } else {

                        final String androidId = Settings.Secure.getString(
                                activity.getContentResolver(), Settings.Secure.ANDROID_ID);

                        // Use the Android ID unless it's broken, in which case
                        // fallback on deviceId,
                        // unless it's not available, then fallback on a random
                        // number which we store
                        // to a prefs file
                        try {
                            // Besides null, one specific Android ID value is skipped and sent to
                            // the fallback.
                            if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                                // nameUUIDFromBytes makes a name-based UUID, so the same Android
                                // ID always maps to the same UUID.
                                uuid = UUID.nameUUIDFromBytes(androidId
                                        .getBytes("utf8"));
                            } else {
                                final String deviceId = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
                                        .getDeviceId();
                                // A random UUID is not reproducible, so the prefs write below is
                                // what keeps it the same on later calls.
                                uuid = deviceId != null ? UUID
                                        .nameUUIDFromBytes(deviceId
                                                .getBytes("utf8"))
                                        : UUID.randomUUID();
                            }
                        } catch (UnsupportedEncodingException e) {
                            // "utf8" is a charset Java always supports; this only turns the
                            // checked exception into an unchecked one.
                            throw new RuntimeException(e);
                        }

                        // Write the value out to the prefs file
                        prefs.edit()
                                .putString("device_id", uuid.toString())
                                .commit();

                    }
                }
            }
        }
        return uuid.toString();
    }
	
	public static String getVersionName(){
		// Stays "notFound" when no activity is set or the package lookup fails.
		String sVersion = "notFound";
		try {
			if (activity != null) {
				PackageInfo pinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
				sVersion = pinfo.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		return sVersion;
	}
	
	public static int getVersionCode(){
		// Stays -1 in the same cases as getVersionName.
		int sVersionCode = -1;
		try {
			if (activity != null) {
				PackageInfo pinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
				sVersionCode = pinfo.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return sVersionCode;
	}
	
	public static int getAPILevel(){
		return Build.VERSION.SDK_INT;
	}
	
	public static String getChannelId(){
		return CHANNEL_ID;
	}
	
	public static String getShareURL(){
		if (CHANNEL_ID.equals("google")) {
			return "https://play.google.com/store/apps/details?id=com.kiwiplay.petskingdom";
		}else {
			return "http://www.mumayi.com/android-197135.html";
		}
	}
	
	public static void log(String tag){
		// File name is the package name plus a suffix, e.g. "com.example.game_wifi_log_file.log"
		// while Wi-Fi is connected and "com.example.game_gprs_log_file.log" otherwise.
		StringBuffer log_file_name = new StringBuffer(activity.getPackageName());
		
		ConnectivityManager manager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.CONNECTED)
			log_file_name.append("_wifi_log_file.log");
		else
			log_file_name.append("_gprs_log_file.log");
		
		// If external storage is not mounted, nothing is written and there is no message.
		if ( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			
			try{
				//参数append设置为true 会追加到文件最后。
				File file = new File(Environment.getExternalStorageDirectory(),log_file_name.toString());
				// true opens the file in append mode, so each call adds one line and keeps earlier
				// ones.
				FileOutputStream output = new FileOutputStream(file,true);
				try {
					// The text is encoded with the platform default charset.
					output.write((tag + "\n").getBytes());  
					output.flush();
				} finally {
					// Closes the stream even when the write fails; the catch below only prints a
					// message.
					output.close();
				}
			}catch (Exception e) {
					System.out.println("Fail to write sdcard in log function!");
			}
		}

	}
    
    //相关的jni接口放这,与java实现不相关的函数
	native public static void handleFocus(boolean param);
	
	//平台相关的接口
	public static void ivgLogin(int platforms) {
		// Passes the stored activity along with the platform id.
		PlatformsHelper.sharedPlatformsHelper().loginPlatforms(platforms,activity);
	}
	
	public static void ivgLogout(int platforms) {
		System.out.println("ivgLogout = "+ platforms);
		// A platform value of -1 means no platform, so no logout is sent.
		if (platforms != -1) {
			PlatformsHelper.sharedPlatformsHelper().logoutPlatforms(platforms);
		}
	}
	
	public static void getMyInfo(int platforms) {
		PlatformsHelper.sharedPlatformsHelper().getMyInfo(platforms);
	}
	
	public static void ivgGetAllFriends(int platforms) {
		PlatformsHelper.sharedPlatformsHelper().getFriends(platforms);
	}

	public static void getFriendsFace(int platforms,String faces) {
		PlatformsHelper.sharedPlatformsHelper().getFriendsFace(platforms, faces); 
	}
	
	public static void getMyFace(int platforms,String url ) {
		PlatformsHelper.sharedPlatformsHelper().getMeFace(platforms, url);
	}
	
	public static void publish(int platforms,String jsonToIds,String title,String content,String touchLink,String photoPath) {
		// Every argument is passed through unchanged, with the stored activity first.
		PlatformsHelper.sharedPlatformsHelper().publish(activity, platforms, jsonToIds, title, content, touchLink, photoPath);
	}
	
	public static void savePicture(String url,String path) {
		// The stored activity goes with the URL and target path.
		PlatformsHelper.sharedPlatformsHelper().savePicture(activity,url,path); 
	}
}
