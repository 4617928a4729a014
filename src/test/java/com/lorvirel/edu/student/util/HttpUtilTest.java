/*
 * Checks that HttpUtil.doGet falls back to a body kept from an earlier answer once the server
 * cannot be reached. A local echo server answers each GET with 答 followed by its query string. Two
 * live calls, with pid 7 and pid 8, build the history. After the server stops, pid=8 must still be
 * answered from that history, while pid=9, never fetched, must throw IOException.
 */
package com.lorvirel.edu.student.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Bundle;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** A server that answers each GET with its own query, once per start. */
	private static HttpServer echo() throws IOException {
		// Port 0 lets the system choose a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// The body depends on the query, so each parameter set gets its own answer to
				// match later.
				byte[] body = ("答" + exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
				// The exact byte length is sent, so the client reads the whole UTF-8 body.
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		});
		server.start();
		return server;
	}

	@Test
	public void answersTheKeptBodyWhenTheServerCannotBeReached() throws Exception {
		HttpServer server = echo();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/q.ws";
		Bundle params = new Bundle();
		params.putString("pid", "7");
		assertEquals("答pid=7", HttpUtil.doGet(context, url, params));
		params.putString("pid", "8");
		assertEquals("答pid=8", HttpUtil.doGet(context, url, params));
		server.stop(0);

		// The server is stopped, so this answer can only come from what the pid=8 call left.
		assertEquals("答pid=8", HttpUtil.doGet(context, url, params));
		params.putString("pid", "9");
		try {
			HttpUtil.doGet(context, url, params);
			fail("nothing was kept for pid=9");
		} catch (IOException expected) {
		}
	}
}
