package roman.collagephotovideo.Splash;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.shadows.ShadowSettings;

import roman.collagephotovideo.TestSupport;

/**
 * Runs the catalog stand-in (stubs/catalog) once, in its own JVM, and points this JVM's proxy at a
 * port (restore() puts back what was there, and shuts down the image loader that used it).
 */
class Catalog {

	static int port;
	static final List<String> output = Collections.synchronizedList(new ArrayList<String>());
	static String oldHost = System.getProperty("http.proxyHost");
	static String oldPort = System.getProperty("http.proxyPort");

	static void start() throws Exception {
		if (port == 0) {
			ServerSocket free = new ServerSocket(0);
			int p = free.getLocalPort();
			free.close();
			final Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
					"stubs/catalog/CatalogServer.java", "" + p).redirectErrorStream(true).start();
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			final BufferedReader in = new BufferedReader(new InputStreamReader(server.getInputStream()));
			output.add(in.readLine()); // the server is up
			new Thread(() -> {
				try {
					for (String line; (line = in.readLine()) != null;) {
						output.add(line);
					}
				} catch (Exception e) {
				}
			}).start();
			port = p;
		}
		proxy(port);
	}

	/**
	 * Online, with no apps loaded, nothing left over from earlier tests, and the catalog up.
	 */
	static void freshStart() throws Exception {
		TestSupport.drainTasks();
		TestSupport.freshPicasso();
		StartActivity.apps.clear();
		StartActivity.moreApps.clear();
		ShadowSettings.setCanDrawOverlays(true);
		TestSupport.setOnline(true);
		start();
	}

	static void proxy(int p) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + p);
	}

	static void restore() throws Exception {
		TestSupport.shutdownPicasso();
		if (oldHost == null) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		} else {
			System.setProperty("http.proxyHost", oldHost);
			System.setProperty("http.proxyPort", oldPort);
		}
	}
}
