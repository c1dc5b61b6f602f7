/*
 * Stand-in server: the Laya web API at the webapi_url of assets/LayaStaticConfig.ini
 * (http://webapi.layabox.example): the access token, the product's Wi-Fi download settings, the
 * plug-in list and the plug-in archives (sized by a GET, resumed with Range). Each archive holds the
 * one file its plug-in entry names; the engine class loaded from it is the stand-in
 * com.minovan.instance.GameEngine in stubs/.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LayaApi implements StandInServer.Service {

	public static final String HOST = "webapi.layabox.example";
	/** The plug-ins LayaPluginManager names ("_64" for 64-bit devices). */
	static final String[] PLUGINS = { "layaStoreSplash", "layaStorePlugin", "layaStorePlugin_64", "layaPlugin",
			"layaPlugin_64", "layaAccess", "layaPay", "layaEmbedStore" };
	/** The version of the settings and the plug-in list; the archives' names carry it too. */
	static final String VERSION = "1";

	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final Map<String, AtomicInteger> calls = new ConcurrentHashMap<>();

	@Override
	public void handle(Call call) throws IOException {
		String path = call.path();
		String range = call.header("Range");
		calls.computeIfAbsent(range == null ? path : path + " " + range, k -> new AtomicInteger()).incrementAndGet();
		if (path.startsWith("/plugins/") && path.endsWith("-" + VERSION + ".zip")) {
			call.file("application/zip", archive(path.substring(9, path.lastIndexOf('-'))));
		} else if (path.equals("/user/authorize")) {
			String token = UUID.randomUUID().toString();
			tokens.add(token);
			call.json(Collections.singletonMap("access_token", token));
		} else if (!tokens.contains(call.param("access_token"))) {
			call.text(401, "text/plain", "unknown access_token");
		} else if (path.equals("/config/layaProductConfigInfo")) {
			Map<String, String> s = new LinkedHashMap<>();
			for (String k : new String[] { "wifi_bg_layastore", "wifi_bg_layaplugin", "wifi_bg_layasdk",
					"wifi_bg_splashjpg" }) {
				s.put(k, "1");
			}
			s.put("dataStatistics", "0");
			s.put("cellularCommitInterval", "3600");
			s.put("checkVersionInterval", "86400");
			s.put("pluginConfigVersion", VERSION);
			call.json(Collections.singletonMap(call.param("sp"), s));
		} else if (path.equals("/config/layaProductPluginConfigInfo")) {
			List<Object> list = new ArrayList<>();
			for (String name : PLUGINS) {
				Map<String, String> p = new LinkedHashMap<>();
				p.put("package", name + ".jar");
				p.put("zipurl", "http://" + HOST + "/plugins/" + name + "-" + VERSION + ".zip");
				list.add(Collections.singletonMap(name, p));
			}
			call.json(Collections.singletonMap("layaStorePlugin", list));
		} else {
			call.text(404, "text/plain", "no such page");
		}
	}

	/** The plug-in's archive: its one file, named as the plug-in list's "package". */
	public static byte[] archive(String name) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			ZipEntry e = new ZipEntry(name + "/" + name + ".jar");
			e.setTime(0);
			zip.putNextEntry(e);
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < 64; i++) {
				text.append(name).append(" ").append(VERSION).append(" ").append(i).append(": stand-in plug-in, engine class com.minovan.instance.GameEngine\n");
			}
			zip.write(text.toString().getBytes(StandardCharsets.UTF_8));
		}
		return bytes.toByteArray();
	}

	/** How many requests came for the path (with " <Range header>" when the request had one). */
	public int calls(String path) {
		AtomicInteger n = calls.get(path);
		return n == null ? 0 : n.get();
	}

	@Override
	public void reset() {
		tokens.clear();
		calls.clear();
	}
}
