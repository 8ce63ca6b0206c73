/*
 * Stand-in for the game's billing server (not part of this library), for tests and the example.
 * It serves on 127.0.0.1:20080; stubs/hosts points pay.example and pay.billing.example there.
 * getbuykey.php gives the Alipay settings, with a key pair made at start; callback_alipay_v4.php,
 * Alipay's notification, records the user and game as paid; complete.php tells whether they are.
 */
package billing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BillingServer {
	private static HttpServer server = null;
	private static final Set<String> paid = ConcurrentHashMap.newKeySet();

	/** Starts the server once for this process. */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair keys = generator.generateKeyPair();
		final String buyKey = "{\"Partner\":\"2088000000000001\",\"Seller\":\"seller@pay.example\",\"RSAPrivate\":\""
				+ Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()) + "\",\"RSAAlipayPublic\":\""
				+ Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()) + "\"}";

		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 20080), 0);
		server.createContext("/billing_v4/getbuykey.php", exchange -> {
			Map<String, String> form = params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			answer(exchange, "alipay".equals(form.get("type")) ? buyKey : "request failed, sorry");
		});
		server.createContext("/billing_v4/callback_alipay_v4.php", exchange -> {
			Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
			paid.add(query.get("user_id") + "/" + query.get("game_id"));
			answer(exchange, "success");
		});
		server.createContext("/billing_v4/complete.php", exchange -> {
			Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
			answer(exchange, paid.contains(query.get("user_id") + "/" + query.get("game_id")) ? "Completed" : "failed");
		});
		server.start();
	}

	private static Map<String, String> params(String encoded) {
		Map<String, String> params = new HashMap<String, String>();
		if (encoded != null) {
			for (String pair : encoded.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return params;
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
