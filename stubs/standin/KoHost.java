/*
 * Stand-in server: the KO plug-in host (api.plugin-host.example, the address HostUtils.getHost gives).
 * - GET /koplugin/least_arena.do?channel=&version= : the arena APK, data/ko/arena.apk (built with aapt
 *   from a manifest of package cn.elreza.ko.mobile.arena, version 3.0.0, one launcher activity). A
 *   request whose If-Modified-Since is not older than that file gets 304: the caller's copy is current.
 * - GET /koplugin/getThirdLaunch.do?version=&entryID=&channel= : {"data":{"pics":[<url>...]}}, the
 *   intro pictures, which it serves too (/koplugin/pics/<n>.png, solid colours).
 * A test may make the next requests for a path fail (failNext); reset() forgets that.
 */
package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KoHost implements StandInServer.Service {

	static final String HOST = "api.plugin-host.example";
	private final Path arena;
	private final Map<String, Integer> failures = new ConcurrentHashMap<>();

	public KoHost(Path data) {
		arena = data.resolve("ko").resolve("arena.apk");
	}

	/** The next n requests for the path (e.g. /koplugin/least_arena.do) answer 503. */
	public void failNext(String path, int n) {
		failures.put(path, n);
	}

	@Override
	public void reset() {
		failures.clear();
	}

	@Override
	public void handle(Call call) throws IOException {
		String path = call.path();
		if (failures.getOrDefault(path, 0) > 0) {
			failures.merge(path, -1, Integer::sum);
			call.text(503, "text/plain", "busy");
			return;
		}
		if (path.equals("/koplugin/least_arena.do")) {
			long published = Files.getLastModifiedTime(arena).toMillis() / 1000 * 1000;
			String since = call.header("If-Modified-Since");
			if (since != null && parseDate(since) >= published) {
				call.send(304, "application/vnd.android.package-archive", new byte[0]);
				return;
			}
			call.file("application/vnd.android.package-archive", Files.readAllBytes(arena));
		} else if (path.equals("/koplugin/getThirdLaunch.do")) {
			String base = "http://" + HOST + "/koplugin/pics/";
			call.json(Collections.singletonMap("data", Collections.singletonMap("pics",
					Arrays.asList(base + "1.png", base + "2.png", base + "3.png"))));
		} else if (path.startsWith("/koplugin/pics/") && path.endsWith(".png")) {
			call.file("image/png", FileService.png(HOST + path, 96, 160));
		} else {
			call.text(404, "text/plain", "not found");
		}
	}

	private static long parseDate(String date) {
		try {
			return java.time.ZonedDateTime.parse(date, java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME)
					.toInstant().toEpochMilli();
		} catch (RuntimeException e) {
			return -1;
		}
	}
}
