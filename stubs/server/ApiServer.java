/*
 * Answers the app's API and the video info request from data.json and in-memory maps, so
 * registered users, their pets, areas and gen ids are lost when the process stops, and user and
 * pet ids start again at 1. A request passes through handle, which merges query and body form
 * fields into one map. For API paths, api (and self for users/self routes) then picks a return
 * code and data, and withFiles turns bare file names in that data into URLs of this server. api is
 * synchronized, guarding the user map and the id counters it shares across requests.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Stands in for the app's backend API (the .../phase3/api_new/api/v1/... endpoints that the classes
 * in jp.co.norvivel.pet.service call) and for the video host's info request of YouTubeUtility.
 * The app reaches it through the system property api.base (see BaseHttpService.toApiBase).
 *
 * Content comes from data.json in this folder; users, their pets, areas and gen ids live in memory
 * per uuid. Every answer is the envelope {"returnCode":"10000","data":...}: "11000" for an empty
 * list, "12000" for a bad request, "12032" for a uuid already registered, "12033" for an unknown
 * uuid. Image and video names in the data are served from this folder under /files/.
 *
 * Run alone from the project root: java -cp ... server.ApiServer PORT (0 = any free port).
 */
public class ApiServer implements HttpHandler {
	static final Path DIR = Paths.get("stubs", "server");
	static final String API = "/phase3/api_new/api/v1/";
	static final double NEAR_KM = 20;

	/** For tests: the minimum app version of the force-update check instead of data.json's; null = data.json's. */
	static String sMinAppVersion;

	final JSONObject data;
	final Map<String, JSONObject> users = new HashMap<>();
	int lastUserId = 0;
	int lastPetId = 0;
	final SecureRandom random = new SecureRandom();

	ApiServer() throws IOException {
		data = (JSONObject) JSONValue.parse(new String(Files.readAllBytes(DIR.resolve("data.json")), StandardCharsets.UTF_8));
	}

