/*
 * AccountServer: stands in for the app's account server (the /iphone/... endpoints on
 * gre.exam-prep.example and toefl.exam-prep.example), which can't be had here.
 *
 * Run: java stubs/server/AccountServer.java <port>
 * It listens on 127.0.0.1:<port>. The app reaches it as an HTTP proxy (the JVM properties
 * http.proxyHost/http.proxyPort, read by CustomHttpClient), so plain requests arrive with an
 * absolute request line ("POST http://toefl.exam-prep.example/iphone/userstat HTTP/1.1"), and the
 * https ones (those that carry a password) as "CONNECT gre.exam-prep.example:443", a tunnel to TLS
 * with the key in stubs/server/account-server.p12 (password "changeit"; the app trusts it through
 * javax.net.ssl.trustStore). HttpServer routes both by path, whatever the host. Users, phone codes
 * and mails live in memory only.
 *
 * Replies (read by UserJsonParse): success {"status":1, ...fields}, failure
 * {"status":0,"errorList":[-1015, ...]}. Fields: "uid" (int), "userName", "newUser" ("1"/"0").
 * Error codes: -1001 name taken, -1005 e-mail taken, -1006 name has characters other than letters,
 * digits, "_" and Chinese, -1008 password not 6-16 characters (or, when changing it, the two
 * differ), -1009 bad e-mail, -1010 phone taken, -1015 unknown user/phone/uid, -1016 wrong password,
 * -1037 name longer than 16, -1038 name shorter than 2, -1044 phone not 11 digits, -1045 phone
 * already registered, -1047 wrong code, -1048 name starts with a digit, -1051 e-mail unknown.
 *
 * For tests: GET / answers "ok"; GET /sms?phoneNumber=... the last code sent to that phone and
 * GET /mail?userEmail=... the last mail sent to that address, as text (404 if none).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AccountServer {

	static class Account {
		int uid;
		String name, email, phone, password, site, openid;
	}

	/** Form fields; a missing field reads as "". */
	static class Form extends HashMap<String, String> {
		@Override
		public String get(Object key) {
			return getOrDefault(key, "");
		}
	}

	static final List<Account> accounts = new ArrayList<>();
	static final Map<String, String[]> pending = new HashMap<>(); // QQ/Sina uid given out -> {site, openid}
	static final Map<String, String> sms = new HashMap<>(); // phone -> last code
	static final Map<String, String> mails = new HashMap<>(); // e-mail -> last mail
	static final Set<String> devices = new HashSet<>();
	static final Random random = new Random();
	static int nextUid = 1001;

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		tls.setHttpsConfigurator(new HttpsConfigurator(sslContext("stubs/server/account-server.p12")));
		// one thread handles the requests of both, one at a time, so the state needs no locking
		ExecutorService one = Executors.newSingleThreadExecutor();
		for (HttpServer server : new HttpServer[] { plain, tls }) {
			server.createContext("/", AccountServer::handle);
			server.setExecutor(one);
			server.start();
		}
		ServerSocket proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		System.out.println("AccountServer listening on " + port);
		while (true) {
			Socket client = proxy.accept();
			new Thread(() -> forward(client, plain.getAddress().getPort(), tls.getAddress().getPort())).start();
		}
	}

	static SSLContext sslContext(String keyStoreFile) throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStoreFile)) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	/** A CONNECT request becomes a tunnel to the TLS server; any other request goes on to the plain one as it came. */
	static void forward(Socket client, int plainPort, int tlsPort) {
		try (Socket c = client; InputStream in = c.getInputStream()) {
			String line = readLine(in);
			boolean tunnel = line.startsWith("CONNECT ");
			try (Socket server = new Socket("127.0.0.1", tunnel ? tlsPort : plainPort)) {
				if (tunnel) {
					while (!readLine(in).isEmpty()) {
						// the CONNECT request's headers
					}
					c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				} else {
					server.getOutputStream().write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
				}
				new Thread(() -> copy(in, server)).start();
				copy(server.getInputStream(), c);
			}
		} catch (IOException e) {
		}
	}

	/** Copies in to the socket until in ends, then ends the socket's output. */
	static void copy(InputStream in, Socket to) {
		try {
			in.transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
		}
	}

	/** One line without its CR LF, read a byte at a time so that what follows stays in the stream. */
	static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int b; (b = in.read()) != -1 && b != '\n';) {
			if (b != '\r') {
				line.append((char) b);
			}
		}
		return line.toString();
	}

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Form f = form(ex);
		// the endpoints that take a password answer over TLS only, as the app sends them
		boolean tls = ex instanceof HttpsExchange;
		String reply;
		switch (path) {
			case "/": reply = "ok"; break;
			case "/sms": reply = sms.get(f.get("phoneNumber")); break;
			case "/mail": reply = mails.get(f.get("userEmail")); break;
			case "/iphone/login": reply = tls ? login(f) : null; break;
			case "/iphone/getUserInfo": reply = getUserInfo(f); break;
			case "/iphone/register": reply = tls ? register(f) : null; break;
			case "/iphone/getPhoneIDCode": reply = getPhoneIDCode(f); break;
			case "/iphone/verifyIDCode": reply = verifyIDCode(f); break;
			case "/iphone/requestEmailPassword": reply = requestEmailPassword(f); break;
			case "/iphone/mobileModifyPassword": reply = tls ? mobileModifyPassword(f) : null; break;
			case "/iphone/parsePassportID": reply = parsePassportID(f); break;
			case "/iphone/userstat": devices.add(f.get("uniqueCode")); reply = ok(); break;
			default: reply = null;
		}
		byte[] body = (reply == null ? "not found" : reply).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(reply == null ? 404 : 200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static String login(Form f) {
		// userName may be the user name, the e-mail or the phone number of an account.
		String key = f.get("userName");
		Account a = find(x -> key.equals(x.name) || key.equals(x.email) || key.equals(x.phone));
		if (a == null) return fail(-1015);
		// LoginActivity URL-encodes the password before it is posted as a form field, so after the
		// form decoding it still arrives URL-encoded ("a b!" arrives as "a+b%21"). Registration posts
		// it as typed, and that is what is stored; so login decodes the password once more.
		if (a.password == null || !a.password.equals(decode(f.get("userPassword")))) return fail(-1016);
		return ok("uid", a.uid, "userName", a.name);
	}

	static String getUserInfo(Form f) {
		Account a = find(x -> f.get("uid").equals(String.valueOf(x.uid)));
		return a == null ? fail(-1015) : ok("uid", a.uid, "userName", a.name);
	}

	/**
	 * registerType "0": by e-mail (phoneNumber "0" or empty) or by phone (userEmail empty), with a
	 * password. registerType "1": a new QQ/Sina account without a password; it takes the uid that
	 * parsePassportID gave out (userID) and binds that open id.
	 */
	static String register(Form f) {
		boolean third = "1".equals(f.get("registerType"));
		String name = f.get("userName"), email = given(f.get("userEmail")), password = f.get("userPassword");
		String phone = third ? null : given(f.get("phoneNumber"));
		String[] site = third ? pending.get(f.get("userID")) : null;
		List<Integer> errors = new ArrayList<>();
		int length = name.codePointCount(0, name.length());
		if (find(x -> name.equals(x.name)) != null) errors.add(-1001);
		if (email != null && find(x -> email.equals(x.email)) != null) errors.add(-1005);
		if (!name.matches("[A-Za-z0-9_\\u4e00-\\u9fa5]*")) errors.add(-1006);
		if (!third && (password.length() < 6 || password.length() > 16)) errors.add(-1008);
		if (email != null && (email.indexOf('@') < 0 || email.indexOf('.', email.indexOf('@')) < 0)) errors.add(-1009);
		if (phone != null && find(x -> phone.equals(x.phone)) != null) errors.add(-1010);
		if (third && site == null) errors.add(-1015);
		if (length > 16) errors.add(-1037);
		if (length < 2) errors.add(-1038);
		if (name.matches("[0-9].*")) errors.add(-1048);
		if (!errors.isEmpty()) return fail(errors);
		Account a = new Account();
		a.uid = third ? Integer.parseInt(f.get("userID")) : nextUid++;
		a.name = name;
		a.email = email;
		a.phone = phone;
		if (third) {
			pending.remove(f.get("userID"));
			a.site = site[0];
			a.openid = site[1];
		} else {
			a.password = password;
		}
		accounts.add(a);
		return ok("uid", a.uid, "userName", a.name);
	}

	/** Type 0: a code for registering (the phone must be new); Type 1: for a new password (the phone must be known). */
	static String getPhoneIDCode(Form f) {
		String phone = f.get("phoneNumber");
		if (!phone.matches("\\d{11}")) return fail(-1044);
		Account a = find(x -> phone.equals(x.phone));
		if ("0".equals(f.get("Type")) && a != null) return fail(-1045);
		if ("1".equals(f.get("Type")) && a == null) return fail(-1015);
		String code = String.format("%06d", random.nextInt(1000000));
		sms.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
		return ok();
	}

	static String verifyIDCode(Form f) {
		return f.get("IDCode").equals(sms.get(f.get("phoneNumber"))) ? ok() : fail(-1047);
	}

	static String requestEmailPassword(Form f) {
		String email = f.get("userEmail");
		Account a = find(x -> email.equals(x.email));
		if (a == null) return fail(-1051);
		String mail = "To: " + email + "\nSubject: 重置密码\n\n" + a.name + "，您好：我们收到了您重置密码的请求。\n";
		mails.put(email, mail);
		System.out.println("Mail to " + email);
		return ok();
	}

	/** By phoneNumber (ModifyPasswordActiviy) or by uid; both passwords arrive URL-encoded, as in login. */
	static String mobileModifyPassword(Form f) {
		String phone = f.get("phoneNumber"), uid = f.get("uid");
		String password = decode(f.get("newPassword"));
		Account a = find(x -> uid.isEmpty() ? phone.equals(x.phone) : uid.equals(String.valueOf(x.uid)));
		List<Integer> errors = new ArrayList<>();
		if (a == null) errors.add(-1015);
		// -1008 both for a bad length and for two passwords that differ
		if (password.length() < 6 || password.length() > 16 || !password.equals(decode(f.get("reNewPassword")))) errors.add(-1008);
		if (!errors.isEmpty()) return fail(errors);
		a.password = password;
		return ok();
	}

	/** A known (site, openid) gives its account; a new one gives the uid that register will bind. */
	static String parsePassportID(Form f) {
		String site = f.get("site"), openid = f.get("openid");
		Account a = find(x -> site.equals(x.site) && openid.equals(x.openid));
		if (a != null) return ok("newUser", "0", "uid", a.uid, "userName", a.name);
		int uid = nextUid++;
		pending.put(String.valueOf(uid), new String[] { site, openid });
		return ok("newUser", "1", "uid", uid);
	}

	static Account find(Predicate<Account> test) {
		return accounts.stream().filter(test).findFirst().orElse(null);
	}

	/** null for an empty, "0" or "null" field (the app sends "0" or "null" for no phone number). */
	static String given(String s) {
		return s.isEmpty() || "0".equals(s) || "null".equals(s) ? null : s;
	}

	static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/** The query string and the urlencoded body, UTF-8. */
	static Form form(HttpExchange ex) throws IOException {
		Form f = new Form();
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			if (pair.isEmpty()) continue;
			String[] kv = pair.split("=", 2);
			f.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
		}
		return f;
	}

	/** {"status":1, "key":value, ...} */
	static String ok(Object... keyValues) {
		StringBuilder s = new StringBuilder("{\"status\":1");
		for (int i = 0; i < keyValues.length; i += 2) {
			Object v = keyValues[i + 1];
			s.append(",\"").append(keyValues[i]).append("\":");
			s.append(v instanceof String ? "\"" + ((String) v).replace("\\", "\\\\").replace("\"", "\\\"") + "\"" : v);
		}
		return s.append("}").toString();
	}

	static String fail(Integer... errors) {
		return fail(Arrays.asList(errors));
	}

	static String fail(List<Integer> errors) {
		return "{\"status\":0,\"errorList\":" + errors + "}";
	}
}
