// Stand-in for the publisher's more-apps catalog server (www.catalog.example): serves list.json and the icons beside this
// file and records the hashtags sent to gcm_insert.php. The app reaches it through the JVM proxy settings
// (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>). Run from the project root: java stubs/catalog/CatalogServer.java [port]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CatalogServer {

	/** Every hashtag received by gcm_insert.php, in order. */
	public static final List<String> hashtags = Collections.synchronizedList(new ArrayList<String>());

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
		File dir = new File("stubs/catalog");
		start(port, dir);
		System.out.println("Catalog server on port " + port + ", serving " + dir.getAbsolutePath());
	}

	/** Starts the server on the port (0: any free one) serving the files in dir. */
	public static HttpServer start(int port, final File dir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> handle(exchange, dir));
		server.start();
		return server;
	}

	private static void handle(HttpExchange exchange, File dir) throws IOException {
		// Through a proxy the request line carries the absolute address; only its path counts.
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		String icons = "/json_data/icons/";
		String name = path.startsWith(icons) ? path.substring(icons.length()) : "";
		File icon = new File(dir, "icons/" + name);
		if (path.equals("/json_data/list_11.php")) {
			send(exchange, 200, "application/json", Files.readAllBytes(new File(dir, "list.json").toPath()));
		} else if (name.matches("[A-Za-z0-9_-]+\\.png") && icon.isFile()) {
			send(exchange, 200, "image/png", Files.readAllBytes(icon.toPath()));
		} else if (path.equals("/json_data/gcm_insert.php") && query != null && query.startsWith("hashtag=")) {
			String hashtag = URLDecoder.decode(query.substring("hashtag=".length()), "UTF-8");
			hashtags.add(hashtag);
			System.out.println("gcm_insert hashtag: " + hashtag);
			send(exchange, 200, "application/json", "{\"success\":1}".getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
