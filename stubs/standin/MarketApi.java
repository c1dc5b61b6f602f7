/*
 * Stand-in server: the market API (http://api.appmarket.example/api.php?actionid=N&...),
 * answering each action the app sends from the request, the data file data/market.json and what
 * earlier calls stored (devices, accounts, coins, orders, gift codes handed out, reservations, search
 * history, read messages, feedback, addresses). Per-user calls find the user from the identity
 * parameters the client adds (user_token, else the device's userid). Sign-in and billing are plain
 * stand-ins: no payment is ever confirmed unless a test's own call (markPaid) sets it.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class MarketApi implements StandInServer.Service {

	/** One account: a guest, a registered phone, or a third-party login. */
	static class Account {
		String uid;
		String userName;
		String password;
		String nick;
		String token;
		String sid;
		int state;
		int golds;
		String thirduid;
		String header = "";
		String age = "";
		String sex = "";
		String idCard = "";
		String realname = "";
		String address = "";
		final List<Map<String, Object>> coinRecord = new ArrayList<>();
		final Set<String> signDays = new HashSet<>();
		final Set<String> rewards = new HashSet<>();
		final Set<String> reserved = new HashSet<>();
		final Map<String, String> giftCodes = new HashMap<>();
		final List<String> history = new ArrayList<>();
		final Set<Integer> readMessages = new HashSet<>();
		final List<Map<String, Object>> feedback = new ArrayList<>();
		final List<Map<String, Object>> prizes = new ArrayList<>();
		final List<String> played = new ArrayList<>();
		final Map<String, String> receiver = new LinkedHashMap<>();
		int shakes;
		int redPackets;
	}

	private final JsonObject data;
	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final Map<String, String> devices = new HashMap<>();
	private final Map<String, Integer> codesGiven = new HashMap<>();
	private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
	private final Set<String> paid = new HashSet<>();
	/** The games promoted on the splash (1039) when a test set them; else the data file's. */
	private JsonArray splash;
	/** The update flag 1023 answers (0 none, 1 optional, 2 forced) when a test set it; else the data file's. */
	private Integer updateFlag;
	/** The app's start and exit reports (1050 status), in order. */
	private final List<String> appReports = new ArrayList<>();
	/** Push client ids reported (1111) by device userid. */
	private final Map<String, String> pushClients = new LinkedHashMap<>();
	private int nextId = 1;

	public MarketApi(Path data) {
		try {
			this.data = JsonParser.parseString(new String(Files.readAllBytes(data.resolve("market.json")),
					StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("stand-in data missing: " + data, e);
		}
	}

	@Override
	public synchronized void reset() {
		accounts.clear();
		devices.clear();
		codesGiven.clear();
		orders.clear();
		paid.clear();
		pushClients.clear();
		splash = null;
		updateFlag = null;
		appReports.clear();
		nextId = 1;
	}

	/** A test's own call: the splash (1039) promotes these games until reset. */
	public synchronized void setSplash(String... gameids) {
		splash = new JsonArray();
		for (String id : gameids) {
			splash.add(id);
		}
	}

	/** A test's own call: 1023 offers the data file's version with this update flag until reset. */
	public synchronized void offerUpdate(int flag) {
		updateFlag = flag;
	}

	/** The 1050 reports the app sent (status 1 start, 2 still running, 3 exit), in order. */
	public synchronized List<String> appReports() {
		return new ArrayList<>(appReports);
	}

	/** The push client ids the devices reported, by device userid. */
	public synchronized Map<String, String> pushClients() {
		return new LinkedHashMap<>(pushClients);
	}

	/** A test's own call: the order counts as paid from now on. */
	public synchronized void markPaid(String orderNo) {
		paid.add(orderNo);
	}

	@Override
	public synchronized void handle(Call call) throws IOException {
		if (call.path().endsWith("/sign/index.html")) {
			call.text(200, "text/html; charset=utf-8", signPage(call));
			return;
		}
		if (!call.path().endsWith("api.php")) {
			call.text(404, "text/plain", "not found");
			return;
		}
		call.json(answer(call.intParam("actionid", -1), call));
	}

	/**
	 * The daily sign-in page (sign_page_url on the market's web host h5.appmarket.example, shown in
	 * SignActivity's web view): sign=1 signs the user
	 * in for the day's coins (as 1058 does) and tells the app through its MeituAction bridge.
	 */
	private String signPage(Call c) {
		Account me = user(c);
		if (me == null) {
			return "<html><body><p>Please log in first.</p></body></html>";
		}
		int gold = data.get("sign_gold").getAsInt();
		boolean signedNow = "1".equals(c.param("sign")) && me.signDays.add(today());
		if (signedNow) {
			earn(me, gold, "Daily sign-in");
		}
		return "<html><body><h3>Daily sign-in</h3><p>Coins: " + me.golds + ", days in a row: " + streak(me) + "</p>"
				+ (me.signDays.contains(today()) ? "<p>Signed in today.</p>"
						: "<p><a href=\"index.html?user_token=" + me.token + "&sign=1\">Sign in (+" + gold + " coins)</a></p>")
				+ "<p><a href=\"javascript:MeituAction.openExchange()\">Coin mall</a></p>"
				+ "<p><label><input type=\"checkbox\" onchange=\"MeituAction.onSignRemind(this.checked ? '1' : '0')\">"
				+ " Remind me every day</label></p>"
				+ (signedNow ? "<script>MeituAction.isSigin();</script>" : "") + "</body></html>";
	}

	static Map<String, Object> reply(int status, String message) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", status);
		m.put("message", message);
		m.put("msg", message);
		return m;
	}

	static Map<String, Object> ok() {
		return reply(200, "ok");
	}

	private Map<String, Object> answer(int action, Call c) {
		Account me = user(c);
		Map<String, Object> r = ok();
		switch (action) {
			case 1018: case 1026: case 1029: case 1038: case 1040: case 1041: case 1042:
				return r;
			case 1111:
				if (c.param("cid") == null) {
					return reply(400, "cid missing");
				}
				pushClients.put(String.valueOf(c.param("userid")), c.param("cid"));
				return r;
			case 1044:
				if (me != null && "1".equals(c.param("status")) && !me.played.contains(c.param("gameid"))) {
					me.played.add(0, c.param("gameid"));
				}
				return r;
			case 1001: {
				String id = c.param("userid");
				boolean known = devices.containsKey(id);
				if (!known) {
					id = "d" + (nextId++);
					devices.put(id, now());
				}
				r.put("userid", id);
				r.put("create_time", devices.get(id));
				r.put("new", known ? 0 : 1);
				return r;
			}
			case 1050:
				appReports.add(String.valueOf(c.param("status")));
				r.put("time", 300);
				return r;
			case 1023: {
				JsonObject v = data.getAsJsonObject("version");
				r.put("updateflag", updateFlag != null ? updateFlag : v.get("updateflag").getAsInt());
				r.put("lastversion", v.get("lastversion").getAsString());
				r.put("updateurl", v.get("updateurl").getAsString());
				r.put("tipinfo", v.get("tipinfo").getAsString());
				r.put("error", 0);
				r.put("waittime", 0);
				r.put("showtimes", 0);
				return r;
			}
			case 1005: {
				List<Object> hot = games(me, g -> hasType(g, 5));
				page(r, hot, c.intParam("pagenum", 1), 10, "gameslist");
				List<Object> ads = new ArrayList<>();
				data.getAsJsonArray("sliders").forEach(ads::add);
				r.put("hasnewgame", 0);
				r.put("firstgame", ads);
				r.put("secondgame", ad(game(me, find("101"))));
				r.put("thirdgame", ad(game(me, find("201"))));
				r.put("fourthgame", games(me, g -> hasType(g, 11)));
				r.put("announcelist", data.get("notices"));
				r.put("showlist", data.get("dots"));
				r.put("defaulttag", data.getAsJsonArray("hotwords").get(0).getAsString());
				r.put("hoticon", data.get("hoticons"));
				return r;
			}
			case 1010: {
				int type = c.intParam("type", 2);
				List<Object> list = type == 12 ? games(me, g -> giftbag(g.get("gameid").getAsString()) != null)
						: games(me, g -> hasType(g, type));
				page(r, list, c.intParam("pageindex", 1), c.intParam("pagenum", 10), "gameslist");
				r.put("hasnewgame", 0);
				List<Object> ads = new ArrayList<>();
				data.getAsJsonArray("sliders").forEach(ads::add);
				r.put("sliders", ads);
				JsonObject album = data.getAsJsonArray("albums").get(0).getAsJsonObject();
				Map<String, Object> special = new LinkedHashMap<>();
				special.put("gameid", album.get("id").getAsString());
				special.put("name", album.get("ad_name").getAsString());
				special.put("img", album.get("img_url").getAsString());
				special.put("intro", album.get("ad_intro").getAsString());
				special.put("ish5game", 4);
				r.put("special", special);
				Map<String, Object> upd = new LinkedHashMap<>();
				upd.put("hot", 0);
				upd.put("need", 0);
				upd.put("girl", 0);
				upd.put("welfare", 0);
				r.put("userlistupdate", upd);
				return r;
			}
			case 1024: case 1052: {
				String type = c.param("type");
				int index = c.intParam("pageindex", 1);
				int size = c.intParam("pagenum", 10);
				if (action == 1024 && "0".equals(type)) {
					List<Object> cats = new ArrayList<>();
					data.getAsJsonArray("categories").forEach(cats::add);
					page(r, cats, index, size, "categorylist");
					r.put("gameslist", new ArrayList<>());
					return r;
				}
				List<Object> list;
				if (action == 1024 && !"11".equals(type)) {
					list = games(me, g -> g.has("categoryid") && g.get("categoryid").getAsString().equals(type));
				} else if ("11".equals(type)) {
					list = games(me, g -> h5(g));
				} else {
					int t = c.intParam("type", 0);
					list = games(me, g -> hasType(g, t));
				}
				page(r, list, index, size, "gameslist");
				r.put("categorylist", new ArrayList<>());
				return r;
			}
			case 1046: {
				JsonObject g = find(c.param("gameid"));
				String cat = g == null || !g.has("categoryid") ? "" : g.get("categoryid").getAsString();
				r.put("gameslist", games(me, x -> x.has("categoryid") && x.get("categoryid").getAsString().equals(cat)
						&& !x.get("gameid").getAsString().equals(c.param("gameid"))));
				r.put("nextpage", 0);
				return r;
			}
			case 1049: {
				List<Object> mine = new ArrayList<>();
				if (me != null) {
					for (String id : me.played) {
						JsonObject g = find(id);
						if (g != null && (!"1".equals(c.param("onlyh5")) || h5(g))) {
							mine.add(game(me, g));
						}
					}
				}
				page(r, mine, c.intParam("pageindex", 1), c.intParam("pagenum", 10), "gameslist");
				return r;
			}
			case 1012: {
				JsonObject g = find(c.param("gameid"));
				if (g == null) {
					return reply(404, "no such game");
				}
				Map<String, Object> info = game(me, g);
				info.put("showlist_id", c.intParam("showlist_id", 0));
				info.put("isdetails", c.intParam("isdetails", 0));
				r.put("gameinfo", info);
				List<Object> related = new ArrayList<>();
				for (Object o : games(me, x -> x.has("categoryid") && g.has("categoryid")
						&& x.get("categoryid").equals(g.get("categoryid")) && x != g)) {
					Map<?, ?> x = (Map<?, ?>) o;
					Map<String, Object> rel = new LinkedHashMap<>();
					rel.put("gameid", x.get("gameid"));
					rel.put("icon", x.get("icon"));
					rel.put("name", x.get("name"));
					related.add(rel);
				}
				r.put("game_list", related);
				List<Object> pics = new ArrayList<>();
				for (int i = 1; i <= 3; i++) {
					Map<String, Object> p = new LinkedHashMap<>();
					p.put("picurl", "http://img.appmarket.example/shot/" + g.get("gameid").getAsString() + "-" + i + ".png");
					p.put("thumbpicurl", "http://img.appmarket.example/shot/" + g.get("gameid").getAsString() + "-" + i + "-s.png");
					pics.add(p);
				}
				r.put("bigimageurl", pics);
				List<Object> gifts = new ArrayList<>();
				for (JsonElement e : data.getAsJsonArray("giftbags")) {
					JsonObject b = e.getAsJsonObject();
					if (b.get("gameid").getAsString().equals(g.get("gameid").getAsString())) {
						gifts.add(gift(me, b));
					}
				}
				r.put("giftbag_list", gifts);
				List<Object> aware = new ArrayList<>();
				Map<String, Object> a = new LinkedHashMap<>();
				a.put("description", "Checked by the market: no ads, no extra charges.");
				aware.add(a);
				r.put("aware_list", aware);
				return r;
			}
			case 1025: {
				JsonObject b = bag(c.param("giftbag_id"));
				if (b == null) {
					return reply(404, "no such gift pack");
				}
				if (me == null) {
					return reply(401, "please log in first");
				}
				String id = b.get("giftbag_id").getAsString();
				if (me.giftCodes.containsKey(id)) {
					Map<String, Object> again = reply(201, "you already have this gift: " + me.giftCodes.get(id));
					again.put("giftbagcode", me.giftCodes.get(id));
					return again;
				}
				JsonArray codes = b.getAsJsonArray("codes");
				int given = codesGiven.getOrDefault(id, 0);
				if (given >= codes.size()) {
					return reply(202, "all codes have been handed out");
				}
				String code = codes.get(given).getAsString();
				codesGiven.put(id, given + 1);
				me.giftCodes.put(id, code);
				r = reply(200, "gift code received");
				r.put("giftbagcode", code);
				r.put("remain", codes.size() - given - 1);
				return r;
			}
			case 1047: {
				JsonObject g = find(c.param("gameid"));
				if (g == null || !g.has("expected_time")) {
					return reply(404, "this game cannot be reserved");
				}
				if (me == null) {
					return reply(401, "please log in first");
				}
				boolean again = !me.reserved.add(g.get("gameid").getAsString());
				r = again ? reply(10000, "already reserved") : reply(200, "reserved");
				r.put("expected_time", g.get("expected_time").getAsString());
				return r;
			}
			case 1048: {
				List<Object> due = new ArrayList<>();
				if (me != null) {
					for (String id : me.reserved) {
						JsonObject g = find(id);
						if (g != null && status(g) == 1) {
							Map<String, Object> m = game(me, g);
							m.put("ustatus", 0);
							due.add(m);
						}
					}
				}
				r.put("gameslist", due);
				return r;
			}
			case 1037: case 1039: {
				List<Object> list = new ArrayList<>();
				JsonArray promoted = action == 1039 && splash != null ? splash : data.getAsJsonArray(action == 1037 ? "background" : "splash");
				for (JsonElement e : promoted) {
					Map<String, Object> m = game(me, find(e.getAsString()));
					m.put("start_img", m.get("img"));
					list.add(m);
				}
				r.put(action == 1037 ? "gameslist" : "gamelist", list);
				return r;
			}
			case 1027: {
				String scheme = c.param("urlscheme");
				for (JsonElement e : data.getAsJsonArray("games")) {
					JsonObject g = e.getAsJsonObject();
					if (!scheme.isEmpty() && g.has("urlscheme") && scheme.equals(g.get("urlscheme").getAsString())
							&& newer(g.get("ver").getAsString(), c.param("versionName"))) {
						r.putAll(game(me, g));
						r.put("game_name", g.get("name").getAsString());
						r.put("status", 200);
						return r;
					}
				}
				r.put("gameid", "0");
				return r;
			}
			case 1036: {
				String url = c.param("downloadurl");
				for (JsonElement e : data.getAsJsonArray("games")) {
					JsonObject g = e.getAsJsonObject();
					if (g.has("downloadurl") && url.equals(g.get("downloadurl").getAsString())) {
						r.putAll(game(me, g));
						r.put("status", 200);
						return r;
					}
				}
				String file = url.substring(url.lastIndexOf('/') + 1);
				r.put("gameid", "0");
				r.put("name", file.isEmpty() ? url : file);
				r.put("icon", "");
				r.put("urlscheme", "");
				r.put("ver", "");
				r.put("downloadurl", url);
				r.put("showlist_id", 0);
				return r;
			}
			case 1030: {
				if (me != null && "1".equals(c.param("clearhistory"))) {
					me.history.clear();
				}
				JsonArray words = data.getAsJsonArray("hotwords");
				List<Object> hot = new ArrayList<>();
				int start = Math.max(0, c.intParam("page", 1) - 1);
				for (int i = 0; i < words.size(); i++) {
					String w = words.get((start + i) % words.size()).getAsString();
					for (Object o : search(me, w)) {
						if (!hot.contains(o)) {
							hot.add(o);
						}
					}
				}
				r.put("defaulttag", words.get(0).getAsString());
				r.put("hothistory", hot);
				r.put("userhistory", me == null ? new ArrayList<>() : new ArrayList<>(me.history));
				return r;
			}
			case 1032: {
				String word = c.param("keyword").trim();
				if (me != null && "1".equals(c.param("search_type")) && !word.isEmpty()) {
					me.history.remove(word);
					me.history.add(0, word);
				}
				List<Object> found = word.isEmpty() ? new ArrayList<>() : search(me, word);
				int pageNo = c.intParam("page", 1);
				if (found.isEmpty()) {
					r.put("gamelist", games(me, g -> hasType(g, 11)));
					r.put("nextPage", 0);
					r.put("noResult", 1);
					r.put("noGamelist", 1);
					return r;
				}
				page(r, found, pageNo, c.intParam("pagesize", 10), "gamelist");
				r.put("nextPage", r.remove("nextpage"));
				r.put("noResult", ((List<?>) r.get("gamelist")).isEmpty() ? 1 : 0);
				r.put("noGamelist", 0);
				return r;
			}
			case 1043: {
				JsonObject album = album(c.param("id"));
				if (album == null) {
					return reply(404, "no such album");
				}
				List<Object> list = new ArrayList<>();
				for (JsonElement e : album.getAsJsonArray("games")) {
					list.add(game(me, find(e.getAsString())));
				}
				page(r, list, c.intParam("pageindex", 1), c.intParam("pagenum", 10), "gameslist");
				r.put("name", album.get("ad_name").getAsString());
				r.put("img", album.get("img_url").getAsString());
				r.put("intro", album.get("special_intro").getAsString());
				return r;
			}
			case 1217: {
				List<Object> list = new ArrayList<>();
				for (JsonElement e : data.getAsJsonArray("albums")) {
					JsonObject a = e.getAsJsonObject().deepCopy();
					a.remove("games");
					a.addProperty("ish5game", 4);
					a.addProperty("status", 1);
					list.add(a);
				}
				page(r, list, c.intParam("pageindex", 1), c.intParam("pagenum", 10), "special_list");
				return r;
			}
			case 1219: {
				List<Object> list = new ArrayList<>();
				data.getAsJsonArray("news").forEach(list::add);
				page(r, list, c.intParam("pageindex", 1), c.intParam("pagenum", 10), "data");
				return r;
			}
			case 1045: {
				if (c.param("text").trim().isEmpty()) {
					return reply(400, "please write something");
				}
				if (me == null) {
					return reply(401, "please log in first");
				}
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("message_id", 100000 + nextId++);
				m.put("message_type", 3);
				m.put("message_title", c.param("text"));
				m.put("message_content", "");
				m.put("contact", c.param("contact"));
				m.put("time", now());
				m.put("is_reply", 1);
				me.feedback.add(0, m);
				return reply(200, "thank you for your feedback");
			}
			case 1113: {
				page(r, messages(me), c.intParam("pageindex", 1), c.intParam("pagenum", 10), "message_list");
				return r;
			}
			case 1114: {
				int id = c.intParam("message_id", -1);
				for (Object o : messages(me)) {
					Map<?, ?> m = (Map<?, ?>) o;
					if (m.get("message_id").equals(id)) {
						if (me != null) {
							me.readMessages.add(id);
						}
						r.put("message_content", m.get("message_content"));
						return r;
					}
				}
				return reply(404, "no such message");
			}
			case 1218: {
				// the help page's sections (type=1), one section's questions (qa_type) or one question (qa_id)
				if (c.param("qa_type").isEmpty() && c.param("qa_id").isEmpty()) {
					r.put("data", data.get("problems"));
					return r;
				}
				JsonArray list = new JsonArray();
				for (Map.Entry<String, JsonElement> kind : data.getAsJsonObject("problems").entrySet()) {
					for (JsonElement q : kind.getValue().getAsJsonArray()) {
						JsonObject o = q.getAsJsonObject();
						if (o.get("qa_id").getAsString().equals(c.param("qa_id"))) {
							r.put("data", o);
							return r;
						}
						if (o.get("qa_type").getAsString().equals(c.param("qa_type"))) {
							list.add(o);
						}
					}
				}
				if (c.param("qa_type").isEmpty()) {
					return reply(404, "no such question");
				}
				r.put("data", list);
				return r;
			}
			case 1053: {
				if (me == null) {
					return reply(401, "please log in first");
				}
				Map<String, Object> d = new LinkedHashMap<>();
				d.put("golds", String.valueOf(me.golds));
				d.put("is_sign", me.signDays.contains(today()) ? 1 : 0);
				List<Object> trumpet = new ArrayList<>();
				for (Account a : accounts.values()) {
					for (Map<String, Object> p : a.prizes) {
						Map<String, Object> t = new LinkedHashMap<>();
						t.put("user_name", a.nick);
						t.put("gold", p.get("gold"));
						t.put("is_gold", p.get("is_gold"));
						t.put("type", p.get("type"));
						t.put("gift_name", p.get("gift_name"));
						trumpet.add(t);
					}
				}
				d.put("trumpet", trumpet);
				r.put("data", d);
				return r;
			}
			case 1054:
				r.put("data", data.get("prizes"));
				return r;
			case 1055: {
				if (me == null) {
					return reply(401, "please log in first");
				}
				JsonArray shake = data.getAsJsonArray("shake");
				JsonObject prize = shake.get(me.shakes++ % shake.size()).getAsJsonObject().deepCopy();
				int type = prize.get("id").getAsInt();
				if (type == 2) {
					int gold = prize.get("golds").getAsInt();
					earn(me, gold, "Shake prize");
					win(me, 1, gold, prize.get("golds").getAsString() + " coins", type);
				} else if (type == 1) {
					me.redPackets++;
				}
				prize.addProperty("cid", 0);
				prize.addProperty("gid", 0);
				prize.addProperty("showlist_id", 0);
				r.put("data", prize);
				return r;
			}
			case 1056: {
				List<Object> list = games(me, g -> g.get("ish5game").getAsInt() == 0 && status(g) != 3);
				r.put("data", list);
				return r;
			}
			case 1057: case 1062: {
				if (me == null) {
					return reply(401, "please log in first");
				}
				Map<String, Object> item = new LinkedHashMap<>();
				if (action == 1057) {
					if (me.redPackets <= 0) {
						return reply(201, "no red packet to open");
					}
					me.redPackets--;
					int gold = data.get("redpacket_gold").getAsInt();
					item.put("is_gold", 1);
					item.put("gold", gold);
					item.put("gift_name", gold + " coins");
					item.put("draw_img", "");
					item.put("download_url", "");
				} else {
					JsonArray box = data.getAsJsonArray("box");
					JsonObject p = box.get(me.prizes.size() % box.size()).getAsJsonObject();
					for (Map.Entry<String, JsonElement> e : p.entrySet()) {
						item.put(e.getKey(), e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isNumber()
								? e.getValue().getAsInt() : e.getValue().getAsString());
					}
				}
				int gold = (Integer) item.get("gold");
				if ((Integer) item.get("is_gold") == 1) {
					earn(me, gold, action == 1057 ? "Red packet" : "Treasure box");
				}
				win(me, (Integer) item.get("is_gold"), gold, (String) item.get("gift_name"), action == 1057 ? 1 : 5);
				r = reply(200, "you won " + item.get("gift_name"));
				r.put("data", item);
				return r;
			}
			case 1058: {
				if (me == null) {
					return reply(401, "please log in first");
				}
				if (!me.signDays.add(today())) {
					return reply(201, "already signed in today");
				}
				int gold = data.get("sign_gold").getAsInt();
				earn(me, gold, "Daily sign-in");
				Map<String, Object> d = new LinkedHashMap<>();
				d.put("gold", gold);
				r.put("data", d);
				return r;
			}
			case 1059: {
				if (me == null) {
					return reply(401, "please log in first");
				}
				r.put("data", me.prizes);
				return r;
			}
			case 1060: case 1061: {
				if (me == null) {
					return reply(401, "please log in first");
				}
				if (action == 1060) {
					for (String k : new String[] {"name", "phone", "qq", "address"}) {
						me.receiver.put(k, c.param(k));
					}
					return reply(200, "address saved");
				}
				Map<String, Object> d = new LinkedHashMap<>();
				for (String k : new String[] {"name", "phone", "qq", "address"}) {
					d.put(k, me.receiver.getOrDefault(k, ""));
				}
				d.put("baoxiang_show", 1);
				r.put("data", d);
				return r;
			}
			default:
				return accounts(action, c, me);
		}
	}

	/** The sign-in, coin, task and billing actions (2001-2025). */
	private Map<String, Object> accounts(int action, Call c, Account me) {
		Map<String, Object> r = ok();
		switch (action) {
			case 2001: {
				String device = c.param("userid");
				for (Account a : accounts.values()) {
					if (a.userName.equals("guest_" + device) && !device.isEmpty()) {
						return account(a, false);
					}
				}
				Account a = create("guest_" + (device.isEmpty() ? "x" + nextId : device), null);
				a.state = 99;
				return account(a, false);
			}
			case 2002:
			case 2007:
				if (me == null) {
					return reply(401, "please log in again");
				}
				return account(me, action == 2007);
			case 2003: {
				String name = c.param("user_name");
				if (name.isEmpty() || c.param("password").length() < 6) {
					return reply(400, "phone number and a password of 6 or more characters needed");
				}
				if (byName(name) != null && byName(name) != me) {
					return reply(409, "this phone number is already registered");
				}
				Account a = me != null && (me.state == 99 || me.userName.equals(name)) ? me : create(name, null);
				if (a.state == 99) { // the guest binds its phone: the coins of task 1 ("Bind your phone")
					for (JsonElement e : data.getAsJsonArray("tasks")) {
						JsonObject t = e.getAsJsonObject();
						if (t.get("task_id").getAsInt() == 1) {
							earn(a, t.get("gold").getAsInt(), t.get("task_name").getAsString());
						}
					}
				}
				a.userName = name;
				a.password = c.param("password");
				a.realname = c.param("id_card_name");
				a.idCard = c.param("id_card");
				a.state = 98;
				a.token = token();
				return account(a, true);
			}
			case 2004: {
				Account a = byName(c.param("user_name"));
				if (a == null || a.password == null || !a.password.equals(c.param("password"))) {
					return reply(401, "wrong phone number or password");
				}
				a.token = token();
				if (a.state == 99) {
					a.state = 0;
				}
				return account(a, true);
			}
			case 2008: {
				String third = c.param("thirduid");
				if (third.isEmpty()) {
					return reply(400, "no third-party id");
				}
				Account a = null;
				for (Account x : accounts.values()) {
					if (third.equals(x.thirduid)) {
						a = x;
					}
				}
				if (a == null) {
					a = create("t_" + third, c.param("username").isEmpty() ? null : c.param("username"));
					a.thirduid = third;
					a.header = c.param("header");
					a.sex = c.param("sex");
				}
				a.token = token();
				a.state = 0;
				return account(a, true);
			}
			case 2005: {
				if (me == null) {
					return reply(401, "please log in first");
				}
				if (!c.param("password").isEmpty()) {
					if (me.password == null || !me.password.equals(c.param("oldpassword"))) {
						return reply(401, "the old password is wrong");
					}
					if (!c.param("password").equals(c.param("confirmpassword"))) {
						return reply(400, "the two passwords differ");
					}
					me.password = c.param("password");
					return reply(200, "password changed");
				}
				Map<String, String> p = c.params();
				if (p.containsKey("age")) {
					me.age = p.get("age");
				}
				if (p.containsKey("sex")) {
					me.sex = p.get("sex");
				}
				if (p.containsKey("realname")) {
					me.realname = p.get("realname");
				}
				if (p.containsKey("id_card")) {
					me.idCard = p.get("id_card");
				}
				if (p.containsKey("address")) {
					me.address = p.get("address");
				}
				if (p.containsKey("header")) {
					me.header = p.get("header");
				}
				return reply(200, "saved");
			}
			case 2006: {
				if (me == null) {
					return reply(401, "please log in first");
				}
				Map<String, Object> d = new LinkedHashMap<>();
				d.put("user_gold", String.valueOf(me.golds));
				d.put("streamList", me.coinRecord);
				r.put("data", d);
				return r;
			}
			case 2009: {
				List<Object> list = new ArrayList<>();
				String key = "2".equals(c.param("task_type")) ? "game_tasks" : "tasks";
				for (JsonElement e : data.getAsJsonArray(key)) {
					JsonObject t = e.getAsJsonObject().deepCopy();
					int id = t.get("task_id").getAsInt();
					boolean done = me != null && (id == 1 && me.state == 98 || id == 7 && me.signDays.contains(today())
							|| id == 10 && !me.history.isEmpty() || id == 12 && me.rewards.contains("12:" + today()));
					if (t.has("gameid")) {
						JsonObject g = find(t.remove("gameid").getAsString());
						for (String f : new String[] {"urlscheme", "ver", "size"}) {
							t.addProperty(f, g.get(f).getAsString());
						}
						t.addProperty("download_url", g.get("downloadurl").getAsString());
						t.addProperty("task_icon", g.get("icon").getAsString());
					}
					t.addProperty("done", done);
					list.add(t);
				}
				r.put("data", list);
				return r;
			}
			case 2010: case 2011: {
				if (me == null) {
					return reply(401, "please log in first");
				}
				String kind = action == 2010 ? c.param("income_type_id") : "install" + c.param("game_id");
				JsonElement gold = action == 2010 ? data.getAsJsonObject("income").get(kind) : data.get("install_gold");
				Map<String, Object> d = new LinkedHashMap<>();
				if (gold == null || !me.rewards.add(kind + ":" + (action == 2010 ? today() : ""))) {
					r = reply(200, "");
				} else {
					earn(me, gold.getAsInt(), action == 2010 ? "Task reward" : "Installed a game");
					d.put("income_gold", gold.getAsString());
					r = reply(200, "+" + gold.getAsString() + " coins");
				}
				r.put("data", d);
				return r;
			}
			case 2012: {
				if (me == null) {
					return reply(401, "please log in first");
				}
				Map<String, Object> d = new LinkedHashMap<>();
				d.put("url", data.get("mall_url").getAsString() + "?uid=" + me.uid + "&credits=" + me.golds);
				r.put("data", d);
				return r;
			}
			case 2013: {
				if (me == null) {
					return reply(401, "please log in first");
				}
				if (c.body().length == 0) {
					return reply(400, "no picture");
				}
				r.put("img_url", data.get("upload_url").getAsString() + me.uid + "-" + (nextId++) + ".jpg");
				return r;
			}
			case 2014:
				if (me != null) {
					me.token = null;
				}
				return reply(200, "logged out");
			case 2018: {
				Account a = byName(c.param("mobile"));
				if (a == null) {
					return reply(404, "this phone number is not registered");
				}
				if (c.param("password").length() < 6 || !c.param("password").equals(c.param("confirmpassword"))) {
					return reply(400, "the two passwords differ");
				}
				a.password = c.param("password");
				return reply(200, "password set");
			}
			case 2019:
				return byName(c.param("mobile")) == null ? reply(404, "this phone number is not registered")
						: reply(200, "ok");
			case 2020: {
				if (me == null) {
					return reply(401, "please log in first");
				}
				Calendar cal = Calendar.getInstance();
				Map<String, Object> d = new LinkedHashMap<>();
				boolean unread = false;
				for (Object o : messages(me)) {
					Map<?, ?> m = (Map<?, ?>) o;
					unread |= Integer.valueOf(2).equals(m.get("is_reply")) && Integer.valueOf(1).equals(m.get("is_read"));
				}
				List<String> days = new ArrayList<>();
				String month = new SimpleDateFormat("yyyy-MM", Locale.US).format(cal.getTime());
				for (String day : me.signDays) {
					if (day.startsWith(month)) {
						days.add(String.valueOf(Integer.parseInt(day.substring(8))));
					}
				}
				Collections.sort(days);
				int gold = data.get("sign_gold").getAsInt();
				d.put("have_new_message", unread ? 1 : 0);
				d.put("is_sign", me.signDays.contains(today()));
				d.put("continue_days", String.valueOf(streak(me)));
				d.put("golds", String.valueOf(me.golds));
				d.put("tomorrow_golds", String.valueOf(gold));
				d.put("current_year", String.valueOf(cal.get(Calendar.YEAR)));
				d.put("current_month", String.valueOf(cal.get(Calendar.MONTH) + 1));
				Calendar first = (Calendar) cal.clone();
				first.set(Calendar.DAY_OF_MONTH, 1);
				d.put("firstday_week", String.valueOf(first.get(Calendar.DAY_OF_WEEK) - 1));
				d.put("current_day", String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
				d.put("days", String.valueOf(cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
				d.put("has_signin_day", days);
				d.put("need_signin_days", 0);
				r.put("data", d);
				return r;
			}
			case 2016: case 2021: case 2022: case 2023: {
				if (me == null && action != 2023) {
					return reply(401, "please log in first");
				}
				String orderNo = action == 2023 ? c.param("out_trade_no") : "SO" + System.currentTimeMillis() + (nextId++);
				if (orderNo.isEmpty()) {
					return reply(400, "no order number");
				}
				String goods = c.param("goods_id");
				if (action == 2022 && !data.getAsJsonObject("goods").has(goods)) {
					return reply(404, "no such goods");
				}
				Map<String, String> order = orders.computeIfAbsent(orderNo, k -> new LinkedHashMap<>());
				order.put("uid", me == null ? "" : me.uid);
				order.put("goods_id", goods);
				order.put("mobile", c.param(action == 2023 ? "user_mobile" : "mobile"));
				r = reply(200, "order created");
				if (action == 2022 && "1".equals(c.param("pay_type")) || action == 2023) {
					Map<String, Object> m = new LinkedHashMap<>();
					m.put("inner_id", orderNo);
					m.put("msisdn", order.get("mobile"));
					m.put("inputMobile", order.get("mobile"));
					for (String k : new String[] {"bu", "ch", "ex", "random", "apco", "aptrid", "aptid", "sin"}) {
						m.put(k, k + "-" + orderNo);
					}
					r.put("is_self", 1);
					r.put("mobile_pay_is_normal", 0);
					r.put("pay_url", "http://h5.paycenter.example/api/dataapi.php?protocol=400001&out_trade_no="
							+ orderNo + "&user_mobile=" + order.get("mobile") + "&is_app=1");
					r.put("data", m);
				} else {
					Map<String, Object> p = new LinkedHashMap<>();
					p.put("appid", "standin-app");
					p.put("openid", me.uid);
					p.put("openkey", me.token == null ? "" : me.token);
					p.put("session_id", "uid");
					p.put("session_type", "kp_actoken");
					p.put("zoneid", "1");
					p.put("pf", "standin");
					p.put("pfkey", "pfkey");
					p.put("goodstokenurl", "http://api.appmarket.example/goods?out_trade_no=" + orderNo);
					p.put("out_trade_no", orderNo);
					r.put("payParams", p);
				}
				return r;
			}
			case 2024: case 2025: {
				String orderNo = c.param("inner_id");
				if (!orders.containsKey(orderNo)) {
					return reply(404, "no such order");
				}
				if (c.param("user_mobile_code").isEmpty()) {
					return reply(400, "please enter the code from the SMS");
				}
				return isPaid(orderNo) ? reply(200, "paid") : reply(402, "the payment was not confirmed");
			}
			default:
				return reply(404, "unknown action " + action);
		}
	}

	/** The one place that says whether an order was paid: only markPaid makes it so. */
	synchronized boolean isPaid(String orderNo) {
		return paid.contains(orderNo);
	}

	// ---- users

	private Account user(Call c) {
		String token = c.param("user_token");
		if (!token.isEmpty()) {
			for (Account a : accounts.values()) {
				if (token.equals(a.token)) {
					return a;
				}
			}
			return null;
		}
		String device = c.param("userid");
		return device.isEmpty() ? null : byName("guest_" + device);
	}

	private Account byName(String name) {
		for (Account a : accounts.values()) {
			if (a.userName.equals(name)) {
				return a;
			}
		}
		return null;
	}

	private Account create(String name, String nick) {
		Account a = new Account();
		a.uid = String.valueOf(10000 + nextId++);
		a.userName = name;
		a.nick = nick != null ? nick : "player" + a.uid;
		a.token = token();
		a.sid = UUID.randomUUID().toString().replace("-", "");
		accounts.put(a.uid, a);
		return a;
	}

	private static String token() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private Map<String, Object> account(Account a, boolean full) {
		Map<String, Object> r = ok();
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("user_name", a.userName);
		d.put("nick_name", a.nick);
		d.put("user_token", a.token);
		d.put("sid", a.sid);
		d.put("uid", a.uid);
		d.put("state", a.state);
		d.put("golds", String.valueOf(a.golds));
		if (full) {
			d.put("headimgurl", a.header);
			d.put("meitu_money", "0");
			d.put("age", a.age);
			d.put("sex", a.sex);
			d.put("id_card", a.idCard);
			d.put("realname", a.realname);
			d.put("address", a.address);
			d.put("expiration_time", "");
			for (String m : new String[] {"qt_member", "hj_member", "by_member", "zs_member", "jzs_member"}) {
				d.put(m, 0);
			}
		}
		r.put("data", d);
		return r;
	}

	private void earn(Account a, int gold, String title) {
		a.golds += gold;
		Map<String, Object> rec = new LinkedHashMap<>();
		rec.put("title", title);
		rec.put("stream_type", 1);
		rec.put("gold", String.valueOf(gold));
		rec.put("gold_date", now());
		a.coinRecord.add(0, rec);
	}

	private void win(Account a, int isGold, int gold, String name, int type) {
		Map<String, Object> p = new LinkedHashMap<>();
		p.put("id", nextId++);
		p.put("gift_name", name);
		p.put("created_at", String.valueOf(System.currentTimeMillis() / 1000));
		p.put("gold", gold);
		p.put("is_gold", isGold);
		p.put("type", type);
		a.prizes.add(0, p);
	}

	private int streak(Account a) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		int n = 0;
		while (a.signDays.contains(f.format(cal.getTime()))) {
			n++;
			cal.add(Calendar.DAY_OF_MONTH, -1);
		}
		return n;
	}

	private List<Object> messages(Account me) {
		List<Object> list = new ArrayList<>();
		if (me != null) {
			list.addAll(me.feedback);
		}
		for (JsonElement e : data.getAsJsonArray("messages")) {
			JsonObject m = e.getAsJsonObject();
			Map<String, Object> x = new LinkedHashMap<>();
			int id = m.get("message_id").getAsInt();
			x.put("message_id", id);
			x.put("message_type", m.get("message_type").getAsInt());
			x.put("message_title", m.get("message_title").getAsString());
			x.put("message_content", m.get("message_content").getAsString());
			x.put("time", m.get("time").getAsString());
			x.put("is_reply", m.get("is_reply").getAsInt());
			x.put("is_read", me != null && me.readMessages.contains(id) ? 2 : 1);
			list.add(x);
		}
		return list;
	}

	// ---- content

	interface Filter {
		boolean test(JsonObject game);
	}

	private List<Object> games(Account me, Filter f) {
		List<Object> list = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("games")) {
			if (f.test(e.getAsJsonObject())) {
				list.add(game(me, e.getAsJsonObject()));
			}
		}
		return list;
	}

	private List<Object> search(Account me, String word) {
		String w = word.toLowerCase(Locale.ROOT);
		return games(me, g -> g.get("ish5game").getAsInt() <= 2
				&& g.get("name").getAsString().toLowerCase(Locale.ROOT).contains(w));
	}

	/** A game as the app's GameModel reads it, with this user's reservation and gift counts. */
	/** A game as an ad (AdModel): its level is a whole number. */
	private static Map<String, Object> ad(Map<String, Object> game) {
		game.computeIfPresent("level", (k, v) -> ((Number) v).intValue());
		return game;
	}

	private Map<String, Object> game(Account me, JsonObject g) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (Map.Entry<String, JsonElement> e : g.entrySet()) {
			JsonElement v = e.getValue();
			if (!v.isJsonPrimitive()) {
				continue;
			}
			Object value = v.getAsString();
			if (v.getAsJsonPrimitive().isNumber()) {
				double d = v.getAsDouble();
				value = d == Math.rint(d) ? (Object) (int) d : (Object) d;
			}
			m.put(e.getKey(), value);
		}
		String id = g.get("gameid").getAsString();
		m.put("game_name", m.get("name"));
		m.put("iconurl", m.get("icon"));
		m.putIfAbsent("showlist_id", 0);
		m.putIfAbsent("isdetails", 0);
		m.put("status", status(g));
		m.put("ustatus", 0);
		m.put("hasorder", me != null && me.reserved.contains(id) ? 1 : 0);
		m.put("statistics_url", "http://api.appmarket.example/stat?gameid=" + id);
		JsonObject bag = giftbag(id);
		if (bag != null) {
			int total = bag.getAsJsonArray("codes").size();
			m.put("giftbag_name", bag.get("giftbag_name").getAsString());
			m.put("giftbag_total", total);
			m.put("giftbag_remain", total - codesGiven.getOrDefault(bag.get("giftbag_id").getAsString(), 0));
		}
		return m;
	}

	private Map<String, Object> gift(Account me, JsonObject b) {
		Map<String, Object> m = new LinkedHashMap<>();
		String id = b.get("giftbag_id").getAsString();
		int total = b.getAsJsonArray("codes").size();
		m.put("giftbag_id", id);
		m.put("giftbag_name", b.get("giftbag_name").getAsString());
		m.put("giftbagcode", me == null || !me.giftCodes.containsKey(id) ? "0" : me.giftCodes.get(id));
		m.put("description", b.get("description").getAsString());
		m.put("details", b.get("details").getAsString());
		m.put("enddate", b.get("enddate").getAsString());
		m.put("total", total);
		m.put("remain", total - codesGiven.getOrDefault(id, 0));
		return m;
	}

	private static int status(JsonObject g) {
		return g.has("status") ? g.get("status").getAsInt() : 1;
	}

	private static boolean h5(JsonObject g) {
		int k = g.get("ish5game").getAsInt();
		return k == 1 || k == 2;
	}

	private static boolean hasType(JsonObject g, int type) {
		for (JsonElement t : g.getAsJsonArray("types")) {
			if (t.getAsInt() == type) {
				return true;
			}
		}
		return false;
	}

	private JsonObject find(String gameid) {
		return findIn("games", "gameid", gameid);
	}

	private JsonObject bag(String id) {
		return findIn("giftbags", "giftbag_id", id);
	}

	private JsonObject giftbag(String gameid) {
		return findIn("giftbags", "gameid", gameid);
	}

	private JsonObject album(String id) {
		return findIn("albums", "id", id);
	}

	private JsonObject findIn(String list, String key, String value) {
		for (JsonElement e : data.getAsJsonArray(list)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key) && o.get(key).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** Puts page `index` (from 1) of `size` items under `key`, and nextpage 1 while more follow. */
	static void page(Map<String, Object> r, List<?> all, int index, int size, String key) {
		index = Math.max(1, index);
		size = size <= 0 ? 10 : size;
		int from = Math.min(all.size(), (index - 1) * size);
		int to = Math.min(all.size(), from + size);
		r.put(key, new ArrayList<>(all.subList(from, to)));
		r.put("nextpage", to < all.size() ? 1 : 0);
	}

	/** True when version a is later than b (dotted numbers). */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? num(x[i]) : 0;
			int q = i < y.length ? num(y[i]) : 0;
			if (p != q) {
				return p > q;
			}
		}
		return false;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
