/*
 * Stand-in server (issue 4): the market API (http://api.appmarket.example/api.php?actionid=N&...),
 * answering each action the app sends from the request, the data files in data/ and what earlier
 * calls stored (accounts, orders, gift codes handed out, ...). Sign-in and billing are plain stand-ins:
 * no payment is ever confirmed unless a test's own call (markPaid) sets it.
 */
package standin;

import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MarketApi implements StandInServer.Service {

	private final Path data;
	private final Set<String> paid = ConcurrentHashMap.newKeySet();

	public MarketApi(Path data) {
		this.data = data;
	}

	@Override
	public void handle(Call call) throws IOException {
		int action = call.intParam("actionid", -1);
		call.json(reply(404, "unknown action " + action));
	}

	static Map<String, Object> reply(int status, String message) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", status);
		m.put("message", message);
		m.put("msg", message);
		return m;
	}

	@Override
	public void reset() {
		paid.clear();
	}

	public void markPaid(String orderNo) {
		paid.add(orderNo);
	}
}
