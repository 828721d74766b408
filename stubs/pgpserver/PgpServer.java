/*
 * Stand-in for the game-service server (the SDK's server under /pgp4; a game's server, not
 * rebuilt): a plain in-process HTTP server on 127.0.0.1 that answers the JSON APIs the SDK posts
 * and the web pages its WebViews load. The one game's registration comes from pgpserver.json
 * beside it; members, tokens and play-games logs live in memory.
 */
package pgpserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

@SuppressWarnings("unchecked")
public class PgpServer {
	public static final String CONTEXT_PATH = "/pgp4";

	private final HttpServer httpServer;
	private final JSONObject data;
	private final Map<String, JSONObject> members = new HashMap<String, JSONObject>();
	private final List<JSONObject> playGamesLogs = new ArrayList<JSONObject>();
	private int lastUserIdx = 1000;

	private PgpServer() throws Exception {
		InputStream in = PgpServer.class.getResourceAsStream("pgpserver.json");
		data = (JSONObject) new JSONParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
		httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		httpServer.createContext(CONTEXT_PATH, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) {
				PgpServer.this.handle(exchange);
			}
		});
	}

	/** Starts a server on a free port of 127.0.0.1. */
	public static PgpServer start() throws Exception {
		PgpServer server = new PgpServer();
		server.httpServer.start();
		return server;
	}

	public void stop() {
		httpServer.stop(0);
	}

	/** The base URL that the SDK is pointed at with the system property pgmp.api.url. */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + httpServer.getAddress().getPort();
	}

	/** The data file's content, which a run may change (blocked and deleted accounts). */
	public synchronized JSONObject getData() {
		return data;
	}

	/** The game's registration, which a run may change (options, flags, popup pages). */
	public synchronized JSONObject getGame() {
		return (JSONObject) data.get("game");
	}

	public synchronized JSONObject getMember(String guid) {
		return members.get(guid);
	}

	public synchronized List<JSONObject> getPlayGamesLogs() {
		return new ArrayList<JSONObject>(playGamesLogs);
	}

	private void handle(HttpExchange exchange) {
		try {
			String page = exchange.getRequestURI().getPath().substring(CONTEXT_PATH.length() + 1);
			if ("POST".equals(exchange.getRequestMethod())) {
				byte[] body = readAll(exchange.getRequestBody());
				Object request = (body.length == 0) ? new JSONObject() : new JSONParser().parse(new String(body, StandardCharsets.UTF_8));
				JSONObject answer;
				synchronized (this) {
					answer = api(page, (JSONObject) request, "http://" + exchange.getRequestHeaders().getFirst("Host") + CONTEXT_PATH + "/");
				}
				System.out.println("PgpServer " + page + " -> code " + answer.get("code"));
				send(exchange, "application/json; charset=UTF-8", answer.toJSONString());
			} else {
				String query = exchange.getRequestURI().getQuery();
				send(exchange, "text/html; charset=UTF-8", "<html><body><h1>" + page + "</h1><p>" + (query == null ? "" : query.replace("<", "&lt;")) + "</p></body></html>");
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	private JSONObject api(String api, JSONObject request, String pageBase) {
		JSONObject app = findApp(request);
		if (app == null && !api.equals("google_play_games_log.jsp")) return answer(-100, "unknown app", 0, null);
		if (api.equals("init_game.jsp")) {
			int market = toInt(request.get("market"));
			if (market != 2 && market != 8) return answer(-102, "unknown market", 0, null);
			JSONObject response = new JSONObject(getGame());
			response.remove("popup_pages");
			return answer(1, "", 0, response);
		} else if (api.equals("guest_login.jsp")) {
			JSONObject member = members.get(String.valueOf(request.get("guid")));
			if (member == null) member = newMember(0, "");
			return login(member, pageBase);
		} else if (api.equals("google_login.jsp")) {
			JSONObject google = (JSONObject) request.get("google");
			if (google == null || google.get("id") == null) return answer(-201, "no google account", 0, null);
			JSONObject member = findGoogleMember(google.get("id").toString());
			if (member == null) {
				member = newMember(8, String.valueOf(request.get("email")));
				member.put("google_id", google.get("id").toString());
			}
			return login(member, pageBase);
		} else if (api.equals("upgrade_guest_to_google.jsp")) {
			JSONObject member = members.get(String.valueOf(request.get("guid")));
			JSONObject google = (JSONObject) request.get("google");
			if (member == null || google == null || google.get("id") == null) return answer(-301, "no guest member", 0, null);
			if (findGoogleMember(google.get("id").toString()) != null) return answer(-302, "This Google account is already linked to another member.", 0, null);
			if (contains("blocked_emails", String.valueOf(request.get("email"))) || contains("deleted_emails", String.valueOf(request.get("email")))) return answer(-303, "This Google account is blocked or deleted.", 0, null);
			member.put("idsort", 8L);
			member.put("google_id", google.get("id").toString());
			member.put("email", String.valueOf(request.get("email")));
			return login(member, pageBase);
		} else if (api.equals("logout.jsp")) {
			JSONObject member = members.get(String.valueOf(request.get("guid")));
			if (member == null) return answer(-401, "no member", 0, null);
			member.remove("token");
			return answer(1, "", 0, new JSONObject());
		} else if (api.equals("google_play_games_log.jsp")) {
			playGamesLogs.add(request);
			return answer(1, "", 0, new JSONObject());
		}
		return answer(-404, "unknown api " + api, 0, null);
	}

	private JSONObject login(JSONObject member, String pageBase) {
		String email = member.get("email").toString();
		if (contains("blocked_emails", email)) return answer(1, "", 420, memberResponse(member));
		if (contains("deleted_emails", email)) return answer(1, "", 460, memberResponse(member));
		member.put("token", UUID.randomUUID().toString().replace("-", ""));
		JSONObject response = memberResponse(member);
		JSONArray popupList = new JSONArray();
		JSONArray pages = (JSONArray) getGame().get("popup_pages");
		if (pages != null) {
			for (Object page : pages) {
				JSONObject popup = new JSONObject();
				popup.put("seq", ((JSONObject) page).get("seq"));
				popup.put("url", pageBase + ((JSONObject) page).get("page"));
				popupList.add(popup);
			}
		}
		response.put("token", member.get("token"));
		response.put("popup_list", popupList);
		return answer(1, "", popupList.isEmpty() ? 4100 : 4130, response);
	}

	private JSONObject memberResponse(JSONObject member) {
		JSONObject response = new JSONObject();
		for (String key : new String[]{"guid", "user_idx", "idsort", "is_fomember", "email"}) response.put(key, member.get(key));
		return response;
	}

	private JSONObject newMember(int idsort, String email) {
		JSONObject member = new JSONObject();
		member.put("guid", UUID.randomUUID().toString());
		member.put("user_idx", String.valueOf(++lastUserIdx));
		member.put("idsort", (long) idsort);
		member.put("is_fomember", "0");
		member.put("email", email);
		members.put(member.get("guid").toString(), member);
		return member;
	}

	private JSONObject findGoogleMember(String googleId) {
		for (JSONObject member : members.values())
			if (googleId.equals(member.get("google_id"))) return member;
		return null;
	}

	private JSONObject findApp(JSONObject request) {
		for (Object app : (JSONArray) data.get("apps"))
			if (toInt(((JSONObject) app).get("appno")) == toInt(request.get("appno"))) return (JSONObject) app;
		return null;
	}

	private boolean contains(String listName, String value) {
		JSONArray list = (JSONArray) data.get(listName);
		return list != null && list.contains(value);
	}

	private static JSONObject answer(int code, String message, int openType, JSONObject response) {
		JSONObject answer = new JSONObject();
		answer.put("code", code);
		answer.put("message", message);
		answer.put("open_type", openType);
		answer.put("response", response == null ? new JSONObject() : response);
		return answer;
	}

	private static int toInt(Object value) {
		try {
			return (value instanceof Number) ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, String contentType, String text) throws Exception {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
