/*
 * Runs `TestGet.main` against an `EchoServer` and checks everything it prints. System.out is
 * swapped for a UTF-8 buffer for the call, and the finally block restores it and stops the server
 * even if `main` throws.
 */
package com.valreno.client;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.valreno.EchoServer;

public class TestGetTest {

	@Test
	public void printsStatusLineHeadersAndBody() throws Exception {
		EchoServer server = new EchoServer();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			TestGet.main(new String[] { "http://127.0.0.1:" + server.port() + "/search?q=httpClient" });
		} finally {
			System.setOut(out);
			server.stop();
		}
		// the JDK's server spells header names with one capital
		String body = "GET /search?q=httpClient\nX-Test: null\n";
		// `body.length()` works as Content-length because the text is ASCII. "X-Test: null" shows
		// that `TestGet` sent no such header.
		assertEquals("HTTP/1.1 200 OK\nContent-type: text/plain\nContent-length: " + body.length() + "\n" + body,
				printed.toString("UTF-8"));
	}
}
