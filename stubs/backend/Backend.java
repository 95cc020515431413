// A small working stand-in for Matchday's REST backend, used for tests and tries, reached through the HTTP proxy setting.
// The app sets http.proxyHost=127.0.0.1 / http.proxyPort=PORT, so requests arrive with full URLs
// (any host); they are answered by path. https ones (https.proxyHost/Port) come as CONNECT tunnels, their TLS ended
// with the key in KEYSTORE (PKCS12, password changeit, made by stubs/run). State lives in memory only.
// Run: java stubs/backend/Backend.java PORT KEYSTORE
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Function;
import javax.net.ssl.*;

public class Backend {
	record Team(String id, String name) {}
	record Match(String id, String a, String b, String result) {}  // result: A (team A won), D (draw), B
	record Video(String id, String title, String text, String date, String youtubeId) {}
	record News(String id, String title, String text, String date, String image, int likes, int dislikes, String region) {}

	static class User {
		String id, name, first, last, email, phone, team, country;
		User(String id, String name, String first, String last, String email, String phone, String team, String country) {
			this.id = id; this.name = name; this.first = first; this.last = last;
			this.email = email; this.phone = phone; this.team = team; this.country = country;
		}
	}

	static final List<Team> TEAMS = List.of(new Team("1", "Gor Mahia"), new Team("2", "AFC Leopards"),
			new Team("3", "Tusker"), new Team("4", "Sofapaka"), new Team("5", "Bandari"), new Team("6", "KCB"));
	static final List<Match> MATCHES = List.of(new Match("1", "Gor Mahia", "AFC Leopards", "A"),
			new Match("2", "Tusker", "Sofapaka", "D"), new Match("3", "Bandari", "KCB", "B"),
			new Match("4", "AFC Leopards", "Tusker", "A"), new Match("5", "Sofapaka", "Gor Mahia", "B"),
			new Match("6", "KCB", "Tusker", "D"), new Match("7", "Gor Mahia", "Bandari", "A"),
			new Match("8", "Sofapaka", "KCB", "B"));
	// Video ids hold no "be": the app splits the youtu.be link on "be"
	static final List<Video> VIDEOS = List.of(new Video("1", "Derby goals", "Gor Mahia 2-0 Leopards", "2024-03-02", "aX3kT9mQz1c"),
			new Video("2", "Save of the week", "Tusker keeper shines", "2024-03-09", "Lp7wR2nYd0s"),
			new Video("3", "Coast clash", "Bandari and KCB draw", "2024-03-16", "Qz5hK8tVc4m"),
			new Video("4", "Fans sing", "Kasarani in full voice", "2024-03-23", "Wm2jN6xFo9u"));
	static final List<String> REGIONS = List.of("Nairobi", "Coast", "Western");  // the hot topics, ids 1..3
	static final List<News> NEWS = List.of(
			new News("1", "Gor Mahia top the table", "A late winner.", "2024-03-20 18:30:00", "n1.png", 40, 2, "Nairobi"),
			new News("2", "Leopards sign a striker", "A forward from Uganda.", "2024-03-18 10:00:00", "n2.png", 75, 5, "Nairobi"),
			new News("3", "Kasarani reopens", "New pitch after a month.", "2024-03-22 09:15:00", "n3.png", 12, 1, "Nairobi"),
			new News("4", "Bandari coach stays", "Two more years.", "2024-03-19 14:45:00", "n4.png", 33, 8, "Coast"),
			new News("5", "Mombasa derby set", "On the first of April.", "2024-03-21 16:20:00", "n5.png", 58, 3, "Coast"),
			new News("6", "Homeboyz rise", "Four wins in a row.", "2024-03-17 12:00:00", "n6.png", 90, 4, "Western"),
			new News("7", "Youth cup in Bungoma", "Sixteen academies.", "2024-03-23 08:00:00", "n7.png", 21, 0, "Western"),
			new News("8", "Lights for Mumias", "Night matches return.", "2024-03-16 19:05:00", "n8.png", 66, 6, "Western"));

