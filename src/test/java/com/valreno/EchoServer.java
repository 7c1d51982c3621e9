/*
 * Runs an HTTP server on a free loopback port whose single handler records each request as a
 * string and sends that same string back as a 200 text/plain reply. Tests read `received` and
 * `port()`, then call `stop()` when done.
 */
package com.valreno;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import com.sun.net.httpserver.HttpServer;

/** A local HTTP server on 127.0.0.1 that answers each request with what it received. */
public class EchoServer {

	public final List<String> received = new CopyOnWriteArrayList<String>();
	private final HttpServer server;

	public EchoServer() throws IOException {
		// Port 0 lets the system choose a free port, so callers must ask `port()` for the actual
		// number.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// A missing X-Test header shows as "null", and joining the lines drops the body's
			// trailing newline: a body "a=1\n" is recorded as "a=1".
			String got = exchange.getRequestMethod() + " " + exchange.getRequestURI()
					+ "\nX-Test: " + exchange.getRequestHeaders().getFirst("X-Test")
					+ "\n" + new BufferedReader(new InputStreamReader(exchange.getRequestBody(), "UTF-8")).lines().collect(Collectors.joining("\n"));
			received.add(got);
			byte[] reply = got.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/plain");
			// The length is the UTF-8 byte count, not the character count, so non-ASCII bodies are
			// not cut short.
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
