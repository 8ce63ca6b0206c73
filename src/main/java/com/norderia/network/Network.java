/*
 * Runs payment requests off the main thread and hands their outcome to a listener. initNetwork
 * must run first: it stores the uuid in NetworkHelper and builds a main-looper Handler, so
 * getPaymentConfig would fail on a null handler without it. getPaymentConfig posts to that
 * handler, which starts each config POST as an AsyncTask. getPaymentStatus polls Config.redis once
 * a second and uses the shared result field both as the poll state and as a guard that lets only
 * one poll run at a time. Both paths end in NetworkHelper.checkResult on the main thread.
 */
package com.norderia.network;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class Network {

	public static Network network = null;

	public static Network sharedNetwork()
	{
		if (network == null) {
			network = new Network();
		}
		return network;
	}
	
	class PaymentRequest {
		public String type = "";
		public INetworkListener listener = null;
	}
	
	/**
	 * "start" means idle, "" means a poll is running without an answer yet, and anything else is
	 * the final answer given to checkResult.
	 */
	private String result= "start";
	/**
	 * Counts poll attempts; every getPaymentStatus call resets it, even while a poll is already
	 * running, which restarts that poll's attempt budget.
	 */
	private int time = 0;
	private Handler handler = null;
	
	public void initNetwork(Activity activity,String uuid)
	{
		NetworkHelper.sharedNetwork().initNetworkHelper(uuid);
		
		handler = new Handler(activity.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				
				final PaymentRequest request = (PaymentRequest)msg.obj;
				
				AsyncTask<Void, Void, String> at = new AsyncTask<Void, Void, String>() {
					@Override
					protected String doInBackground(Void... params) {
						Map<String, String> map = new HashMap<String, String>(); 
			             map.put("type", request.type);
			             map.put("check", "");
			             map.put("salt", "");
			             String myjson = NetworkHelper.sharedNetwork().dopost("http://pay.example:20080/billing_v4/getbuykey.php",map,0);
			             return myjson;
		            	
					}
					
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						NetworkHelper.sharedNetwork().checkResult(result, request.listener);
					}
				};
				at.execute(new Void[]{});
			}
		};
			
	}
	
	public void getPaymentConfig(String type,INetworkListener listener)
	{
		PaymentRequest request = new PaymentRequest();
		request.type = type;
		request.listener = listener;
		Message msg = new Message();
		msg.obj = request;
		handler.sendMessage(msg);
	}
	
	public void getPaymentStatus(final String uid,final String gid, final INetworkListener listener)
	{
		time = 0;
		if ("start".equals(result)) {
			
			result = "";
			
			AsyncTask<Void, Void, String> at = new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					Map<String, String> map = new HashMap<String, String>(); 
					map.put("user_id", uid);
					map.put("game_id", gid);

					// poll once a second until the server returns a non-empty answer
					while(result.equals(""))
					{
						System.out.println("result = null ---- Config.redis = " + Config.redis+ " --- params = " + map.toString() +"time = "+time);
						result = NetworkHelper.sharedNetwork().doGet(Config.redis, map,0);
						time++;
						// time is raised after each request, so the 302nd empty answer sets result
						// to "failed", roughly five minutes at one request per second. "failed" is
						// not a NetworkErrors value, so checkResult passes it to onComplete.
						if(time > 301)
						{
							result = "failed";
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					result.trim();
					System.out.println("result = "+result);
					return result;
				}
				
				protected void onPostExecute(String result) {
					super.onPostExecute(Network.this.result);
					NetworkHelper.sharedNetwork().checkResult(Network.this.result, listener);
					// Setting the field back to "start" after the answer is delivered lets the
					// next getPaymentStatus call begin a new poll.
					Network.this.result = "start";
				}
			};
			at.execute(new Void[]{});
		}
	}
	
}
