/*
 * Starts the local HTTP and HTTPS listeners once per process: start builds a fresh State, mounts
 * one HttpApi on both listeners with a shared cached thread pool, and then starts the codec
 * servers. Stop closes all of them and clears the listener fields, so a later start builds a new
 * State.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in server replacement for the servers the app names (cloud.vendor.example, server.example,
 * api.vendor.example ...; the hosts file stubs/hosts maps them to 127.0.0.1). It serves the HTTP
 * API (HttpApi) over http :80 and https :443 on the loopback address, with the certificate in
 * stubs/server/server.p12 (-Dstubserver.keystore; the JVM of the app trusts it through
 * -Djavax.net.ssl.trustStore=stubs/server/truststore.jks). All state is in memory (State); SMS
 * codes are written to the log "stubserver".
 */
public class StubServer {

	static final Logger LOG = Logger.getLogger("stubserver");

	/** the state of the running servers */
	public static State state;

	private static HttpServer http;
	private static HttpsServer https;
	private static ExecutorService executor;
	private static List<CodecServer> codecServers;

	/** Starts the servers with a new state; does nothing when they run already. */
	public static synchronized State start() throws Exception {
		if (http != null)
			return state;
		state = new State();
		HttpApi api = new HttpApi(state);
		InetAddress lo = InetAddress.getLoopbackAddress();
		executor = Executors.newCachedThreadPool();
		http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
		https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		for (HttpServer s : new HttpServer[] { http, https }) {
			s.createContext("/", api);
			s.setExecutor(executor);
			s.start();
		}
		codecServers = CodecServer.startAll(state);
		LOG.info("stub server: http :80, https :443, talk udp :27020, event tcp :27021, car udp :27018, navigation tcp :27018 on "
				+ lo.getHostAddress());
		return state;
	}

	public static synchronized void stop() {
		if (http == null)
			return;
		http.stop(0);
		https.stop(0);
		executor.shutdown();
		for (CodecServer s : codecServers)
			s.dispose();
		http = null;
		https = null;
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("stubserver.keystore", "stubs/server/server.p12"))) {
			ks.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(ks, password);
		SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	public static void main(String[] args) throws Exception {
		start();
	}
}
