// Replacement for the app's web service (the real one cannot be had here): see the class comment.
package wsstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Replacement for the app's web service: state in memory, seeded from seed.json. Answers
 * /<competition>secure/<script>.php, /secure/<chat script>.php, /<competition>data.json and
 * .../images/flags|users/<id>.png, with the fields WSHelper reads.
 */
public class WsServer {

	private static final Pattern IMAGE = Pattern.compile(".*images/(flags|users)/(\\d+)\\.png");
	private static final String GLOBAL_CODE = "000000";

	private final Gson gson = new Gson();
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final Random random = new Random();
	private final HttpServer http;
	private final long start = System.currentTimeMillis() / 3600000 * 3600000;
	private final JsonObject seed;
	private final List<Match> matches = new ArrayList<>();
	private final Map<Integer, User> users = new LinkedHashMap<>();
	private final Map<String, League> leagues = new LinkedHashMap<>();
	private final List<Message> messages = new ArrayList<>();
	private String self;

	static class Match {
		int id, team1, team2, stage, first, last;
		long date;
		int[] score, points;

		/** Outcome code per row (final, half time, first, goals, last), or null before a result. */
		int[] outcomes() {
			if (score == null) {
				return null;
			}
			int goals = score[2] + score[3];
			return new int[] { code(score[2], score[3]), code(score[0], score[1]), first,
					goals < 2 ? 1 : goals < 4 ? 2 : 3, last };
		}

		static int code(int a, int b) {
			return a > b ? 1 : a < b ? 3 : 2;
		}
	}

	static class User {
		int id, loginType, pushBefore = 1, pushAfter = 1;
		String userId, name, firstName, lastName, email, country = "", gcmId, token;
		boolean signedOut;
		Map<Integer, int[]> tips = new HashMap<>();
	}

	static class League {
		String code, pin, name;
		Set<Integer> members = new LinkedHashSet<>();
	}

	static class Message {
		int id, game, user;
		long time;
		String text;
	}

	public static WsServer start(int port) throws IOException {
		return start(port, "stubs/server/seed.json");
	}

	public static WsServer start(int port, String seedPath) throws IOException {
		return new WsServer(port, seedPath);
	}