	/** Starts the server on 127.0.0.1:port (0 = any free port); its port is getAddress().getPort(). */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new ApiServer());
		server.start();
		return server;
	}

	public static void setMinAppVersion(String version) {
		sMinAppVersion = version;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("API server on http://127.0.0.1:" + server.getAddress().getPort()
				+ " (run the app with -Dapi.base=http://127.0.0.1:" + server.getAddress().getPort() + ")");
	}

	// ------------------------------------------------------------------ HTTP

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
			Map<String, String> params = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), params);
			form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);

			// A name with a further slash after /files/ is refused, so only flat files of this
			// folder are served. Any name not ending in .png is sent as video/mp4.
			if (path.startsWith("/files/") && path.indexOf('/', 7) < 0 && Files.isRegularFile(DIR.resolve(path.substring(7)))) {
				String name = path.substring(7);
				send(ex, 200, name.endsWith(".png") ? "image/png" : "video/mp4", Files.readAllBytes(DIR.resolve(name)));
			} else if (path.equals("/get_video_info")) {
				send(ex, 200, "application/x-www-form-urlencoded; charset=UTF-8", videoInfo(params.get("video_id"), base).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith(API)) {
				Object[] reply = api(ex.getRequestMethod() + " " + path.substring(API.length()), params);
				if (reply == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
					return;
				}
				JSONObject envelope = new JSONObject();
				envelope.put("returnCode", reply[0]);
				if (reply[1] != null) {
					envelope.put("data", withFiles(reply[1], base));
				}
				send(ex, 200, "application/json; charset=UTF-8", envelope.toJSONString().getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	static void form(String text, Map<String, String> into) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				into.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
	}

	/** Copies a data value, turning bare file names ("shop.png", "sample.mp4") into URLs of this server. */
	static Object withFiles(Object value, String base) {
		if (value instanceof JSONObject) {
			JSONObject copy = new JSONObject();
			for (Map.Entry<String, Object> e : ((JSONObject) value).entrySet()) {
				copy.put(e.getKey(), withFiles(e.getValue(), base));
			}
			return copy;
		}
		if (value instanceof List) {
			JSONArray copy = new JSONArray();
			for (Object o : (List<?>) value) {
				copy.add(withFiles(o, base));
			}
			return copy;
		}
		if (value instanceof String && ((String) value).matches("[\\w-]+\\.(png|mp4)")) {
			return base + "/files/" + value;
		}
		return value;
	}

	// ------------------------------------------------------------------ video host

	/** The video info as form data: a stream map of "itag=..&url=.." entries joined by ",". */
	String videoInfo(String videoId, String base) throws IOException {
		StringBuilder map = new StringBuilder();
		// Each data.json entry with this video_id adds one itag entry whose URL points at this
		// server's /files/, so playback never reaches the video host. An id with no entries gives
		// status=fail.
		for (JSONObject v : list(data.get("youtube_videos"))) {
			if (v.getAsString("video_id").equals(videoId)) {
				if (map.length() > 0) {
					map.append(',');
				}
				map.append("itag=").append(v.getAsString("itag")).append("&type=video%2Fmp4&url=")
						.append(URLEncoder.encode(base + "/files/" + v.getAsString("file"), "UTF-8"));
			}
		}
		if (map.length() == 0) {
			return "status=fail&reason=" + URLEncoder.encode("unknown video " + videoId, "UTF-8");
		}
		return "status=ok&video_id=" + URLEncoder.encode(videoId, "UTF-8") + "&url_encoded_fmt_stream_map="
				+ URLEncoder.encode(map.toString(), "UTF-8");
	}

	// ------------------------------------------------------------------ API

	static Object[] reply(String code, Object data) {
		return new Object[] { code, data };
	}

	static final Object[] BAD_REQUEST = reply("12000", null);
	static final Object[] UNKNOWN_UUID = reply("12033", null);

	/** Returns {returnCode, data} for "METHOD path", or null for an unknown route. */
	synchronized Object[] api(String route, Map<String, String> p) {
		String[] m = null;
		if (route.equals("GET appversions/force_update")) {
			if (!p.containsKey("app_version")) {
				return BAD_REQUEST;
			}
			JSONObject o = new JSONObject();
			o.put("must_update", compareVersions(p.get("app_version"), sMinAppVersion != null ? sMinAppVersion : data.getAsString("min_app_version")) < 0 ? "1" : "0");
			return reply("10000", o);
		}
		if (route.equals("POST users/")) {
			String uuid = p.get("uuid");
			if (uuid == null || uuid.isEmpty() || p.get("interested") == null) {
				return BAD_REQUEST;
			}
			if (users.containsKey(uuid)) {
				return reply("12032", null);
			}
			JSONObject u = new JSONObject();
			u.put("id", String.valueOf(++lastUserId));
			u.put("uuid", uuid);
			u.put("device_token", p.getOrDefault("device_token", ""));
			u.put("device_model", p.getOrDefault("device_model", ""));
			u.put("os_version", p.getOrDefault("os_version", ""));
			u.put("app_version", p.getOrDefault("app_version", ""));
			u.put("os_flatform", p.getOrDefault("os_operation", ""));
			u.put("interested", p.get("interested"));
			u.put("push_flag", "1");
			u.put("pets", new JSONArray());
			users.put(uuid, u);
			return reply("10000", userJson(u));
		}
		if ((m = match(route, "(GET|PUT|POST|DELETE) users/self(/.*)?")) != null && !route.equals("GET users/self/gen_id")) {
			JSONObject u = users.get(p.get("uuid"));
			if (p.get("uuid") == null) {
				return BAD_REQUEST;
			}
			if (u == null) {
				return UNKNOWN_UUID;
			}
			return self(route, u, p);
		}
		if (route.equals("GET users/self/gen_id")) {
			for (JSONObject u : users.values()) {
				if (u.getAsString("id").equals(p.get("user_id"))) {
					if (u.get("gen_id") == null) {
						// The gen id is random hex made on the first request and kept on the user,
						// so later calls return the same value until the process stops.
						u.put("gen_id", String.format("%08X", random.nextInt()));
					}
					JSONObject o = new JSONObject();
					o.put("gen_id", u.get("gen_id"));
					return reply("10000", o);
				}
			}
			return p.get("user_id") == null ? BAD_REQUEST : UNKNOWN_UUID;
		}
		if (route.equals("GET states")) {
			JSONArray out = new JSONArray();
			for (JSONObject s : list(data.get("states"))) {
				JSONObject o = copy(s);
				o.put("count", String.valueOf(shopsWhere("state_code", s.getAsString("state_code")).size()));
				out.add(o);
			}
			return listReply(out);
		}
		if ((m = match(route, "GET states/(\\w+)/cities")) != null) {
			JSONArray out = new JSONArray();
			for (JSONObject c : list(data.get("cities"))) {
				if (c.getAsString("state_code").equals(m[1])) {
					out.add(cityJson(c));
				}
			}
			return listReply(out);
		}
		if ((m = match(route, "GET shops/states/(\\w+)/cities/(\\w+)")) != null) {
			JSONArray out = new JSONArray();
			for (JSONObject s : shopsWhere("city_code", m[2])) {
				if (s.getAsString("state_code").equals(m[1])) {
					out.add(shopJson(s));
				}
			}
			return shopsReply(out);
		}
		if (route.equals("GET shops/detail")) {
			JSONObject s = byId(data.get("shops"), p.get("shop_id"));
			return s == null ? BAD_REQUEST : reply("10000", shopDetailJson(s));
		}
		if ((m = match(route, "GET shops/blogs/(\\w+)")) != null) {
			for (JSONObject s : list(data.get("shops"))) {
				JSONObject b = byId(s.get("blogs"), m[1]);
				if (b != null) {
					JSONObject o = copy(b);
					o.remove("category_id");
					o.put("category", categories(Collections.singletonList(b.getAsString("category_id"))));
					o.put("shop_name", s.get("name"));
					return reply("10000", o);
				}
			}
			return BAD_REQUEST;
		}
		if ((m = match(route, "GET petskinds/(\\w+)")) != null) {
			Object kinds = ((JSONObject) data.get("pet_kinds")).get(m[1]);
			return kinds == null ? BAD_REQUEST : listReply((JSONArray) kinds);
		}
		if (route.equals("GET campaigns") || route.equals("GET campaigns/news")) {
			JSONObject u = users.get(p.get("uuid"));
			if (u == null) {
				return p.get("uuid") == null ? BAD_REQUEST : UNKNOWN_UUID;
			}
			JSONArray out = new JSONArray();
			for (JSONObject c : list(data.get(route.endsWith("news") ? "news" : "campaigns"))) {
				if (likes(u, c.getAsString("pet_type"))) {
					JSONObject o = copy(c);
					o.remove("pet_type");
					out.add(o);
				}
			}
			if (route.endsWith("news")) {
				int size = ((Number) data.get("news_page_size")).intValue();
				int page;
				try {
					page = Integer.parseInt(p.getOrDefault("page", "1"));
				} catch (NumberFormatException e) {
					return BAD_REQUEST;
				}
				if (page < 1) {
					return BAD_REQUEST;
				}
				JSONArray pageOut = new JSONArray();
				pageOut.addAll(out.subList(Math.min(out.size(), (page - 1) * size), Math.min(out.size(), page * size)));
				out = pageOut;
			}
			return listReply(out);
		}
		if (route.equals("GET advices/basefit")) {
			JSONObject u = users.get(p.get("uuid"));
			if (u == null) {
				return p.get("uuid") == null ? BAD_REQUEST : UNKNOWN_UUID;
			}
			JSONObject pet = byId(u.get("pets"), p.get("pet_id"));
			if (pet == null) {
				return BAD_REQUEST;
			}
			long days = ageInDays(pet.getAsString("birthday"));
			JSONObject o = new JSONObject();
			o.put("base_advice", advice(pet.getAsString("adopt"), "1", days));
			o.put("fit_advice", advice(pet.getAsString("adopt"), "2", days));
			return reply("10000", o);
		}
		if (route.equals("GET themes") || route.equals("GET groupthemes/themes")) {
			String adopt = p.get("adopt");
			String group = route.startsWith("GET group") ? p.get("group_id") : null;
			if (adopt == null || (group == null && route.startsWith("GET group"))) {
				return BAD_REQUEST;
			}
			JSONObject o = new JSONObject();
			o.put("list_theme", themes(adopt, group));
			return reply(((JSONArray) o.get("list_theme")).isEmpty() ? "11000" : "10000", o);
		}
		if (route.equals("GET videos")) {
			JSONObject u = users.get(p.get("uuid"));
			if (u == null) {
				return p.get("uuid") == null ? BAD_REQUEST : UNKNOWN_UUID;
			}
			JSONObject full = userJson(u);
			JSONObject o = new JSONObject();
			for (String key : new String[] { "videos", "special", "special2" }) {
				o.put(key, full.get(key));
			}
			return reply("10000", o);
		}
		return null;
	}

	/** The users/self/... routes for a known user u. */
	Object[] self(String route, JSONObject u, Map<String, String> p) {
		String[] m = null;
		if (route.equals("GET users/self")) {
			return reply("10000", userJson(u));
		}
		if (route.equals("PUT users/self/interesting")) {
			if (!p.containsKey("interested")) {
				return BAD_REQUEST;
			}
			u.put("interested", p.get("interested"));
			return reply("10000", userJson(u));
		}
		if (route.equals("PUT users/self/push")) {
			if (!"1".equals(p.get("push_flag")) && !"0".equals(p.get("push_flag"))) {
				return BAD_REQUEST;
			}
			u.put("push_flag", p.get("push_flag"));
			return reply("10000", userJson(u));
		}
		if (route.equals("PUT users/self/hometown")) {
			return setArea(u, "", p.get("state_code"), p.get("city_code"));
		}
		if (route.equals("PUT users/self/areas/reset")) {
			return setArea(u, "my_area_", p.get("my_area_state_code"), p.get("my_area_city_code"));
		}
		if (route.equals("POST users/self/magazine")) {
			if (p.get("type") == null) {
				return BAD_REQUEST;
			}
			u.put("magazine", p.get("type"));
			return reply("10000", userJson(u));
		}
		if (route.equals("GET users/self/shop_dogcafes")) {
			JSONArray out = new JSONArray();
			String type = p.getOrDefault("area_type", "");
			if (type.equals("1") || type.equals("2")) {
				String city = (String) u.get(type.equals("1") ? "city_code" : "my_area_city_code");
				for (JSONObject s : city == null ? new ArrayList<JSONObject>() : shopsWhere("city_code", city)) {
					out.add(shopJson(s));
				}
			} else {
				final double lat, lng;
				try {
					lat = Double.parseDouble(p.get("latitude"));
					lng = Double.parseDouble(p.get("longtitude"));
				} catch (RuntimeException e) {
					return BAD_REQUEST;
				}
				List<JSONObject> near = new ArrayList<>();
				for (JSONObject s : list(data.get("shops"))) {
					if (km(lat, lng, s) <= NEAR_KM) {
						near.add(s);
					}
				}
				near.sort(Comparator.comparingDouble(s -> km(lat, lng, s)));
				for (JSONObject s : near) {
					out.add(shopJson(s));
				}
			}
			return shopsReply(out);
		}
		if (route.equals("POST users/self/pets") || (m = match(route, "PUT users/self/pets/(\\w+)")) != null) {
			if (p.get("name") == null || p.get("adopt") == null) {
				return BAD_REQUEST;
			}
			JSONObject pet;
			if (route.startsWith("POST")) {
				pet = new JSONObject();
				pet.put("id", String.valueOf(++lastPetId));
				((JSONArray) u.get("pets")).add(pet);
			} else if ((pet = byId(u.get("pets"), m[1])) == null) {
				return BAD_REQUEST;
			}
			for (String key : new String[] { "adopt", "name", "birthday", "kind", "sex", "image" }) {
				pet.put(key, p.getOrDefault(key, ""));
			}
			return reply("10000", userJson(u));
		}
		if ((m = match(route, "DELETE users/self/pets/delete/(\\w+)")) != null) {
			JSONObject pet = byId(u.get("pets"), m[1]);
			if (pet == null) {
				return BAD_REQUEST;
			}
			((JSONArray) u.get("pets")).remove(pet);
			return reply("10000", userJson(u));
		}
		return null;
	}

	/** Sets (or with "0","0" clears) the resident area (prefix "") or my area (prefix "my_area_"). */
	Object[] setArea(JSONObject u, String prefix, String state, String city) {
		if (state == null || city == null) {
			return BAD_REQUEST;
		}
		if (state.equals("0") && city.equals("0")) {
			u.remove(prefix + "state_code");
			u.remove(prefix + "city_code");
			return reply("10000", userJson(u));
		}
		JSONObject c = cityByCode(city);
		if (c == null || !c.getAsString("state_code").equals(state)) {
			return BAD_REQUEST;
		}
		u.put(prefix + "state_code", state);
		u.put(prefix + "city_code", city);
		return reply("10000", userJson(u));
	}

	/** The user as UserInfo reads it: areas resolved to objects, pets with kind, age and human age. */
	JSONObject userJson(JSONObject u) {
		JSONObject o = new JSONObject();
		for (String key : new String[] { "id", "uuid", "app_version", "push_flag", "device_token", "device_model",
				"os_flatform", "os_version", "interested" }) {
			o.put(key, u.get(key));
		}
		for (String prefix : new String[] { "", "my_area_" }) {
			JSONObject city = cityByCode((String) u.get(prefix + "city_code"));
			if (city != null) {
				JSONObject state = null;
				for (JSONObject s : list(data.get("states"))) {
					if (s.getAsString("state_code").equals(city.getAsString("state_code"))) {
						state = copy(s);
						state.put("count", String.valueOf(shopsWhere("state_code", s.getAsString("state_code")).size()));
					}
				}
				o.put(prefix + "state", state);
				o.put(prefix + "city", cityJson(city));
			}
		}
		JSONArray pets = new JSONArray();
		for (JSONObject pet : list(u.get("pets"))) {
			JSONObject q = copy(pet);
			q.remove("kind");
			q.put("uuid", u.get("uuid"));
			// cover_image and is_deleted are fixed values here. Deleting a pet removes it from the
			// list instead of flagging it.
			q.put("cover_image", "");
			q.put("is_deleted", "0");
			JSONObject kind = null;
			Object kinds = ((JSONObject) data.get("pet_kinds")).get(pet.getAsString("adopt"));
			if (kinds != null) {
				kind = byId(kinds, pet.getAsString("kind"));
			}
			q.put("pet_kind", kind != null ? kind : new JSONObject());
			long days = ageInDays(pet.getAsString("birthday"));
			q.put("number_of_date", String.valueOf(days));
			// Human age: about 15 at one year, 24 at two, then 4 a year; dogs' sizes spread it more.
			double years = days / 365.0;
			// For example, 547 days gives years ≈ 1.4986 and min = round(15 + 9 × 0.4986) = 19. A
			// dog (adopt "1") then gets max = 19 + round(1.4986) + 1 = 21; any other adopt gets
			// 20.
			int min = (int) Math.round(years <= 1 ? 15 * years : years <= 2 ? 15 + 9 * (years - 1) : 24 + 4 * (years - 2));
			q.put("min_age", String.valueOf(min));
			q.put("max_age", String.valueOf(min + (pet.getAsString("adopt").equals("1") ? (int) Math.round(years) + 1 : 1)));
			pets.add(q);
		}
		o.put("list_pet", pets);
		JSONArray videos = new JSONArray();
		for (JSONObject v : list(data.get("videos"))) {
			if (likes(u, v.getAsString("pet_type"))) {
				videos.add(v);
			}
		}
		o.put("videos", videos);
		o.put("special", forUser(u, data.get("specials")));
		o.put("special2", forUser(u, data.get("birthdays")));
		return o;
	}

	/** Themes of an adopt (all groups, or one group), numbered per group; asp_id = adopt + group + number. */
	JSONArray themes(String adopt, String group) {
		JSONArray out = new JSONArray();
		for (JSONObject g : list(data.get("theme_groups"))) {
			String gid = g.getAsString("group_id");
			if (group != null && !group.equals(gid)) {
				continue;
			}
			int n = 0;
			for (JSONObject t : list(data.get("themes"))) {
				String a = t.getAsString("adopt");
				if (t.getAsString("group_id").equals(gid) && (a.equals("0") || a.equals(adopt)) && (adopt.equals("1") || adopt.equals("2"))) {
					n++;
					JSONObject o = copy(t);
					o.remove("adopt");
					// Theme names ("No.n") and image ("") are fixed here. asp_id joins adopt,
					// group id and a two-digit count, so the third theme of group "3" for adopt
					// "1" is "1303".
					o.put("name", "No." + n);
					o.put("group_name", g.get("group_name"));
					o.put("asp_id", adopt + gid + String.format("%02d", n));
					o.put("image", "");
					out.add(o);
				}
			}
		}
		return out;
	}

	/** The advice of the type for a pet of the given age: the one with the latest from_day reached; title_tomorrow is the next one's title. */
	JSONObject advice(String adopt, String type, long days) {
		List<JSONObject> candidates = new ArrayList<>();
		for (JSONObject a : list(data.get("advices"))) {
			if (a.getAsString("adopt").equals(adopt) && a.getAsString("advice_type").equals(type)) {
				candidates.add(a);
			}
		}
		candidates.sort(Comparator.comparingInt(a -> ((Number) a.get("from_day")).intValue()));
		JSONObject chosen = null;
		JSONObject next = null;
		for (JSONObject a : candidates) {
			if (((Number) a.get("from_day")).intValue() <= days) {
				chosen = a;
			} else if (next == null) {
				next = a;
			}
		}
		JSONObject o = new JSONObject();
		if (chosen != null) {
			o = copy(chosen);
			o.remove("adopt");
			o.remove("from_day");
			o.put("number_of_date", String.valueOf(days));
			o.put("title_tomorrow", next != null ? next.get("title") : "");
		}
		return o;
	}

	JSONObject cityJson(JSONObject c) {
		JSONObject o = copy(c);
		o.put("id", c.get("city_code"));
		o.put("count", String.valueOf(shopsWhere("city_code", c.getAsString("city_code")).size()));
		return o;
	}

	/** A shop as ShopInfo reads it: categories resolved, live coupons nearest expiry first. */
	JSONObject shopJson(JSONObject s) {
		JSONObject o = new JSONObject();
		for (String key : new String[] { "id", "name", "description", "type", "latitude", "longitude", "image", "highlight" }) {
			o.put(key, s.get(key));
		}
		JSONArray coupons = liveCoupons(s);
		JSONArray near = new JSONArray();
		for (Object c : coupons) {
			JSONObject q = copy((JSONObject) c);
			q.put("type", "1");
			near.add(q);
		}
		o.put("coupons", near);
		o.put("expire_date", coupons.isEmpty() ? "" : ((JSONObject) coupons.get(0)).get("expire_date"));
		o.put("update_coupon", coupons.isEmpty() ? "0" : "1");
		o.put("update_blog", list(s.get("blogs")).isEmpty() ? "0" : "1");
		o.put("category", categories(s.get("category_ids")));
		return o;
	}

	/** A shop as ShopDetailInfo reads it (note its key "hightlight"). */
	JSONObject shopDetailJson(JSONObject s) {
		JSONObject o = copy(s);
		o.remove("state_code");
		o.remove("city_code");
		o.remove("category_ids");
		o.put("hightlight", o.remove("highlight"));
		JSONArray coupons = liveCoupons(s);
		for (Object c : coupons) {
			((JSONObject) c).put("shop_id", s.get("id"));
		}
		o.put("coupons", coupons);
		JSONArray blogs = new JSONArray();
		for (JSONObject b : list(s.get("blogs"))) {
			JSONObject q = copy(b);
			q.put("shop_id", s.get("id"));
			blogs.add(q);
		}
		o.put("blogs", blogs);
		o.put("category", categories(s.get("category_ids")));
		return o;
	}

	/** Coupons not yet expired, nearest expiry first, with expire_date as epoch seconds. */
	JSONArray liveCoupons(JSONObject s) {
		List<JSONObject> live = new ArrayList<>();
		LocalDate today = LocalDate.now();
		for (JSONObject c : list(s.get("coupons"))) {
			if (!LocalDate.parse(c.getAsString("expire_date")).isBefore(today)) {
				live.add(c);
			}
		}
		live.sort(Comparator.comparing(c -> c.getAsString("expire_date")));
		JSONArray out = new JSONArray();
		for (JSONObject c : live) {
			JSONObject q = copy(c);
			// expire_date becomes the last second of that day, counted as UTC: 1970-01-02 is epoch
			// day 1, so (1 + 1) × 86400 − 1 = 172799.
			q.put("expire_date", String.valueOf(LocalDate.parse(c.getAsString("expire_date")).plusDays(1).toEpochDay() * 86400 - 1));
			out.add(q);
		}
		return out;
	}

	JSONArray categories(Object ids) {
		JSONArray out = new JSONArray();
		for (Object id : (List<?>) ids) {
			JSONObject c = copy(byId(data.get("categories"), (String) id));
			c.remove("id");
			out.add(c);
		}
		return out;
	}

	// ------------------------------------------------------------------ helpers

	static Object[] listReply(JSONArray list) {
		return reply(list.isEmpty() ? "11000" : "10000", list);
	}

	static Object[] shopsReply(JSONArray shops) {
		JSONObject o = new JSONObject();
		o.put("shops", shops);
		return reply(shops.isEmpty() ? "11000" : "10000", o);
	}

	/** Whether the user's interest ("1" dog, "2" cat, "3" both) covers petType ("0" any). */
	static boolean likes(JSONObject u, String petType) {
		String interested = u.getAsString("interested");
		return petType.equals("0") || interested.equals("3") || interested.equals(petType);
	}

	/** The first entry whose pet_type the user likes. */
	static JSONObject forUser(JSONObject u, Object entries) {
		for (JSONObject e : list(entries)) {
			if (likes(u, e.getAsString("pet_type"))) {
				return e;
			}
		}
		return new JSONObject();
	}

	List<JSONObject> shopsWhere(String key, String value) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject s : list(data.get("shops"))) {
			if (s.getAsString(key).equals(value)) {
				out.add(s);
			}
		}
		return out;
	}

	JSONObject cityByCode(String code) {
		for (JSONObject c : list(data.get("cities"))) {
			if (c.getAsString("city_code").equals(code)) {
				return c;
			}
		}
		return null;
	}

	static JSONObject byId(Object entries, String id) {
		for (JSONObject e : list(entries)) {
			if (e.getAsString("id").equals(id)) {
				return e;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	static List<JSONObject> list(Object array) {
		return (List<JSONObject>) (List<?>) array;
	}

	static JSONObject copy(JSONObject o) {
		return new JSONObject(o);
	}

	static String[] match(String route, String regex) {
		Matcher m = Pattern.compile(regex).matcher(route);
		if (!m.matches()) {
			return null;
		}
		String[] groups = new String[m.groupCount() + 1];
		for (int i = 0; i <= m.groupCount(); i++) {
			groups[i] = m.group(i);
		}
		return groups;
	}

	/** Days since a "y-m-d" birthday (unpadded allowed); 0 when empty, unreadable or in the future. */
	static long ageInDays(String birthday) {
		try {
			String[] ymd = birthday.split("-");
			LocalDate born = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
			return Math.max(0, ChronoUnit.DAYS.between(born, LocalDate.now()));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? parseOr0(x[i]) : 0, i < y.length ? parseOr0(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	static int parseOr0(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Great-circle distance in km from (lat, lng) to the shop. */
	static double km(double lat, double lng, JSONObject shop) {
		double la = Math.toRadians(Double.parseDouble(shop.getAsString("latitude")));
		double lo = Math.toRadians(Double.parseDouble(shop.getAsString("longitude")));
		double a = Math.pow(Math.sin((la - Math.toRadians(lat)) / 2), 2)
				+ Math.cos(la) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin((lo - Math.toRadians(lng)) / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}
}
