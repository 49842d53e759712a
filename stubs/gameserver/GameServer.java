/*
 * Stand-in for the game's server, for tests and the start harness; not the game server. It listens
 * on 127.0.0.1 only and serves the paths that the app calls: the right menu's company figures, the
 * purchase validation and the push id register/remove. A user's token is checked as the app makes
 * it: the hex MD5 of the user id and the app's secret.
 */
package gameserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GameServer {

	/** The port that the test resources' URLs name. */
	public static final int PORT = 18473;

	private final String secret;
	private final Map<String, JsonObject> companies = new ConcurrentHashMap<String, JsonObject>();
	private final Map<String, Integer> prices = new ConcurrentHashMap<String, Integer>();
	private final Map<String, String> pushIds = new ConcurrentHashMap<String, String>();
	private HttpServer server;

	public GameServer(String secret) {
		this.secret = secret;
	}

	/** A known user and the figures that the right menu shows for it. */
	public void addUser(String userId, String company, long account, double share, int fleet, long fuel, long points) {
		JsonObject figures = new JsonObject();
		figures.addProperty("company", company);
		figures.addProperty("account", account);
		figures.addProperty("share", share);
		figures.addProperty("fleet", fleet);
		figures.addProperty("fuel", fuel);
		figures.addProperty("points", points);
		companies.put(userId, figures);
	}

	/** How much game money a purchase of the SKU adds. */
	public void setPrice(String sku, int plusAccount) {
		prices.put(sku, plusAccount);
	}

	/** The push id that the user registered, or null. */
	public String getPushId(String userId) {
		return pushIds.get(userId);
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/sh/mobile/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				respond(exchange, answer(path.substring(path.lastIndexOf('/') + 1), query(exchange.getRequestURI().getRawQuery())));
			}
		});
		server.start();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	private JsonObject answer(String page, Map<String, String> q) {
		JsonObject reply = new JsonObject();
		String uid = q.get("uid");
		boolean known = uid != null && companies.containsKey(uid) && token(uid).equals(q.get("token"));
		if (page.equals("right_menu.php")) {
			if (known) {
				return companies.get(uid);
			}
			reply.addProperty("error", "Unknown user or token");
		} else if (page.equals("purchase.php")) {
			Integer plus = prices.get(String.valueOf(q.get("sku")));
			boolean valid = known && plus != null && q.get("orderId") != null;
			reply.addProperty("Success", valid);
			if (valid) {
				reply.addProperty("plusaccount", plus);
			}
		} else if (page.equals("push_register.php") && known && q.get("regId") != null) {
			pushIds.put(uid, q.get("regId"));
			reply.addProperty("Success", true);
		} else if (page.equals("push_remove.php") && q.get("regId") != null) {
			reply.addProperty("Success", pushIds.values().remove(q.get("regId")));
		} else {
			reply.addProperty("error", "Bad request");
		}
		return reply;
	}

	private String token(String uid) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((uid + secret).getBytes());
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return q;
	}

	private static void respond(HttpExchange exchange, JsonObject reply) throws IOException {
		byte[] body = reply.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
