/*
 * Makes blocking HTTP POST and GET calls with Apache HttpClient and reports each outcome as one
 * string: the response body on success, or a NetworkErrors constant on failure. initNetworkHelper
 * stores a uuid that every dopost call adds to its form fields. Callers run these methods on a
 * background thread and then pass the string to checkResult, which routes it to the listener.
 */
package com.norderia.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class NetworkHelper {

	private static NetworkHelper network = null;
	private String uuid = "";
	
	public static NetworkHelper sharedNetwork()
	{
		if (network == null) {
			network = new NetworkHelper();
		}
		return network;
	}
	
	public void initNetworkHelper(String uuid)
	{
		this.uuid = uuid;
	}
	
	/**
	 * Sends httpparam as a UTF-8 form body to the URL in method. The uuid is written into the
	 * caller's own map and replaces any existing uuid key. A timeout of 0 leaves HttpClient's
	 * defaults in place.
	 */
	public String dopost(String method, Map<String, String> httpparam,
			int timeout) {
		String returnConnection = "";
		
		if (httpparam != null)
		{
			httpparam.put("uuid", uuid);
		}
		
		HttpParams httpParameters = new BasicHttpParams();

		if (timeout != 0) {

			HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);

			HttpConnectionParams.setSoTimeout(httpParameters, timeout);
		}
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpPost httpPost = null;
		// An empty URL leaves httpPost null, which yields ERROR2 without any network call.
		if (!"".equals(method)) {
			httpPost = new HttpPost(method);
		}
		if (httpPost != null) {
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			if (httpparam != null) {
				Set<String> keys = httpparam.keySet();
				for (Iterator<String> iterator = keys.iterator(); iterator.hasNext();) {
					String key = iterator.next();
					params.add(new BasicNameValuePair(key, httpparam.get(key)));
				}
			}
			try {
				UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(params,
						"utf-8");
				httpPost.setEntity(p_entity);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				// The body is read whatever the HTTP status is, unlike in doGet.
				returnConnection = convertStreamToString(is);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				returnConnection = NetworkErrors.ERROR7;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				returnConnection = NetworkErrors.ERROR3;
			} catch (IOException e) {
				e.printStackTrace();
				returnConnection = NetworkErrors.ERROR4;
			}

		}else{
			returnConnection = NetworkErrors.ERROR2;
		}
		// A new client is built on every call, so its connection manager is shut down here on
		// every path.
		httpClient.getConnectionManager().shutdown();
		return returnConnection;
	}
	
	/**
	 * Builds a query string from httpparam and sends a GET. Only a 200 response yields the body; a
	 * timeout gives ERROR7, and any other failure gives ERROR5.
	 */
	public String doGet(String method, Map<String, String> httpparam, int timeout) {
		String returnConnection = "";
		String sp = "";
		DefaultHttpClient httpClient = null;
		try {
			if (httpparam != null) {
				Set<String> keys = httpparam.keySet();
				int i = 0;
				for (Iterator<String> iterator = keys.iterator(); iterator.hasNext();) {
					String key = iterator.next();
					// For example, {user_id=7, game_id=3} gives "?user_id=7&game_id=3". The pairs
					// come in the map's iteration order, and values are appended as given.
					if (i == 0) {
						sp += "?" + key + "=" + httpparam.get(key);
						i = 1;
					} else {
						sp += "&" + key + "=" + httpparam.get(key);
					}
				}

			}

			HttpGet httpGet = new HttpGet(method + sp);

			HttpParams httpParameters = new BasicHttpParams();

			if (timeout != 0) {

				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeout);

				HttpConnectionParams.setSoTimeout(httpParameters, timeout);
			}
			httpClient = new DefaultHttpClient(httpParameters);

			httpGet.setHeader("Connection", "Keep-Alive");
			HttpResponse httpResponse = httpClient.execute(httpGet);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = httpResponse.getEntity();
				returnConnection = EntityUtils.toString(entity, "UTF-8");
			} else {
				// A status other than 200 is thrown so that the generic catch below maps it to
				// ERROR5.
				throw new Exception("");
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			returnConnection = NetworkErrors.ERROR7;
		} catch (Exception e) {
			e.printStackTrace();
			returnConnection = NetworkErrors.ERROR5;
		}
		// httpClient is still null if building the URL or the HttpGet threw, so shutdown is
		// skipped in that case.
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}

		return returnConnection;
	}

	/**
	 * Joins the stream's lines with no separator, so line breaks in the body are lost. A read
	 * failure returns ERROR4, and the stream is closed either way.
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return NetworkErrors.ERROR4;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	/**
	 * A null result, or one equal to any NetworkErrors constant, goes to onError. "start" is
	 * dropped with no callback. Everything else, including an empty string, goes to onComplete.
	 */
	public void checkResult(String result,INetworkListener listener)
	{
		if (result == null) {
			listener.onError(result);
		}else if (NetworkErrors.ERROR0.equals(result)){
			listener.onError(result);
		}else if (NetworkErrors.ERROR1.equals(result)){
			listener.onError(result);
		}else if (NetworkErrors.ERROR2.equals(result)){
			listener.onError(result);
		}else if (NetworkErrors.ERROR3.equals(result)){
			listener.onError(result);
		}else if (NetworkErrors.ERROR4.equals(result)){
			listener.onError(result);
		}else if (NetworkErrors.ERROR5.equals(result)){
			listener.onError(result);
		}else if (NetworkErrors.ERROR6.equals(result)){
			listener.onError(result);
		}else if (NetworkErrors.ERROR7.equals(result)){
			listener.onError(result);
		}else if("start".equals(result)) {
			
		}else {
			listener.onComplete(result);
		}
	}
}
