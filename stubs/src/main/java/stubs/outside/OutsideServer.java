// Stand-in for the outside servers (vendor store, LinkedIn, support desk): one HTTPS server on 127.0.0.1:443.
package stubs.outside;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.slf4j.LoggerFactory;

public final class OutsideServer {

	private static HttpsServer server;
	/** LinkedIn post texts by URL path. */
	private static final Map<String, String> posts = new ConcurrentHashMap<>();

	private OutsideServer() {
	}

	/** Starts the server once per JVM (certificate stubs/host.jks; port -Doutside.port, default 443). */
	public static synchronized void start() {
		if(server != null) {
			return;
		}
		try {
			var password = "changeit".toCharArray();
			var keys = KeyStore.getInstance(new File("stubs/host.jks"), password);
			var kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, password);
			var ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			var s = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("outside.port", 443)), 0);
			s.setHttpsConfigurator(new HttpsConfigurator(ssl));
			s.setExecutor(Executors.newCachedThreadPool());
			s.createContext("/ping", ex -> reply(ex, 200, "PONG"));
			s.createContext("/", OutsideServer::linkedIn);
			SupportDesk.register(s);
			s.start();
			server = s;
		} catch(Exception e) {
			LoggerFactory.getLogger(OutsideServer.class).warn("Outside server not started: {}", e.toString());
		}
	}

	public static synchronized void stop() {
		if(server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void linkedIn(HttpExchange ex) throws IOException {
		var host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
		// Unlike LinkedIn itself, this stub answers 404 to any Host header other than linkedin.com
		// or a subdomain. A PUT or POST keeps the raw body under the URL path and answers OK, and
		// any other method returns the text last stored at that path, or 404.
		if(!host.equals("linkedin.com") && !host.endsWith(".linkedin.com")) {
			reply(ex, 404, "Not found");
		} else if(ex.getRequestMethod().equals("PUT") || ex.getRequestMethod().equals("POST")) {
			posts.put(ex.getRequestURI().getPath(), new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			reply(ex, 200, "OK");
		} else {
			var text = posts.get(ex.getRequestURI().getPath());
			reply(ex, text == null ? 404 : 200, text == null ? "Not found" : text);
		}
	}

	public static void reply(HttpExchange ex, int status, String body) throws IOException {
		var bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try(var out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