	static final List<User> users = new ArrayList<>(List.of(
			new User("1", "kibet", "Kibet", "Rono", "kibet@fans.example", "+254711000001", "1", "KE"),
			new User("2", "achieng", "Achieng", "Odhiambo", "achieng@fans.example", "+254722000002", "2", "KE"),
			new User("3", "otieno", "Otieno", "Wafula", "otieno@fans.example", "+254733000003", "3", "KE")));
	static final Map<String, Map<String, String>> bets = new HashMap<>();  // user id -> match id -> option
	static final List<Map<String, String>> feedback = new ArrayList<>();
	static byte[] thumb;

	static {
		bets.put("1", new HashMap<>(Map.of("1", "A", "2", "D", "3", "A", "4", "A")));  // 9 points
		bets.put("2", new HashMap<>(Map.of("1", "B", "2", "D", "5", "B")));            // 6 points
		bets.put("3", new HashMap<>(Map.of("1", "A", "3", "B", "6", "A")));            // 6 points
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args.length > 0 ? args[0] : "18080");
		thumb = Files.readAllBytes(Path.of("stubs/backend/thumb.png"));  // every news picture: 120x90, one solid colour
		char[] pw = "changeit".toCharArray();
		KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
		keys.init(KeyStore.getInstance(new File(args[1]), pw), pw);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		// Behind the proxy port, on ephemeral ports: an HTTP and an HTTPS server, one thread for both
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		var one = Executors.newSingleThreadExecutor();
		for (HttpServer s : List.of(http, https)) {
			s.createContext("/", Backend::handle);
			s.setExecutor(one);
			s.start();
		}
		ServerSocket proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		System.out.println("backend listening on " + port);
		while (true) {
			Socket c = proxy.accept();
			new Thread(() -> tunnel(c, http.getAddress().getPort(), https.getAddress().getPort())).start();
		}
	}

	// A proxy connection: CONNECT is answered 200 and joined to the HTTPS server, any other (its first line
	// already read) to the HTTP one
	static void tunnel(Socket c, int http, int https) {
		try (c) {
			InputStream in = c.getInputStream();
			String first = line(in);
			boolean connect = first.startsWith("CONNECT ");
			try (Socket s = new Socket("127.0.0.1", connect ? https : http)) {
				if (connect) {
					while (!line(in).isBlank()) {}  // its headers
					c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				} else s.getOutputStream().write(first.getBytes(StandardCharsets.ISO_8859_1));
				Thread back = new Thread(() -> copy(s, c));
				back.start();
				copy(c, s);
				back.join();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static String line(InputStream in) throws IOException {  // up to and with its \n; "" at the end
		StringBuilder b = new StringBuilder();
		for (int ch; (ch = in.read()) >= 0; ) {
			b.append((char) ch);
			if (ch == '\n') break;
		}
		return b.toString();
	}

	static void copy(Socket from, Socket to) {  // till either side ends, then ends both
		try (from; to) {
			from.getInputStream().transferTo(to.getOutputStream());
		} catch (IOException ignored) {}
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			if (method.equals("GET") && path.startsWith("/backoffice/images/user-submitted/thumb/")) {
				send(ex, 200, "image/png", thumb);
				return;
			}
			String body = route(method + " " + path, form(ex));
			if (body == null) send(ex, 404, "text/plain", "not found\n");
			else send(ex, 200, body.startsWith("<") ? "text/html" : "application/json", body);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", "error: " + e + "\n");
		} finally {
			ex.close();
		}
	}

	static String route(String request, Map<String, String> f) {
		return switch (request) {
			case "GET /api/teams" -> arr(TEAMS.stream().sorted(Comparator.comparing(Team::name, String.CASE_INSENSITIVE_ORDER)).toList(),
					t -> obj("team_id", t.id(), "team_name", t.name()));
			case "POST /api/guestusersignup" -> signup(f);
			case "POST /api/verify_phone" -> verifyPhone(f.get("phone"));
			case "POST /api/update_profile" -> updateProfile(f);
			case "POST /api/userfeedback" -> { feedback.add(f); yield obj("status", "1"); }
			case "POST /api/getmatches" -> openMatches(f.get("user_id"), f.get("mycount"));
			case "POST /api/betmatches" -> bet(f.get("user_id"), f.get("match_id"), f.get("user_option"));
			case "POST /api/user_scores" -> scores(f.get("user_id"));
			case "GET /leader-board.php" -> leaderboard();
			case "GET /api/getvideosfeed" -> arr(VIDEOS, v -> obj("id", v.id(), "title", v.title(), "video_title", v.text(),
					"video_date", v.date(), "video_status", "1", "video_image_path", "v" + v.id() + ".png",
					"video_link", "http://youtu.be/" + v.youtubeId()));
			case "GET /api/getnewsfeed" -> arr(NEWS, n -> obj("newsfeed_id", n.id(), "newsfeed_title", n.title(),
					"newsfeed_description", n.text(), "newfeed_created_date", n.date(), "newsfeed_status", "1",
					"newsfeed_image_path", n.image(), "newsfeed_likes", "" + n.likes(),
					"newsfeed_dislikes", "" + n.dislikes(), "newsfeed_region", n.region()));
			case "GET /api/gethottopic" -> arr(REGIONS, r -> obj("topic", r, "topic_id", "" + (REGIONS.indexOf(r) + 1)));
			default -> null;
		};
	}

	static String signup(Map<String, String> f) {
		for (String key : List.of("user_name", "user_cell_no", "user_email", "user_team"))
			if (f.getOrDefault(key, "").isBlank()) return obj("msg", "missing field");
		String phone = withPlus(f.get("user_cell_no"));
		for (User u : users) {
			if (u.name.equalsIgnoreCase(f.get("user_name").trim())) return obj("status", "0", "msg", "user_name already in use");
			if (u.phone.equals(phone)) return obj("status", "0", "msg", "phone already in use");
		}
		User u = new User(String.valueOf(users.size() + 1), f.get("user_name").trim(), f.getOrDefault("user_first_name", ""),
				f.getOrDefault("user_last_name", ""), f.get("user_email"), phone, f.get("user_team"),
				f.getOrDefault("user_country", ""));
		users.add(u);
		return obj("status", "1", "msg", "registered", "user_id", u.id);
	}

	static String verifyPhone(String phone) {
		String digits = phone == null ? "" : phone.trim().replaceFirst("^\\+", "");
		for (User u : users)
			if (u.phone.substring(1).equals(digits))
				return obj("status", "1", "user_id", u.id, "user_name", u.name, "user_first_name", u.first,
						"user_last_name", u.last, "user_cell_no", u.phone, "team_id", u.team, "team_name", teamName(u.team));
		return obj("status", "0");
	}

	static String updateProfile(Map<String, String> f) {
		User u = user(f.get("user_id"));
		if (u == null) return obj("status", "failed");
		u.first = f.getOrDefault("first_name", u.first);
		u.last = f.getOrDefault("last_name", u.last);
		if (!f.getOrDefault("phone", "").isBlank()) u.phone = withPlus(f.get("phone"));
		if (!f.getOrDefault("team", "").isBlank()) u.team = f.get("team");
		u.country = f.getOrDefault("country", u.country);
		return obj("status", "success");
	}

	static String openMatches(String userId, String count) {
		int max;
		try { max = Integer.parseInt(count.trim()); } catch (RuntimeException e) { max = MATCHES.size(); }
		Map<String, String> mine = bets.getOrDefault(userId, Map.of());
		List<Match> open = MATCHES.stream().filter(m -> !mine.containsKey(m.id())).limit(Math.max(max, 0)).toList();
		return arr(open, m -> obj("pool_match_id", m.id(), "a_team_name", m.a(), "b_team_name", m.b()));
	}

	static String bet(String userId, String matchId, String option) {
		String opt = option == null ? "" : option.trim().toUpperCase(Locale.ROOT);
		if (user(userId) == null || match(matchId) == null || !List.of("A", "D", "B").contains(opt))
			return obj("status", "failed");
		Map<String, String> mine = bets.computeIfAbsent(userId, k -> new HashMap<>());
		if (mine.containsKey(matchId)) return obj("status", "You have already placed a bet");
		mine.put(matchId, opt);
		return obj("status", "Success");
	}

	static String scores(String userId) {
		if (user(userId) == null || bets.getOrDefault(userId, Map.of()).isEmpty()) return obj("score", null, "rank", 0);
		return obj("score", points(userId), "rank", rank(userId));
	}

	static long rank(String userId) {
		int mine = points(userId);
		return 1 + users.stream().filter(u -> points(u.id) > mine).count();
	}

	static String leaderboard() {
		List<User> ranked = new ArrayList<>(users);
		ranked.sort(Comparator.comparingInt((User u) -> -points(u.id)).thenComparing(u -> u.name));
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Leaderboard</title>"
				+ "</head><body><table><tr><th>#</th><th>Fan</th><th>Points</th></tr>");
		for (User u : ranked)
			html.append("<tr><td>").append(rank(u.id)).append("</td><td>").append(htmlEscape(u.name))
				.append("</td><td>").append(points(u.id)).append("</td></tr>");
		return html.append("</table></body></html>\n").toString();
	}

	// 3 points for each prediction equal to the match's result
	static int points(String userId) {
		int p = 0;
		for (Map.Entry<String, String> b : bets.getOrDefault(userId, Map.of()).entrySet())
			if (b.getValue().equals(match(b.getKey()).result())) p += 3;
		return p;
	}

	static User user(String id) {
		return users.stream().filter(u -> u.id.equals(id)).findFirst().orElse(null);
	}

	static Match match(String id) {
		return MATCHES.stream().filter(m -> m.id().equals(id)).findFirst().orElse(null);
	}

	static String teamName(String id) {
		return TEAMS.stream().filter(t -> t.id().equals(id)).map(Team::name).findFirst().orElse("");
	}

	static String withPlus(String phone) {
		String p = phone.trim();
		return p.startsWith("+") ? p : "+" + p;
	}

	// Query string and url-encoded body
	static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> f = new LinkedHashMap<>();
		parse(ex.getRequestURI().getRawQuery(), f);
		parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), f);
		return f;
	}

	static void parse(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (!pair.isEmpty()) into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	// UTF-8; the app's UrlEncodedFormEntity(list) encodes ISO-8859-1, so fall back to that when not UTF-8
	static String decode(String s) {
		String d = URLDecoder.decode(s, StandardCharsets.UTF_8);
		return d.contains("\uFFFD") ? URLDecoder.decode(s, StandardCharsets.ISO_8859_1) : d;
	}

	static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
	}

	// Tiny JSON writer: strings quoted and escaped, numbers as they are, null as null
	static String obj(Object... keysAndValues) {
		StringJoiner j = new StringJoiner(",", "{", "}");
		for (int i = 0; i < keysAndValues.length; i += 2)
			j.add(quote(keysAndValues[i].toString()) + ":" + value(keysAndValues[i + 1]));
		return j.toString();
	}

	static <T> String arr(List<T> items, Function<T, String> toJson) {
		StringJoiner j = new StringJoiner(",", "[", "]");
		items.forEach(item -> j.add(toJson.apply(item)));
		return j.toString();
	}

	static String value(Object v) {
		return v == null ? "null" : v instanceof Number ? v.toString() : quote(v.toString());
	}

	static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray())
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return b.append('"').toString();
	}

	static String htmlEscape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
