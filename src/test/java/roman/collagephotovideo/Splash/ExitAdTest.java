/*
 * Robolectric tests of the exit screen that Back on the start screen opens. They cover its grid of
 * more apps, loaded from the catalog when online and from the saved list when offline, the rate
 * button choosing a market link, a web link or a toast, and the yes and no buttons. Each test
 * starts from Catalog.freshStart, which sets the device online, clears the static app lists, and
 * points the HTTP proxy at the catalog server. Catalog.restore puts the proxy settings back
 * afterwards.
 */
package roman.collagephotovideo.Splash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import roman.collagephotovideo.R;
import roman.collagephotovideo.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ExitAdTest {

	/**
	 * Used to make Robolectric check that started activities resolve and to add resolvable intents
	 * to the package manager.
	 */
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Catalog.freshStart();
	}

	@After
	public void tearDown() throws Exception {
		Catalog.restore();
	}

	/** Back on the start screen opens the exit screen. */
	static Exit_Ad exitFrom(StartActivity start) {
		start.onBackPressed();
		// Robolectric only records the intent that Back started, so the exit screen is built from
		// that recorded intent.
		return Robolectric.buildActivity(Exit_Ad.class, shadowOf(start).getNextStartedActivity()).setup().get();
	}

	static List<String> shownNames(GridView grid) {
		// Reads only the cells laid out as children, not every item in the adapter.
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(StartActivityTest.shownName(grid.getChildAt(i)));
		}
		return names;
	}

	@Test
	public void moreAppsOnlineAndSavedOffline() throws Exception {
		StartActivity start = StartActivityTest.launch();
		final Exit_Ad exit = exitFrom(start);
		final GridView grid = (GridView) exit.findViewById(R.id.list_exit);
		// Online, the exit grid shows moreApps, the three catalog apps beyond the start grid's 11,
		// once all three icons have loaded.
		StartActivityTest.waitFor(() -> grid.getChildCount() == 3 && StartActivityTest.iconsShown(grid));
		assertEquals(StartActivityTest.names(StartActivity.moreApps), shownNames(grid));
		View cell = grid.getChildAt(1);
		grid.performItemClick(cell, 1, 1);
		Intent view = shadowOf(exit).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Cell names start with the 11 characters "Sample App ", so the substring is the app
		// number; "Sample App 13" must open the catalog apps path ending in "app13".
		assertEquals("http://www.catalog.example/apps/app" + StartActivityTest.shownName(cell).substring(11),
				view.getDataString());

		TestSupport.setOnline(false);
		GridView offline = (GridView) exitFrom(start).findViewById(R.id.list_exit);
		// Offline, the new exit screen reads the list saved under appListKey. All 11 saved apps
		// are in its adapter, and the laid-out cells must be the first ones in saved order.
		List<String> saved = StartActivityTest.names(StartActivity.loadAppList(exit, StartActivity.appListKey));
		List<String> shown = shownNames(offline);
		assertEquals(11, offline.getAdapter().getCount());
		assertFalse(shown.isEmpty());
		assertEquals(saved.subList(0, shown.size()), shown);
	}

	@Test
	public void rateWithMarketWebAndOffline() {
		Exit_Ad exit = Robolectric.buildActivity(Exit_Ad.class).setup().get();
		// With activity checks on, starting an intent that no activity resolves fails, so the rate
		// button has to pick whichever link is resolvable.
		shadowOf(app).checkActivities(true);
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "store";
		store.activityInfo.name = "store.Main";
		String web = "https://play.google.com/store/apps/details?id=roman.collagephotovideo";
		String market = "market://details?id=roman.collagephotovideo";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), store);
		View rate = exit.findViewById(R.id.btnRate);
		rate.performClick(); // no market app
		// Only the web link resolves, so that is the one opened.
		assertEquals(web, shadowOf(exit).getNextStartedActivity().getDataString());
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(market)), store);
		rate.performClick();
		// Once the market link resolves too, it is preferred.
		assertEquals(market, shadowOf(exit).getNextStartedActivity().getDataString());

		TestSupport.setOnline(false);
		rate.performClick();
		// Offline, nothing starts even though both links resolve, and a toast is shown instead.
		assertNull(shadowOf(exit).getNextStartedActivity());
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void yesNoAndBack() {
		Exit_Ad exit = Robolectric.buildActivity(Exit_Ad.class).setup().get();
		// Back on the exit screen neither finishes it nor starts anything.
		exit.onBackPressed();
		assertFalse(exit.isFinishing());
		assertNull(shadowOf(exit).getNextStartedActivity());
		exit.findViewById(R.id.btnno).performClick();
		assertEquals(StartActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
		// No returns to the start screen, and yes finishes the exit screen.
		exit.findViewById(R.id.btnyes).performClick();
		assertTrue(exit.isFinishing());
	}
}
