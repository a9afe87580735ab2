package com.dorlerio.greapp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 测试用：启动账号服务器替身 stubs/server/AccountServer.java，并让 CustomHttpClient 经它访问
 * (JVM 属性 http.proxyHost/http.proxyPort)。
 */
public class AccountServerProcess {

	/**
	 * Once per JVM: Robolectric may load this class again in another sandbox, so the port is kept
	 * in the JVM property http.proxyPort rather than in a static field.
	 */
	public static synchronized void start() throws IOException {
		if (System.getProperty("http.proxyPort") != null) {
			return;
		}
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// the working directory is the project's basedir (Maven's surefire runs there)
		final Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/server/AccountServer.java", String.valueOf(port)).redirectErrorStream(true).start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		String line;
		while ((line = out.readLine()) != null && !line.startsWith("AccountServer listening")) {
			System.out.println(line);
		}
		if (line == null) {
			throw new IOException("AccountServer did not start");
		}
		// keep reading its output (the codes and mails it prints), so the pipe never fills up
		Thread drain = new Thread(() -> {
			try {
				for (String l; (l = out.readLine()) != null;) {
					System.out.println(l);
				}
			} catch (IOException e) {
			}
		});
		drain.setDaemon(true);
		drain.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** GET http://127.0.0.1:port + pathAndQuery (e.g. "/sms?phoneNumber=..."); null unless 200. */
	public static String get(String pathAndQuery) throws IOException {
		URL url = new URL("http://127.0.0.1:" + System.getProperty("http.proxyPort") + pathAndQuery);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
		try {
			if (conn.getResponseCode() != 200) {
				return null;
			}
			try (InputStream in = conn.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} finally {
			conn.disconnect();
		}
	}
}
