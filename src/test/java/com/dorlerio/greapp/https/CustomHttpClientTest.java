/*
 * Posts one multipart field through CustomHttpClient.postMulti to an HTTP server started
 * in-process on loopback, then compares the exact request body. The handler copies the body into a
 * buffer and answers "ok" with a matching length. The server is stopped in finally, so it is
 * stopped even when the post throws.
 */
package com.dorlerio.greapp.https;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomHttpClientTest {

	@Test
	public void multipartPartsEndWithCrlf() throws Exception {
		ByteArrayOutputStream received = new ByteArrayOutputStream();
		// Port 0 lets the system pick a free port, which is read back through getAddress() to
		// build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			try (InputStream in = exchange.getRequestBody()) {
				in.transferTo(received);
			}
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("ok".getBytes());
			exchange.close();
		});
		server.start();
		try {
			CustomHttpClient.postMulti("http://127.0.0.1:" + server.getAddress().getPort() + "/reply",
					Arrays.<NameValuePair>asList(new BasicNameValuePair("content", "你好")), null, null, null);
		} finally {
			server.stop(0);
		}
		String dash = "--****************fD4fH3gL0hK7aI6";
		// Every part ends with CRLF before the next boundary, and the body closes with the
		// boundary plus "--" and CRLF. The body is decoded as UTF-8, so 你好 must have been sent in
		// that encoding.
		assertEquals(dash + "\r\nContent-Disposition: form-data; name=\"content\"\r\n\r\n你好\r\n" + dash + "--\r\n",
				received.toString("UTF-8"));
	}
}
