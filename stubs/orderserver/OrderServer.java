/*
 * Stand-in for the order server that a shop config's order_url names. It listens on 127.0.0.1
 * and gives each order request a new order id, which it keeps with the request's fields.
 * Start it with: java stubs/orderserver/OrderServer.java 8765
 */
package orderserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class OrderServer implements HttpHandler {
	private final AtomicLong lastId = new AtomicLong(System.currentTimeMillis());
	private final Map<String, Map<String, String>> orders = new ConcurrentHashMap<String, Map<String, String>>();

	/**
	 * Starts a server on 127.0.0.1 at port, or at a free port when port is 0.
	 */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new OrderServer());
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("order server on http://127.0.0.1:" + server.getAddress().getPort() + "/order");
	}

	public void handle(HttpExchange exchange) throws IOException {
		String answer;
		int code = 200;
		if (!"POST".equals(exchange.getRequestMethod())) {
			code = 405;
			answer = "{\"error\":\"POST only\"}";
		} else {
			Map<String, String> fields = parseForm(readAll(exchange.getRequestBody()));
			if (isEmpty(fields.get("appId")) || isEmpty(fields.get("userid"))) {
				answer = "{\"error\":\"appId and userid are needed\"}";
			} else {
				String orderId = String.valueOf(lastId.incrementAndGet());
				orders.put(orderId, fields);
				answer = "{\"orderId\":\"" + orderId + "\"}";
			}
		}
		byte[] body = answer.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int n;
		while ((n = in.read(b)) != -1)
			buf.write(b, 0, n);
		return buf.toString("UTF-8");
	}

	private static Map<String, String> parseForm(String form) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return fields;
	}
}
