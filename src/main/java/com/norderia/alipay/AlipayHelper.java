/*
 * Runs an in-game purchase through the Alipay mobile payer and reports the outcome to native code
 * through JNIUtils.handlePurchaseResponse, with 0 for success and 1 for failure. init must run
 * first: it stores the activity and game id, picks the callback and completion URLs, and builds
 * two main-looper handlers. goToPay parses the product, fetches partner, seller and RSA keys into
 * PartnerConfig, then posts GO_TO_PAY so handler can build, sign and submit the order with
 * callbackHandler attached. When callbackHandler receives a message, it queries the payment status
 * and posts GET_PAYMENT_STATUS, which shows a dialog and notifies native code.
 */
package com.norderia.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.norderia.jni.JNIUtils;
import com.norderia.network.Config;
import com.norderia.network.INetworkListener;
import com.norderia.network.Network;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayHelper {
	private static AlipayHelper alipayHelper = null;
	/**
	 * Only a default; init always replaces it with the debug or release callback URL.
	 */
	private String alipayCallbackUrl = "http://pay.billing.example:20080/callback_alipay.php";
	private final int PAY_SUCCEED = 0;
	private final int PAY_FAILED = 1;
	/**
	 * Message codes carried in arg1 and switched on in handler.
	 */
	private final int GO_TO_PAY = 0;
	private final int GET_PAYMENT_STATUS = 1;
	private final int SHOW_DIALOG=2;
	private Activity activity = null;
	/**
	 * Progress dialog shown while the payer runs; onResume, closeProgress and onDestroy all
	 * dismiss it.
	 */
	private ProgressDialog mProgress=null;
	MobileSecurePayer msp = new MobileSecurePayer();
	private String gameId = "";
	/**
	 * Set by goToPay and read later by getOrderInfo and the status query, so a second goToPay
	 * before the payer returns changes both.
	 */
	private String uid = "";
	private Handler callbackHandler = null;
	private Handler handler = null;
	/**
	 * Sent as the language parameter in notify_url; init may switch it to "en".
	 */
	private String language = "zh";
	private AlertDialog dialog=null;
	
	AlipayHelper() {}
	
	/**
	 * Returns the one shared instance, creating it on first call, so uid, the dialogs and both
	 * handlers are shared by every caller.
	 */
	public static AlipayHelper sharedAlipayHelper() {
		if(alipayHelper == null) {
			alipayHelper = new AlipayHelper();
		}
		return alipayHelper;
	}
	
	/**
	 * 需要手动执行初始化Init的步骤
	 */
	public void init(Activity activity, String gameId, boolean isDebug) {
		// The activity must be assigned before getCurLanguage runs, since that method returns 2
		// (Chinese) whenever activity is null.
		this.activity = activity;
		this.gameId = gameId;
		// Game "11" always keeps "zh"; any other game switches to "en" unless the locale is
		// exactly zh_CN.
		if(!gameId.equals("11")) {
			if(getCurLanguage() != 2) {
				language = "en";
			}
		}
		Network.sharedNetwork().initNetwork(activity, "");
		// Config.redis is a static field, so this choice also affects other users of Config.
		if(isDebug) {
			alipayCallbackUrl = "http://203.0.113.10:50080/billing_v4/callback_alipay_v4.php";
			Config.redis = "http://192.168.1.220:20080/billing_v4/complete.php";
		}
		else {
			alipayCallbackUrl = "http://pay.billing.example:20080/billing_v4/callback_alipay_v4.php";
			Config.redis = "http://pay.billing.example:20080/billing_v4/complete.php";
		}
		
		// Bound to the main looper, so dialogs and the payer call run on the UI thread even when
		// posted from network callbacks.
		handler = new Handler(activity.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.arg1) {
				case GO_TO_PAY:
					ProductDetail product = (ProductDetail) msg.obj;
					MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(activity);
					boolean isMobile_spExist = mspHelper.detectMobile_sp();
					if (!isMobile_spExist)
						return;
					
					// Partner and seller come from the config response in goToPay; if either is
					// empty, a dialog is already shown, so purchaseFailed is told not to show
					// another.
					if (!checkInfo()) {
						showDialog("缺少partner或者seller，请在src/com/alipay/android/appDemo4/PartnerConfig.java中增加。");
						purchaseFailed(false);
						return;
					}
					try {
						String orderInfo = getOrderInfo(product);
						
						String signType = getSignType();	
						String strsign = sign(signType, orderInfo);
						// The signature is URL-encoded before it is quoted, so characters such as
						// + and = arrive as %2B and %3D, and sign_type is appended after it.
						strsign = URLEncoder.encode(strsign);
						String info = orderInfo + "&sign=" + "\"" + strsign + "\"" + "&" + getSignType();
						
						boolean bRet=false;
						
				
						if(msp!=null){
							
							bRet = msp.pay(info,callbackHandler,AlixId.RQF_PAY,activity);
							
						}
						// A new progress dialog appears only when pay returns true; any earlier
						// one is closed first, so only one is tracked.
						if (bRet)
						{
							closeProgress();
							mProgress = BaseHelper.showProgress(activity, null, "正在支付", false, true);
						}
					}
					catch (Exception ex) {
						ex.printStackTrace();
						purchaseFailed(true);
					}
					break;
				case GET_PAYMENT_STATUS:
					String result = (String) msg.obj;
					// The literal string "null" means there is nothing to report, so no dialog is
					// shown and no response is sent; any status other than "Completed" or "failed"
					// is also ignored.
					if(result.equals("null")) {
						return;
					}
					if(result.equals("Completed")) {
						showDialog("购买成功!");
						JNIUtils.handlePurchaseResponse(0);
					}
					else if(result.equals("failed")) {
						showDialog("连接游戏服务器超时，请重启游戏确认您所购买的商品，如有什么问题请与开发商联系!");
						JNIUtils.handlePurchaseResponse(1);
					}
					break;
				case SHOW_DIALOG:
					try {
						String s= (String) msg.obj;
						// One AlertDialog is built once and reused; if it is already showing, it
						// is dismissed and shown again with the new text, and a null text becomes
						// "Undefined error".
						if ( dialog == null ){
							AlertDialog.Builder builder = new AlertDialog.Builder(
									activity);
							builder.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
						
										}
									});
							dialog = builder.create();
						}
						if(dialog.isShowing()) {
							dialog.dismiss();
						}
						dialog.setMessage((s == null) ? "Undefined error" : s);
						dialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		};
		
		// Any message, whatever its content, first releases the payer and closes open dialogs,
		// then asks the server for the status of uid's purchase in this game.
		callbackHandler = new Handler(activity.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				onDestroy(false);
				
				INetworkListener listener = new INetworkListener() {
					// A failed status query is treated as a purchase failure and sends 1 to native
					// code.
					public void onError(String error) {
						showDialog("连接游戏服务器超时，请重启游戏确认您所购买的商品，如有什么问题请与开发商联系!");
						JNIUtils.handlePurchaseResponse(1);
					}
					public void onComplete(String result) {
						// The status result is posted back to handler so that the dialog and the
						// native notification run on the main thread.
						if(handler != null) {
							Message msg = new Message();
							msg.obj = result;
							msg.arg1 = GET_PAYMENT_STATUS;
							handler.sendMessage(msg);
						}
						System.out.println("getPaymentStatus result = " + result);
					}
				};
				Network.sharedNetwork().getPaymentStatus(uid, gameId, listener);
				String strRet = (String)msg.obj;
				System.out.println("callbackHandler strRet = " + strRet);
			}
		};
	}

	/**
	 * 商户订单号。
	 */
	String getOutTradeNo() {
		// The pattern yields ten digits (month, day, hour, minute, second), so the 15-character
		// cut below never changes the value, and two orders in the same second get the same
		// number.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		Date date = new Date();
		String strKey = format.format(date);
		if ( strKey.length() > 15 )
			strKey = strKey.substring(0,15);
		
		return strKey;
	}
	
	/**
	 * 游戏里的商品与支付宝接口之间所需要的数据交接
	 * @param product	商品JSON串
	 * @param uid	用户id
	 */
	public void goToPay(String product, String uid) {
		// The JSON must contain id, name and price; name fills both subject and body, and a
		// missing key reaches the catch below and reports a failure.
		this.uid = uid;
		final ProductDetail productDetail = new ProductDetail();
		try {
			JSONObject o = new JSONObject(product);
			productDetail.itemId = o.getString("id");
			productDetail.subject = o.getString("name");
			productDetail.body = o.getString("name");
			productDetail.price = o.getString("price");
			
			System.out.println("subject -> " + productDetail.subject);
			System.out.println("body -> " + productDetail.body);
			System.out.println("price -> " + productDetail.price);
			System.out.println("itemId -> " + productDetail.itemId);
			System.out.println("uid -> " + uid);
			this.uid = uid;
			INetworkListener listener = new INetworkListener() {
				public void onError(String error) {
					System.out.println("goToAlix -> onError : error = " + error);
				}
				// Stores the four keys in static PartnerConfig for checkInfo, getOrderInfo and
				// sign; a missing key reports a failure instead of posting GO_TO_PAY.
				public void onComplete(String result) {
					// the result carries the private signing key, so it is not logged
					System.out.println("goToAlix -> onComplete");
					try {
						JSONObject obj = new JSONObject(result);
						PartnerConfig.PARTNER = obj.getString("Partner");
						PartnerConfig.RSA_ALIPAY_PUBLIC = obj.getString("RSAAlipayPublic");
						PartnerConfig.RSA_PRIVATE = obj.getString("RSAPrivate");
						PartnerConfig.SELLER = obj.getString("Seller");
						Message msg = new Message();
						msg.obj = productDetail;
						msg.arg1 = GO_TO_PAY;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						purchaseFailed(true);
					}
				}
			};
			// The config request is asynchronous, so goToPay returns before any payment starts.
			Network.sharedNetwork().getPaymentConfig("alipay", listener);			
		} catch (JSONException e) {
			e.printStackTrace();
			purchaseFailed(true);
		}
	}
	
	/**
	 * Dismisses the progress dialog but keeps the reference, so closeProgress or onDestroy may
	 * dismiss it again later.
	 */
	public void onResume() {
		if(mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
		}
	}
	
	/**
	 * Also called with false from callbackHandler before each status query; exceptions from
	 * dismissing are caught so that the release step above still counts.
	 */
	public void onDestroy(boolean isExitGame) {
		if (msp != null)
			msp.release();
		try {
			if ( dialog!=null && dialog.isShowing() ){
				dialog.dismiss();
			}
			if ( mProgress.isShowing() )
				mProgress.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	String getOrderInfo(ProductDetail product) {
		// Every value is wrapped in quotes without escaping, e.g.
		// partner="P"&seller="S"&out_trade_no="…"&subject="Gems"&body="Gems"&total_fee="6.00"&notify_url="…?user_id=u1&item_id=7&game_id=11&language=zh";
		// the charset field is not included.
		String strOrderInfo = "partner=" + "\"" + PartnerConfig.PARTNER + "\"";
		strOrderInfo += "&";
		strOrderInfo += "seller=\"" + PartnerConfig.SELLER + "\"";
		strOrderInfo += "&";
		strOrderInfo += "out_trade_no=\"" + getOutTradeNo() + "\"";
		strOrderInfo += "&";
		strOrderInfo += "subject=\"" + product.subject + "\"";
		strOrderInfo += "&";
		strOrderInfo += "body=\"" + product.body + "\"";
		strOrderInfo += "&";
		strOrderInfo += "total_fee=\"" + product.price + "\"";
		strOrderInfo += "&";
		strOrderInfo += "notify_url=\"" + alipayCallbackUrl + "?user_id=" + uid + "&item_id=" + product.itemId + "&game_id=" + gameId + "&language=" + language + "\"";
		System.out.println("alipayCallbackUrl = " + alipayCallbackUrl
				+ " user_id = " + uid
				+ " item_id = " + product.itemId
				+ " game_id = " + gameId
				+ "&language=" + language);
		return strOrderInfo;
	}
	
	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param signType
	 *            签名方式
	 * @param content
	 *            待签名订单信息
	 */
	String sign(String signType, String content) {
		// signType is ignored; content is always RSA-signed with PartnerConfig.RSA_PRIVATE, which
		// matches the fixed sign_type field.
		return Rsa.sign(content, PartnerConfig.RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	String getSignType() {
		String getSignType = "sign_type=" + "\"" + "RSA" + "\"";
		return getSignType;
	}
	
	/**
	 * get the characset we use. 获取字符集
	 * 
	 */
	String getCharset() {
		return "charset=\"utf-8\"";
	}

	/**
	 * check whether partner and seller are configured.
	 * 检查partner和seller是否已配置
	 * 
	 */
	private boolean checkInfo() {
		// Both values must be non-null and non-empty; RSA keys are not checked here.
		String partner = PartnerConfig.PARTNER;
		String seller = PartnerConfig.SELLER;
		if (partner != null && partner.length() > 0
				&& seller != null && seller.length() > 0)
			return true;

		return false;
	}
	
	/**
	 * Clears the reference after dismissing, so onResume and onDestroy skip this dialog
	 * afterwards.
	 */
	void closeProgress() {
		try {
			if (mProgress!= null) {
				mProgress.dismiss();
				mProgress = null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts to handler, so it can be called from any thread, but only after init has created
	 * handler.
	 */
	private void showDialog(String msg){
		Message message = new Message();
		message.obj = msg;
		message.arg1 = SHOW_DIALOG;
		handler.sendMessage(message);
	}
	
	/**
	 * 支付宝购买失败时调用，通知JNI
	 * @param isShowMsg 是否显示提示框
	 */
	private void purchaseFailed(boolean isShowMsg) {
		// Always sends 1 to native code; the dialog is optional.
		if(isShowMsg) {
			showDialog("购买失败!");
		}
		JNIUtils.handlePurchaseResponse(1);
	}
	
	public int getCurLanguage() {
		if ( activity != null ){
			android.content.res.Configuration config = activity.getApplicationContext ().getResources ().getConfiguration (); 
	        Locale sysLocale = null; 
	        sysLocale = config.locale;      
	        // Only the exact locale string zh_CN counts as Chinese (2); zh_TW or en_US, for
	        // example, return 1.
	        if (!sysLocale.toString().equals("zh_CN"))
	        	return 1; // return English
	        else 
	        	return 2; // return Chinese
		}
		return 2;
	}
}
