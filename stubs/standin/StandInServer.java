/*
 * Stand-in server: one small HTTP server on 127.0.0.1 that answers for every outside address
 * the app talks to (the market API, the bookstore API, the pay-centre page, downloadable files, and the
 * KO and Laya hosts that register here). The app keeps its own addresses; the JVM's http.proxyHost /
 * http.proxyPort point them at this server, which tells the services apart by the Host and the path.
 * Built on the JDK's com.sun.net.httpserver. Start: StandInServer.main(port [dataDir]) or new
 * StandInServer(dataDir).start(port); tests use com.renvozo.appmarket.StandIn.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

	/** One outside service: answers the calls that arrive for its host. */
	public interface Service {
		void handle(Call call) throws IOException;

		/** Forgets what the calls stored (tests call it between cases). */
		default void reset() {
		}
	}

	private final Map<String, Service> services = new LinkedHashMap<>();
	private final Service files;
	private final Path data;
	private HttpServer server;
	private ExecutorService executor;

	public StandInServer(Path data) {
		this.data = data;
		files = new FileService(data.resolve("files"));
		MarketApi market = new MarketApi(data);
		register("api.appmarket.example", market);
		register("h5.appmarket.example", market); // the daily sign-in page (sign/index.html)
		register("api.bookstore.example", new BookstoreApi(data));
		register("h5.paycenter.example", new PayCenterPage(market));
		register("h5.gamepartner.example", new PayCenterPage(market));
		register(LayaApi.HOST, new LayaApi());
		register(KoHost.HOST, new KoHost(data));
	}

	/** Registers the service of one host; every other host gets the downloadable files. */
	public void register(String host, Service service) {
		services.put(host.toLowerCase(Locale.ROOT), service);
	}

	public Service service(String host) {
		Service s = services.get(host.toLowerCase(Locale.ROOT));
		return s != null ? s : files;
	}

	public Path data() {
		return data;
	}

	/** Starts on 127.0.0.1:port (0 = any free port) and returns the port. */
	public synchronized int start(int port) throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
			executor = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stand-in server");
				t.setDaemon(true);
				return t;
			});
			server.setExecutor(executor);
			server.createContext("/", this::dispatch);
			server.start();
		}
		return server.getAddress().getPort();
	}

	public synchronized int port() {
		return server == null ? -1 : server.getAddress().getPort();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	/** Forgets every stored account, order, code handed out and so on. */
	public void reset() {
		for (Service s : services.values()) {
			s.reset();
		}
		files.reset();
	}

	/** A test's own call: the order is paid from now on. Nothing else ever confirms a payment. */
	public void markPaid(String orderNo) {
		((MarketApi) services.get("api.appmarket.example")).markPaid(orderNo);
	}

	private void dispatch(HttpExchange exchange) {
		try {
			Call call = new Call(exchange);
			service(call.host()).handle(call);
		} catch (Throwable e) {
			try {
				byte[] b = String.valueOf(e).getBytes("UTF-8");
				exchange.sendResponseHeaders(500, b.length);
				exchange.getResponseBody().write(b);
			} catch (Throwable ignored) {
				// the client went away
			}
		} finally {
			exchange.close();
		}
	}

	/** java standin.StandInServer [port [dataDir]]: serves until the process ends. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/standin/data");
		int p = new StandInServer(data).start(port);
		System.out.println("stand-in server on 127.0.0.1:" + p
				+ " (run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + p + ")");
	}
}
