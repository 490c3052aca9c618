// Stand-in for the carrier web sites that the suites check, which can't be reached from here.
// Serves the plain HTML pages under stubs/sites/<host>/<path> on 127.0.0.1, http on port 80 and https on 443,
// with the sites' own small logic: the vanity redirects (stubs/sites/redirects.properties), sign-in, sign-out
// and the pages that need a session.
// Run: java stubs/Sites.java (stubs/start does it)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Sites
{
	static final Path ROOT = Path.of("stubs/sites");
	static final Properties REDIRECTS = new Properties();
	//host -> pages that need the session, the form fields that sign-in needs filled
	static final Map<String, String[]> SIGN_IN = Map.of(
		"www.carriernet.example", new String[] {"/ip/", "user", "password"},
		"id.carrier.example", new String[] {"/iris/", "user", "pass"},
		"roaming.carrier.example", new String[] {"/sites/", "accept", "ctl00$PlaceHolderMain$LoginWizard$ClaimsLogonSelector"});
	static final Set<String> SESSIONS = ConcurrentHashMap.newKeySet();

	public static void main(String[] args) throws Exception
	{
		REDIRECTS.load(Files.newBufferedReader(ROOT.resolve("redirects.properties")));
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(new FileInputStream("stubs/sites.p12"), password);
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer server : new HttpServer[] {http, https})
		{
			server.createContext("/", Sites::handle);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
	}

	static void handle(HttpExchange exchange) throws IOException
	{
		String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		String path = exchange.getRequestURI().getPath();
		String[] signIn = SIGN_IN.get(host);
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		String session = cookie == null ? "" : cookie.replaceFirst(".*sid=([^;]*).*", "$1");
		String redirect = REDIRECTS.getProperty(host + path);
		if (redirect == null && signIn != null)
		{
			if (exchange.getRequestMethod().equals("POST")) //signs in, then shows the page posted to
			{
				Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				redirect = "/";
				if (!form.getOrDefault(signIn[1], "").isEmpty() && !form.getOrDefault(signIn[2], "").isEmpty())
				{
					session = UUID.randomUUID().toString();
					SESSIONS.add(session);
					exchange.getResponseHeaders().add("Set-Cookie", "sid=" + session + "; Path=/");
					redirect = null;
				}
			}
			else if (path.startsWith("/logout/")) //signs out, then shows the page named after /logout
			{
				SESSIONS.remove(session);
				redirect = path.substring("/logout".length());
			}
			else if (path.startsWith(signIn[0]) && !SESSIONS.contains(session))
			{
				redirect = "/";
			}
		}
		if (redirect != null)
		{
			exchange.getResponseHeaders().add("Location", redirect);
			exchange.sendResponseHeaders(303, -1);
			exchange.close();
			return;
		}
		Path file = ROOT.resolve(host + (path.endsWith("/") ? path + "index.html" : path)).normalize();
		boolean found = file.startsWith(ROOT) && Files.isRegularFile(file);
		byte[] body = found ? Files.readAllBytes(file) : "<html><head><title>Not Found</title></head></html>".getBytes();
		exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(found ? 200 : 404, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	static Map<String, String> form(String body)
	{
		Map<String, String> form = new HashMap<>();
		for (String field : body.split("&"))
		{
			String[] pair = field.split("=", 2);
			form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), pair.length < 2 ? "" : URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
		}
		return form;
	}
}
