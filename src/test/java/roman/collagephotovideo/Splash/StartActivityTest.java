/*
 * Robolectric tests of the start screen. They cover the storage permission request and rationale,
 * and the app grid loaded from the catalog server through the HTTP proxy: the first 11 apps go in
 * the grid, the rest in moreApps, and both lists are saved. They also cover catalog failures, the
 * saved list shown offline, taps that open store pages, the one-time gcm insert seen in the
 * catalog server's output, reloading after a connectivity broadcast, and the buttons. setUp grants
 * storage permissions and calls Catalog.freshStart; tearDown restores the proxy. Several tests
 * clear StartActivity.apps before relaunching, so the next screen cannot reuse the static list.
 */
package roman.collagephotovideo.Splash;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import roman.collagephotovideo.AdConfig;
import roman.collagephotovideo.R;
import roman.collagephotovideo.TestSupport;
import roman.collagephotovideo.collage.Collage_MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Granting both permissions up front lets the screen load without asking; the permission
		// test denies them itself.
		shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
		Catalog.freshStart();
	}

	@After
	public void tearDown() throws Exception {
		Catalog.restore();
	}

	/** Launches the start screen and waits until its grid has an adapter and shows its icons. */
	static StartActivity launch() throws Exception {
		final StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
		// An empty adapter counts as loaded, so the failure tests, which expect an empty grid, do
		// not wait out the timeout. Otherwise the grid must have children, and every child must
		// show its icon.
		waitFor(() -> a.gridView.getAdapter() != null
				&& (a.gridView.getAdapter().isEmpty() || a.gridView.getChildCount() > 0) && iconsShown(a.gridView));
		return a;
	}

	/** Waits with the paused clock running too: Picasso hands on its images after a delay. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		TestSupport.waitFor(() -> {
			// Each poll first runs the paused main looper 100 ms forward, so the condition is
			// checked on a clock that is moving, within a 15000 ms limit.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.call();
		}, 15000);
	}

	/**
	 * A grid with no children counts as showing its icons.
	 */
	static boolean iconsShown(ViewGroup grid) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (((ImageView) grid.getChildAt(i).findViewById(R.id.appicon)).getDrawable() == null) {
				return false;
			}
		}
		return true;
	}

	static List<String> names(List<AppItem> list) {
		List<String> names = new ArrayList<>();
		for (AppItem item : list) {
			names.add(item.getName());
		}
		return names;
	}

	/**
	 * The catalog's app names, "Sample App " followed by each number from from to to, both ends
	 * included.
	 */
	static List<String> sample(int from, int to) {
		List<String> names = new ArrayList<>();
		for (int i = from; i <= to; i++) {
			names.add("Sample App " + i);
		}
		return names;
	}

	static String shownName(View cell) {
		return ((TextView) cell.findViewById(R.id.appname)).getText().toString();
	}

	@Test
	public void permissionRequestAndRationale() {
		shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
		// With both permissions denied, the screen asks for both on launch with request code 1.
		StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
		PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
		assertEquals(1, asked.requestCode);
		assertEquals(new HashSet<>(Arrays.asList(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)),
				new HashSet<>(Arrays.asList(asked.requestedPermissions)));
		int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

		// denied for good: no rationale
		a.onRequestPermissionsResult(1, asked.requestedPermissions, denied);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Once a rationale is due for READ_EXTERNAL_STORAGE, a denial shows the explaining dialog,
		// and its positive button asks again, which records a new request.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
		a.onRequestPermissionsResult(1, asked.requestedPermissions, denied);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Storage Permission required for this app", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(asked, shadowOf(a).getLastRequestedPermission());

		shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
		// With both permissions granted, a fresh launch asks for nothing.
		assertNull(shadowOf(Robolectric.buildActivity(StartActivity.class).setup().get()).getLastRequestedPermission());
	}

	@Test
	public void onlineListFromCatalog() throws Exception {
		StartActivity a = launch();
		// The title uses a typeface other than the default, and the offline header stays hidden
		// when online.
		assertNotEquals(Typeface.DEFAULT, ((TextView) a.findViewById(R.id.text)).getTypeface());
		assertEquals(View.GONE, a.header.getVisibility());
		// the first 11 in the grid, the rest in moreApps
		assertEquals(11, a.gridView.getAdapter().getCount());
		// The lists are compared as sets because the order within each list is not fixed, but the
		// grid cells must follow the order of apps.
		assertEquals(new HashSet<>(sample(1, 11)), new HashSet<>(names(StartActivity.apps)));
		assertEquals(new HashSet<>(sample(12, 14)), new HashSet<>(names(StartActivity.moreApps)));
		for (int i = 0; i < a.gridView.getChildCount(); i++) {
			assertEquals(StartActivity.apps.get(i).getName(), shownName(a.gridView.getChildAt(i)));
		}
		// apps is saved under appListKey and moreApps under "appgridback", in the same order.
		assertEquals(names(StartActivity.apps), names(StartActivity.loadAppList(a, StartActivity.appListKey)));
		assertEquals(names(StartActivity.moreApps), names(StartActivity.loadAppList(a, "appgridback")));
	}

	@Test
	public void catalogFailuresLeaveGridEmpty() throws Exception {
		// The status is held in an array so the handler lambda reads the value the test changes
		// later. The body is HTML, not JSON.
		final int[] status = {500};
		HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		bad.createContext("/", exchange -> {
			byte[] body = "<html>not json</html>".getBytes();
			exchange.sendResponseHeaders(status[0], body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		bad.start();
		try {
			Catalog.proxy(bad.getAddress().getPort());
			// A 500 status leaves the grid empty.
			StartActivity a = launch(); // error status
			assertEquals(0, a.gridView.getAdapter().getCount());
			status[0] = 200;
			// A 200 status with a non-JSON body also leaves the grid empty.
			a = launch(); // bad JSON
			assertEquals(0, a.gridView.getAdapter().getCount());
			bad.stop(0);
			// With the server stopped, the connection is refused, and the screen still shows an
			// empty grid without finishing.
			a = launch(); // connection refused
			assertEquals(0, a.gridView.getAdapter().getCount());
			assertFalse(a.isFinishing());
		} finally {
			// Stops the server even when an assertion fails first.
			bad.stop(0);
		}
	}

	@Test
	public void offlineShowsSavedList() throws Exception {
		TestSupport.setOnline(false);
		StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Offline with nothing saved, the grid never gets an adapter.
		assertNull(a.gridView.getAdapter()); // nothing saved yet
		TestSupport.setOnline(true);
		launch();
		List<String> saved = names(StartActivity.apps);
		// The online launch saved the list. Clearing the static list makes the offline launch read
		// the saved copy.
		StartActivity.apps.clear();
		TestSupport.setOnline(false);
		a = launch();
		// Offline, the header shows, and the grid holds the 11 saved apps in the same order.
		assertEquals(View.VISIBLE, a.header.getVisibility());
		assertEquals(11, a.gridView.getAdapter().getCount());
		for (int i = 0; i < a.gridView.getChildCount(); i++) {
			assertEquals(saved.get(i), shownName(a.gridView.getChildAt(i)));
		}
	}

	@Test
	public void tapAppAndMore() throws Exception {
		StartActivity a = launch();
		View cell = a.gridView.getChildAt(2);
		int[] at = new int[2];
		cell.getLocationOnScreen(at);
		long t = SystemClock.uptimeMillis();
		// Real down and up touch events land 20 px inside the third cell, and the looper is then
		// run 500 ms so the tap is delivered as a click.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 20, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + 20, at[1] + 20, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The page opened is the catalog apps path plus "app" and the cell's number.
		assertEquals("http://www.catalog.example/apps/app" + shownName(cell).substring(11), view.getDataString());

		// The more button opens the catalog's publisher page, or shows a toast and starts nothing
		// when offline.
		a.findViewById(R.id.more).performClick();
		view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.catalog.example/apps/publisher", view.getDataString());

		TestSupport.setOnline(false);
		a.findViewById(R.id.more).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("No Internet Connection Available", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gcmInsertOnce() throws Exception {
		SharedPreferences prefs = app.getSharedPreferences(AdConfig.prefsName, 0);
		String sent = "gcm_insert hashtag: Collage Photo Video #";
		// Catalog.output collects the catalog server's printed lines, so new lines after this mark
		// are what this test caused.
		int before = Catalog.output.size();
		TestSupport.setOnline(false);
		Robolectric.buildActivity(StartActivity.class).setup();
		// Offline, no insert is sent and the "gm" preference is "0".
		assertEquals("0", prefs.getString("gm", ""));

		TestSupport.setOnline(true);
		launch();
		TestSupport.waitFor(() -> Catalog.output.size() > before, 5000);
		// Online, exactly one insert line reaches the server and the preference becomes "1".
		assertEquals(Arrays.asList(sent), Catalog.output.subList(before, Catalog.output.size()));
		assertEquals("1", prefs.getString("gm", ""));

		StartActivity.apps.clear();
		launch(); // the list comes after the insert would have gone
		TestSupport.settle(200);
		// A later online launch sends no second insert.
		assertEquals(before + 1, Catalog.output.size());
	}

	@Test
	public void networkChangeRetriesLoad() throws Exception {
		TestSupport.setOnline(false);
		StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Offline, the connectivity broadcast loads nothing even after 5 s.
		a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(a.gridView.getAdapter());

		TestSupport.setOnline(true);
		a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// Online, the broadcast does not load at once; the grid fills only after the clock runs 4
		// more seconds, with the 11 catalog apps.
		assertNull(a.gridView.getAdapter());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		TestSupport.waitFor(() -> a.gridView.getAdapter() != null, 10000);
		assertEquals(11, a.gridView.getAdapter().getCount());
	}

	@Test
	public void buttonsAndBack() {
		StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The grid button opens the collage editor, the other button opens the creations screen,
		// and Back opens the exit screen.
		a.findViewById(R.id.btnGrid).performClick();
		assertEquals(Collage_MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.btnInsta).performClick();
		assertEquals(MyCreationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.onBackPressed();
		assertEquals(Exit_Ad.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
