/*
 * Stand-in server: the bookstore API (http://api.bookstore.example/dataapi.php?protocol=N&...;
 * the action is also read from actionid or action) with the books of data/bookstore.json:
 * 300102 the user's books (those read or downloaded, the last read first), 300201 subjects with their books, 300202 a
 * book's details, 300203 its chapter list, 300206 a subject's books, 300207 a chapter's text,
 * 300208 drops books from the user's list, 300209 all books (a subject's, given its subject_id);
 * /book/<book_id>.txt is the whole book as a download. Replies: status 200 with message/msg, data,
 * and nextpage on paged lists.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BookstoreApi implements StandInServer.Service {

	private final JsonObject data;
	/** The books each user has read or downloaded, by user_token (or device userid). */
	private final Map<String, Set<String>> shelves = new HashMap<>();

	public BookstoreApi(Path data) {
		try {
			this.data = JsonParser.parseString(new String(Files.readAllBytes(data.resolve("bookstore.json")),
					StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("stand-in data missing: " + data, e);
		}
	}

	@Override
	public synchronized void reset() {
		shelves.clear();
	}

	@Override
	public synchronized void handle(Call call) throws IOException {
		String path = call.path();
		if (path.startsWith("/book/") && path.endsWith(".txt")) {
			JsonObject book = book(path.substring(6, path.length() - 4));
			if (book == null) {
				call.text(404, "text/plain", "no such book");
				return;
			}
			shelf(call).add(book.get("book_id").getAsString());
			StringBuilder sb = new StringBuilder();
			for (JsonElement ch : book.getAsJsonArray("chapters")) {
				sb.append(ch.getAsJsonObject().get("name").getAsString()).append("\n\n")
						.append(ch.getAsJsonObject().get("text").getAsString()).append("\n\n");
			}
			call.file("text/plain; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (!path.endsWith("dataapi.php")) {
			call.text(404, "text/plain", "not found");
			return;
		}
		call.json(answer(call));
	}

	private Map<String, Object> answer(Call c) {
		String action = first(c, "protocol", "actionid", "action");
		Map<String, Object> r = MarketApi.ok();
		int index = c.intParam("pageindex", 1);
		int size = c.intParam("pagenum", 15);
		switch (action) {
			case "300102": {
				List<Object> list = new ArrayList<>();
				for (String id : shelf(c)) {
					list.add(0, info(book(id)));
				}
				MarketApi.page(r, list, index, size, "data");
				return r;
			}
			case "300201": {
				List<Object> list = new ArrayList<>();
				for (JsonElement e : data.getAsJsonArray("subjects")) {
					JsonObject s = e.getAsJsonObject().deepCopy();
					JsonArray ids = s.remove("books").getAsJsonArray();
					List<Object> books = new ArrayList<>();
					for (JsonElement id : ids) {
						if (books.size() < 5) {
							books.add(info(book(id.getAsString())));
						}
					}
					Map<String, Object> m = new LinkedHashMap<String, Object>(Call.GSON.fromJson(s, Map.class));
					m.put("subject_id", s.get("subject_id").getAsInt());
					m.put("hasmorebook", ids.size() > books.size() ? 1 : 0);
					m.put("book_list", books);
					list.add(m);
				}
				MarketApi.page(r, list, index, size, "data");
				return r;
			}
			case "300202": case "300203": {
				JsonObject book = book(first(c, "book_id", "bookid", "id"));
				if (book == null) {
					return MarketApi.reply(404, "no such book");
				}
				if (action.equals("300202")) {
					r.put("data", info(book));
					return r;
				}
				List<Object> chapters = new ArrayList<>();
				JsonArray all = book.getAsJsonArray("chapters");
				for (int i = 0; i < all.size(); i++) {
					Map<String, Object> m = new LinkedHashMap<>();
					m.put("book_id", book.get("book_id").getAsString());
					m.put("chapter_index", String.valueOf(i + 1));
					m.put("chapter_name", all.get(i).getAsJsonObject().get("name").getAsString());
					chapters.add(m);
				}
				r.put("data", chapters);
				return r;
			}
			case "300206": case "300209": {
				List<Object> list = new ArrayList<>();
				if (action.equals("300206") || !c.param("subject_id").isEmpty()) {
					String sid = c.param("subject_id");
					for (JsonElement e : data.getAsJsonArray("subjects")) {
						if (e.getAsJsonObject().get("subject_id").getAsString().equals(sid)) {
							for (JsonElement id : e.getAsJsonObject().getAsJsonArray("books")) {
								list.add(info(book(id.getAsString())));
							}
						}
					}
				} else {
					for (JsonElement e : data.getAsJsonArray("books")) {
						list.add(info(e.getAsJsonObject()));
					}
				}
				MarketApi.page(r, list, index, size, "data");
				return r;
			}
			case "300207": {
				JsonObject book = book(first(c, "book_id", "bookid", "id"));
				int chapter = Integer.parseInt("0" + first(c, "chapter", "chapter_index", "chapterIndex", "chapter_id")
						.replaceAll("\\D", ""));
				if (book == null || chapter < 1 || chapter > book.getAsJsonArray("chapters").size()) {
					return MarketApi.reply(404, "no such chapter");
				}
				shelf(c).remove(book.get("book_id").getAsString());
				shelf(c).add(book.get("book_id").getAsString());
				JsonObject ch = book.getAsJsonArray("chapters").get(chapter - 1).getAsJsonObject();
				r.put("chapter_name", ch.get("name").getAsString());
				r.put("text", ch.get("text").getAsString());
				return r;
			}
			case "300208": {
				for (String id : first(c, "ids", "book_ids", "book_id").split(",")) {
					shelf(c).remove(id.trim());
				}
				return MarketApi.reply(200, "removed");
			}
			default:
				return MarketApi.reply(404, "unknown action " + action);
		}
	}

	private static String first(Call c, String... names) {
		for (String n : names) {
			if (!c.param(n).isEmpty()) {
				return c.param(n);
			}
		}
		return "";
	}

	private Set<String> shelf(Call c) {
		String who = first(c, "user_token", "userid");
		return shelves.computeIfAbsent(who, k -> new LinkedHashSet<>());
	}

	private JsonObject book(String id) {
		for (JsonElement e : data.getAsJsonArray("books")) {
			if (e.getAsJsonObject().get("book_id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A book as BookInfo reads it (without its chapters' text). */
	private static Map<String, Object> info(JsonObject b) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (Map.Entry<String, JsonElement> e : b.entrySet()) {
			if (e.getValue().isJsonPrimitive()) {
				m.put(e.getKey(), e.getValue().getAsString());
			}
		}
		m.put("chapter_total", String.valueOf(b.getAsJsonArray("chapters").size()));
		m.put("download_url", "http://api.bookstore.example/book/" + b.get("book_id").getAsString() + ".txt");
		return m;
	}
}
