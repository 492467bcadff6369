package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the courier back end that Config's addresses name, which can't be had here. A small
 * HTTP server on this machine, answering under the same paths, from its state in memory and the
 * seed data in stubs/seed.json. Each area of the app registers its endpoints in its own class.
 */
public class CourierServer {

	/** One endpoint: the query and form parameters, the JSON body (or null), and the answer. */
	public interface Endpoint {
		Object answer(Map<String, String> params, JsonElement body);
	}

	private final Gson gson = new Gson();
	private final JsonObject seed;
	private final Map<String, Endpoint> endpoints = new HashMap<>();
	private final HttpServer http;

	public CourierServer(int port, String seedFile) throws IOException {
		try (FileReader reader = new FileReader(seedFile)) {
			seed = JsonParser.parseReader(reader).getAsJsonObject();
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		new Accounts(this);
		new Bookings(this);
		new HubScans(this);
		new Deliveries(this);
		new Pickups(this);
		new Printing(this);
	}

	/** Answers at that path with the endpoint from now on; returns the one it replaces. */
	public Endpoint on(String path, Endpoint endpoint) {
		return endpoints.put(path, endpoint);
	}

	public CourierServer start() {
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	/** The seed's list of that name, as the server's own copy to change. */
	public JsonArray list(String name) {
		return seed.getAsJsonArray(name);
	}

	public static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement e : list) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key) && o.get(key).getAsString().equalsIgnoreCase(value)) {
				return o;
			}
		}
		return null;
	}

	public static String text(JsonObject o, String key) {
		return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	/** A date as the app sends it, padded or not ("1-5-2026"), in one form: "01-05-2026". */
	public static String day(String monthDayYear) {
		String[] p = monthDayYear.trim().split("-");
		return p.length == 3 ? String.format("%02d-%02d-%s", Integer.parseInt(p[0]), Integer.parseInt(p[1]), p[2]) : monthDayYear;
	}

	public static String newId() {
		return UUID.randomUUID().toString();
	}

	/** The {code, description} answer of every save. */
	public static JsonObject status(String code, String description) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("description", description);
		return o;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		Map<String, String> params = new HashMap<>();
		decode(exchange.getRequestURI().getRawQuery(), params);
		String text;
		try (InputStream in = exchange.getRequestBody()) {
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		JsonElement body = null;
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.contains("json") && !text.isEmpty()) {
			body = JsonParser.parseString(text);
		} else {
			decode(text, params);
		}
		Endpoint endpoint = endpoints.get(path);
		int status = 200;
		String answer;
		if (endpoint == null) {
			status = 404;
			answer = gson.toJson(status("404", "No such service: " + path));
		} else {
			synchronized (this) {
				answer = gson.toJson(endpoint.answer(params, body));
			}
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void decode(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** Runs the stand-in on its own: java stubs.CourierServer [port]. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		new CourierServer(port, "stubs/seed.json").start();
		System.out.println("Courier stand-in on http://127.0.0.1:" + port + "/");
	}
}
