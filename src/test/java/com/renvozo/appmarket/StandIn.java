package com.renvozo.appmarket;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.nio.file.Paths;

import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;

import standin.StandInServer;

/**
 * Test helper: starts the stand-in server (stubs/standin) once on 127.0.0.1 on any free port and
 * points the JVM's http proxy at it, so the app's own addresses (market API, bookstore, files, ...)
 * reach it. Call {@link #start()} before the app talks to the network (e.g. in @Before).
 */
public final class StandIn {

	private static StandInServer server;

	private StandIn() {
	}

	/** Starts the server once; every call points http.proxyHost/http.proxyPort at it again. */
	public static synchronized StandInServer start() {
		if (server == null) {
			StandInServer s = new StandInServer(Paths.get("stubs", "standin", "data").toAbsolutePath());
			try {
				s.start(0);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			server = s;
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/**
	 * Points the http proxy at a port that nothing listens on, so every request fails to connect
	 * until {@link #start()} points it back.
	 */
	public static void cutOff() throws IOException {
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		OkHttpUtils.getInstance().getOkHttpClient().connectionPool().evictAll();
	}

	/** http://127.0.0.1:port of the server itself. */
	public static String baseUrl() {
		return "http://127.0.0.1:" + start().port();
	}

	/** Forgets what earlier calls stored (accounts, orders, codes handed out, history...). */
	public static void reset() {
		start().reset();
	}

	/** Marks the order paid: the only way an order is ever reported paid. */
	public static void markPaid(String orderNo) {
		start().markPaid(orderNo);
	}
}