	public static void main(String[] args) throws IOException {
		WsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
				args.length > 1 ? args[1] : "stubs/server/seed.json");
		System.out.println("web service on http://127.0.0.1:" + server.getPort() + "/");
	}

	private WsServer(int port, String seedPath) throws IOException {
		try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(seedPath)), StandardCharsets.UTF_8)) {
			seed = gson.fromJson(reader, JsonObject.class);
		}
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+3"));
		for (JsonElement e : seed.getAsJsonArray("matches")) {
			JsonObject o = e.getAsJsonObject();
			Match m = new Match();
			m.id = o.get("id").getAsInt();
			m.team1 = o.get("team1").getAsInt();
			m.team2 = o.get("team2").getAsInt();
			m.stage = o.get("stage").getAsInt();
			m.date = at(o.get("days").getAsDouble());
			m.points = ints(o.getAsJsonArray("points"));
			if (o.has("score")) {
				m.score = ints(o.getAsJsonArray("score"));
				m.first = o.get("first").getAsInt();
				m.last = o.get("last").getAsInt();
			}
			matches.add(m);
		}
		matches.sort((a, b) -> Long.compare(a.date, b.date));
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject o = e.getAsJsonObject();
			User u = new User();
			u.id = o.get("id").getAsInt();
			u.userId = o.get("user_id").getAsString();
			u.loginType = o.get("login_type").getAsInt();
			u.name = o.get("name").getAsString();
			u.firstName = o.get("first_name").getAsString();
			u.lastName = o.get("last_name").getAsString();
			u.email = o.get("email").getAsString();
			u.country = o.get("country_code").getAsString();
			for (Map.Entry<String, JsonElement> tip : o.getAsJsonObject("tips").entrySet()) {
				u.tips.put(Integer.valueOf(tip.getKey()), ints(tip.getValue().getAsJsonArray()));
			}
			users.put(u.id, u);
		}
		for (JsonElement e : seed.getAsJsonArray("leagues")) {
			JsonObject o = e.getAsJsonObject();
			League l = new League();
			l.code = o.get("code").getAsString();
			l.pin = o.get("pin").getAsString();
			l.name = o.get("name").getAsString();
			for (int member : ints(o.getAsJsonArray("members"))) {
				l.members.add(member);
			}
			leagues.put(l.code, l);
		}
		for (JsonElement e : seed.getAsJsonArray("messages")) {
			JsonObject o = e.getAsJsonObject();
			addMessage(o.get("game").getAsInt(), o.get("user").getAsInt(), o.get("text").getAsString(),
					at(o.get("days").getAsDouble()));
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private long at(double days) {
		return start + Math.round(days * 24) * 3600000;
	}

	private static int[] ints(JsonArray array) {
		int[] result = new int[array.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = array.get(i).getAsInt();
		}
		return result;
	}

	private static JsonObject obj(Object... keysAndValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			Object v = keysAndValues[i + 1];
			o.add((String) keysAndValues[i], v instanceof JsonElement ? (JsonElement) v
					: v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(String.valueOf(v)));
		}
		return o;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> q = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String host = exchange.getRequestHeaders().getFirst("Host");
		Object answer;
		try {
			synchronized (this) {
				self = "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + "/";
				answer = answer(path, q);
			}
		} catch (RuntimeException e) {
			// a missing or malformed parameter
			answer = null;
			e.printStackTrace();
		}
		byte[] body;
		String type = "application/json; charset=utf-8";
		if (answer instanceof byte[]) {
			body = (byte[]) answer;
			type = "image/png";
		} else if (answer instanceof JsonElement) {
			body = gson.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8);
		} else {
			body = (answer == null ? "not found" : answer.toString()).getBytes(StandardCharsets.UTF_8);
			type = "text/plain; charset=utf-8";
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private Object answer(String path, Map<String, String> q) throws IOException {
		Matcher image = IMAGE.matcher(path);
		if (image.matches()) {
			return png(image.group(1).equals("flags"), Integer.parseInt(image.group(2)));
		}
		if (path.endsWith("/data.json")) {
			return data();
		}
		if (!path.contains("/secure/")) {
			return null;
		}
		switch (path.substring(path.lastIndexOf('/') + 1)) {
		case "wsGetUser.php":
			return getUser(q);
		case "wsGetMatches.php":
			return getMatches(num(q, "id"));
		case "wsGetMatchesFromPast.php":
			return getMatchesFromPast(num(q, "id"), num(q, "stage"));
		case "wsSetMatchPrognostic.php":
			return setPrognostic(q);
		case "wsGetGameStats.php":
			return getGameStats(num(q, "id"));
		case "wsGetLeaderboard.php":
			return getLeaderboard(num(q, "user_id"), q.get("code"), num(q, "stage"));
		case "wsGetUserLeagues.php":
			return getUserLeagues(num(q, "id"));
		case "wsCreatePrivateLeague.php":
			return createLeague(num(q, "user_id"), q.get("name"));
		case "wsJoinPrivateLeague.php":
			return joinLeague(num(q, "user_id"), q.get("code"), q.get("pin"));
		case "wsGetUserStats.php":
			return getUserStats(num(q, "user_id"));
		case "wsSetUserNotifications.php":
			return setNotifications(num(q, "user_id"), num(q, "push_before_match"), num(q, "push_after_match"));
		case "wsSignOut.php":
			return signOut(num(q, "user_id"));
		case "wsGetChatNewerMessages.php":
			return getChatMessages(num(q, "game_id"), num(q, "last_id"), num(q, "default_no"));
		case "wsAddChatMessageGame.php":
			return addMessage(num(q, "game_id"), num(q, "user_id"), q.get("text"), System.currentTimeMillis());
		default:
			return null;
		}
	}

	private static int num(Map<String, String> q, String key) {
		return Integer.parseInt(q.get(key).trim());
	}

	private static boolean empty(String value) {
		return value == null || value.isEmpty() || value.equals("null");
	}

	/** A signed-in user, for the calls that change state. */
	private User active(int id) {
		User user = users.get(id);
		return user == null || user.signedOut ? null : user;
	}

	private Match match(int id) {
		for (Match m : matches) {
			if (m.id == id) {
				return m;
			}
		}
		return null;
	}

	private String icon(User user) {
		return self + "images/users/" + user.id + ".png";
	}

	private byte[] png(boolean flag, int id) throws IOException {
		BufferedImage image = new BufferedImage(flag ? 24 : 32, flag ? 16 : 32, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB(id * 0.618f % 1, flag ? 0.8f : 0.4f, flag ? 0.85f : 0.7f);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private JsonObject data() {
		JsonObject data = obj("version", seed.get("version").getAsInt());
		for (String key : new String[] { "teams", "stages", "leaderboards" }) {
			JsonArray names = new JsonArray();
			for (JsonElement e : seed.getAsJsonArray(key)) {
				names.add(obj("id", e.getAsJsonObject().get("id").getAsInt(), "name", e.getAsJsonObject().get("name").getAsString()));
			}
			data.add(key, names);
		}
		return data;
	}

	private JsonObject getUser(Map<String, String> q) {
		String userId = q.get("user_id");
		int loginType = num(q, "login_type");
		User user = null;
		if (!empty(userId) && !empty(q.get("token"))) {
			for (User u : users.values()) {
				if (u.userId.equals(userId) && u.loginType == loginType) {
					user = u;
				}
			}
			if (user == null) {
				user = new User();
				user.id = users.isEmpty() ? 1 : users.keySet().stream().max(Integer::compare).get() + 1;
				user.userId = userId;
				user.loginType = loginType;
				users.put(user.id, user);
			}
			user.name = q.get("name");
			user.firstName = q.get("first_name");
			user.lastName = q.get("last_name");
			user.email = q.get("email");
			user.gcmId = q.get("gcm_id");
			user.token = q.get("token");
			user.signedOut = false;
		}
		return user == null ? obj("results", 0, "push_before_match", 0, "push_after_match", 0, "country_code", "")
				: obj("results", user.id, "push_before_match", user.pushBefore, "push_after_match", user.pushAfter,
						"country_code", user.country);
	}

	private static final String[] ROWS = { "finalResult", "halfTimeResult", "firstToScore", "numberOfGoals", "lastToScore" };
	private static final String[] OPTIONS = { "1", "X", "2" };

	private JsonObject matchJson(Match m, int[] tip) {
		int[] s = m.score != null ? m.score : new int[] { -1, -1, -1, -1 };
		JsonObject o = obj("gameId", m.id, "team1Id", m.team1, "team2Id", m.team2, "game_date", dateFormat.format(m.date),
				"halfscore_team1", s[0], "halfscore_team2", s[1], "finalscore_team1", s[2], "finalscore_team2", s[3],
				"first_to_score", m.score != null ? m.first : -1, "last_to_score", m.score != null ? m.last : -1,
				"group_id", m.stage);
		for (int row = 0; row < 5; row++) {
			if (tip != null) {
				o.addProperty("prognostic_" + ROWS[row], tip[row]);
			}
			for (int option = 0; option < 3; option++) {
				o.addProperty("points_" + ROWS[row] + OPTIONS[option], m.points[row * 3 + option]);
			}
		}
		return o;
	}

	private JsonObject getMatches(int id) {
		User user = users.get(id);
		JsonArray list = new JsonArray();
		for (Match m : matches) {
			list.add(matchJson(m, user == null ? null : user.tips.get(m.id)));
		}
		return obj("version", seed.get("version").getAsInt(), "matches", list);
	}

	/** Played matches that count for a leaderboard stage; index 0 counts them all. */
	private List<Match> played(int leaderboard) {
		JsonArray boards = seed.getAsJsonArray("leaderboards");
		JsonArray stages = null;
		for (int i = 1; i < boards.size(); i++) {
			JsonObject board = boards.get(i).getAsJsonObject();
			if (board.get("id").getAsInt() == leaderboard) {
				stages = board.getAsJsonArray("stages");
			}
		}
		List<Match> result = new ArrayList<>();
		for (Match m : matches) {
			if (m.score != null && (stages == null || stages.contains(new JsonPrimitive(m.stage)))) {
				result.add(m);
			}
		}
		return result;
	}

	private JsonObject getMatchesFromPast(int id, int stage) {
		User user = users.get(id);
		JsonArray list = new JsonArray();
		List<Match> played = played(stage);
		for (int i = played.size() - 1; i >= 0 && user != null; i--) {
			int[] tip = user.tips.get(played.get(i).id);
			if (tip != null) {
				list.add(matchJson(played.get(i), tip));
			}
		}
		return obj("matches", list);
	}

	private int setPrognostic(Map<String, String> q) {
		User user = active(num(q, "user_id"));
		Match m = match(num(q, "game_id"));
		if (user == null || m == null || m.date <= System.currentTimeMillis()) {
			return 0;
		}
		String[] params = { "final_result", "half_time_result", "first_to_score", "number_of_goals", "last_to_score" };
		int[] tip = new int[5];
		for (int row = 0; row < 5; row++) {
			tip[row] = num(q, params[row]);
			if (tip[row] < 1 || tip[row] > 3) {
				return 0;
			}
		}
		user.tips.put(m.id, tip);
		return 1;
	}

	private JsonObject getGameStats(int id) {
		if (match(id) == null) {
			return obj();
		}
		int[][] counts = new int[5][3];
		int total = 0;
		for (User u : users.values()) {
			int[] tip = u.tips.get(id);
			if (tip != null) {
				total++;
				for (int row = 0; row < 5; row++) {
					counts[row][tip[row] - 1]++;
				}
			}
		}
		String[] fields = { "final_result_", "half_time_result_", "first_to_score_", "number_of_goals_", "last_to_score_" };
		JsonObject o = obj();
		for (int row = 0; row < 5; row++) {
			for (int option = 0; option < 3; option++) {
				o.addProperty(fields[row] + (option + 1), total == 0 ? 0 : Math.round(counts[row][option] * 100f / total));
			}
		}
		return o;
	}

	/** Points per row that a tip earned in a played match. */
	private static int[] earned(Match m, int[] tip) {
		int[] result = new int[5];
		int[] outcomes = m.outcomes();
		for (int row = 0; tip != null && row < 5; row++) {
			if (tip[row] == outcomes[row]) {
				result[row] = m.points[row * 3 + tip[row] - 1];
			}
		}
		return result;
	}

	private static int points(User user, List<Match> played) {
		int sum = 0;
		for (Match m : played) {
			for (int p : earned(m, user.tips.get(m.id))) {
				sum += p;
			}
		}
		return sum;
	}

	private JsonObject getLeaderboard(int id, String code, int stage) {
		League league = leagues.get(code);
		List<User> members = new ArrayList<>();
		for (User u : users.values()) {
			if (GLOBAL_CODE.equals(code) || league != null && league.members.contains(u.id)) {
				members.add(u);
			}
		}
		List<Match> played = played(stage);
		List<Match> before = played.isEmpty() ? played : played.subList(0, played.size() - 1);
		Map<Integer, int[]> scores = new HashMap<>();
		for (User u : members) {
			scores.put(u.id, new int[] { points(u, played), points(u, before) });
		}
		members.sort((a, b) -> scores.get(b.id)[0] != scores.get(a.id)[0] ? scores.get(b.id)[0] - scores.get(a.id)[0]
				: a.id - b.id);
		JsonArray top = new JsonArray();
		User me = users.get(id);
		JsonObject myRank = obj("iconUrl", me == null ? "" : icon(me), "username", me == null ? "" : me.name,
				"points", 0, "previousPoints", 0, "previousRank", 0, "rank", 0, "userId", id);
		for (User u : members) {
			int[] mine = scores.get(u.id);
			int rank = 1, previousRank = 1;
			for (int[] other : scores.values()) {
				rank += other[0] > mine[0] ? 1 : 0;
				previousRank += other[1] > mine[1] ? 1 : 0;
			}
			JsonObject entry = obj("iconUrl", icon(u), "username", u.name, "points", mine[0], "previousPoints", mine[1],
					"previousRank", previousRank, "rank", rank, "userId", u.id);
			if (top.size() < 100) {
				top.add(entry);
			}
			if (u.id == id) {
				myRank = entry;
			}
		}
		return obj("top100", top, "myRank", myRank);
	}

	private JsonObject leagueJson(League l) {
		return obj("leagueId", l.code, "leagueName", l.name, "usersNo", l.members.size(), "leaguePin", l.pin,
				"leagueCode", l.code);
	}

	private JsonObject getUserLeagues(int id) {
		if (users.get(id) == null) {
			return obj();
		}
		JsonArray list = new JsonArray();
		for (League l : leagues.values()) {
			if (l.members.contains(id)) {
				list.add(leagueJson(l));
			}
		}
		return obj("leagues", list);
	}

	private JsonObject createLeague(int id, String name) {
		if (active(id) == null || empty(name)) {
			return obj();
		}
		League l = new League();
		do {
			l.code = "";
			for (int i = 0; i < 6; i++) {
				l.code += "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32));
			}
		} while (leagues.containsKey(l.code));
		l.pin = String.format("%04d", random.nextInt(10000));
		l.name = name;
		l.members.add(id);
		leagues.put(l.code, l);
		return obj("code", l.code, "pin", l.pin);
	}

	private JsonObject joinLeague(int id, String code, String pin) {
		League l = leagues.get(code);
		if (active(id) == null) {
			return obj();
		} else if (l == null) {
			return obj("result", 1);
		} else if (!l.pin.equals(pin)) {
			return obj("result", 2);
		}
		l.members.add(id);
		return obj("result", 0, "name", l.name, "user_count", l.members.size());
	}

	private JsonObject getUserStats(int id) {
		User user = users.get(id);
		if (user == null) {
			return obj();
		}
		List<Match> played = played(0);
		int betted = 0;
		int[] rowPoints = new int[5], rowSuccess = new int[5];
		for (Match m : played) {
			int[] tip = user.tips.get(m.id);
			if (tip != null) {
				betted++;
				int[] earned = earned(m, tip), outcomes = m.outcomes();
				for (int row = 0; row < 5; row++) {
					rowPoints[row] += earned[row];
					rowSuccess[row] += tip[row] == outcomes[row] ? 1 : 0;
				}
			}
		}
		JsonArray stages = new JsonArray();
		for (JsonElement board : seed.getAsJsonArray("leaderboards")) {
			int stage = board.getAsJsonObject().get("id").getAsInt();
			stages.add(obj("id", stage, "points", points(user, played(stage))));
		}
		return obj("totalPoints", points(user, played), "bettedGamesNo", betted, "totalGamesNo", played.size(),
				"totalPointsFinalResult", rowPoints[0], "totalPointsHalfTimeResult", rowPoints[1],
				"totalPointsFirstToScore", rowPoints[2], "totalPointsNumberOfGoals", rowPoints[3],
				"totalPointsLastToScore", rowPoints[4],
				"betsFinalResultsSuccessNo", rowSuccess[0], "betsHalfTimeResultSuccessNo", rowSuccess[1],
				"betsFirstToScoreSuccessNo", rowSuccess[2], "betsNumberOfGoalsSuccessNo", rowSuccess[3],
				"betsLastToScoreSuccessNo", rowSuccess[4], "pointsStages", stages);
	}

	private int setNotifications(int id, int before, int after) {
		User user = active(id);
		if (user == null) {
			return 0;
		}
		user.pushBefore = before > 0 ? 1 : 0;
		user.pushAfter = after > 0 ? 1 : 0;
		return 1;
	}

	private int signOut(int id) {
		User user = users.get(id);
		if (user == null) {
			return 0;
		}
		user.signedOut = true;
		return 1;
	}

	/** The newest messages after lastId, at most count of them, oldest first. */
	private JsonObject getChatMessages(int game, int lastId, int count) {
		List<JsonObject> found = new ArrayList<>();
		for (int i = messages.size() - 1; i >= 0 && found.size() < count; i--) {
			Message m = messages.get(i);
			if (m.game == game && m.id > lastId) {
				User u = users.get(m.user);
				found.add(0, obj("id", m.id, "name", u.name, "iconUrl", icon(u), "time", dateFormat.format(m.time),
						"text", m.text));
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject o : found) {
			list.add(o);
		}
		return obj("messages", list);
	}

	private int addMessage(int game, int user, String text, long time) {
		if (active(user) == null || match(game) == null || text == null || text.trim().isEmpty()) {
			return 0;
		}
		Message m = new Message();
		m.id = messages.size() + 1;
		m.game = game;
		m.user = user;
		m.text = text;
		m.time = time;
		messages.add(m);
		return m.id;
	}
}
