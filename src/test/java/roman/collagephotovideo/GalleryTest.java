/*
 * Robolectric tests for the gallery grid of Collage_MainActivity. Each test installs photos
 * through GalleryPhotos, launches the activity and waits for the grid, then taps cells. It checks
 * the pick strip, the count label, the static selectedImagePaths and how results are handled.
 * launch, tap, near and centre are also used by CollageEditorTest.
 */
package roman.collagephotovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.collage.fragment.GalleryFragment;
import roman.collagephotovideo.collage.Collage_MainActivity;

/**
 * The gallery of Collage_MainActivity: the device's photos in the grid, picking, unpicking.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	/**
	 * The six colours differ from one another by far more than near's tolerance, so a sampled
	 * pixel matches at most one of them.
	 */
	static final int[] COLOURS = { 0xffcc2020, 0xff20cc20, 0xff2020cc, 0xffcccc20, 0xff20cccc,
			0xffcc20cc };

	@Before
	public void reset() throws Exception {
		TestSupport.drainTasks();
		// Static pick state outlives a test in the same JVM, so it is cleared before each one.
		GalleryFragment.selectedCount = 0;
		Collage_MainActivity.selectedImagePaths.clear();
	}

	/** Launches the activity and waits until the grid holds n photos, laid out. */
	static Collage_MainActivity launch(final int n) throws Exception {
		final Collage_MainActivity activity = Robolectric.buildActivity(Collage_MainActivity.class)
				.setup().get();
		final GridView grid = (GridView) activity.findViewById(R.id.gridGallery);
		// The adapter count alone does not mean the cells exist, so the wait also requires n
		// laid-out children.
		TestSupport.waitFor(() -> grid.getAdapter().getCount() == n && grid.getChildCount() == n, 10000);
		return activity;
	}

	/** Taps the grid cell at position as the user would. */
	static void tap(Collage_MainActivity activity, int position) {
		GridView grid = (GridView) activity.findViewById(R.id.gridGallery);
		// performItemClick routes the tap through the grid's own item listener, as a touch would.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	/**
	 * All four bytes, alpha included, must be within 12 to absorb JPEG loss; for example,
	 * 0xffcc2020 and 0xffc81e22 differ by 4, 2 and 2, which counts as near.
	 */
	static boolean near(int expected, int actual) {
		for (int shift = 0; shift < 32; shift += 8) {
			if (Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) > 12) {
				return false;
			}
		}
		return true;
	}

	static Bitmap bitmap(ImageView view) {
		// This throws ClassCastException if the view holds anything but a BitmapDrawable.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	static int centre(ImageView view) {
		Bitmap b = bitmap(view);
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	@Test
	public void gridShowsDevicePhotosNewestFirstWithThumbnails() throws Exception {
		GalleryPhotos.install(40, 30, COLOURS[0], COLOURS[1], COLOURS[2]);
		Collage_MainActivity activity = launch(3);
		final GridView grid = (GridView) activity.findViewById(R.id.gridGallery);
		assertEquals(View.GONE, activity.findViewById(R.id.imgNoMedia).getVisibility());
		TestSupport.waitFor(() -> {
			for (int i = 0; i < 3; i++) {
				if (((ImageView) grid.getChildAt(i).findViewById(R.id.imgQueue)).getDrawable() == null) {
					return false;
				}
			}
			return true;
		}, 5000);
		for (int i = 0; i < 3; i++) {
			ImageView cell = (ImageView) grid.getChildAt(i).findViewById(R.id.imgQueue);
			// Newest first: cell i shows the last-installed colour first, so COLOURS[2 - i].
			assertTrue("cell " + i, near(COLOURS[2 - i], centre(cell)));
		}
		// the thread that started the query has ended
		TestSupport.waitFor(() -> {
			for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
				for (StackTraceElement frame : stack) {
					// The startsWith check also matches GalleryFragment's nested and anonymous
					// classes.
					if (frame.getClassName().startsWith(GalleryFragment.class.getName())) {
						return false;
					}
				}
			}
			return true;
		}, 2000);
	}

	@Test
	public void emptyGalleryShowsNoMediaAndNextStays() throws Exception {
		// No colours means zero photos.
		GalleryPhotos.install(40, 30);
		Collage_MainActivity activity = launch(0);
		View none = activity.findViewById(R.id.imgNoMedia);
		TestSupport.waitFor(() -> none.getVisibility() == View.VISIBLE, 5000);
		activity.findViewById(R.id.btn_next).performClick();
		// Next with no picks must leave the gallery in place.
		TestSupport.settle(100);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)
				instanceof GalleryFragment);
	}

	@Test
	public void picksFillTheStripUpToFiveAndTheCrossUndoesOne() throws Exception {
		List<File> files = GalleryPhotos.install(40, 30, COLOURS);
		Collage_MainActivity activity = launch(6);
		LinearLayout strip = (LinearLayout) activity.findViewById(R.id.toadd);
		TextView label = (TextView) activity.findViewById(R.id.btn_count_pics);
		for (int i = 0; i < 6; i++) {
			tap(activity, i);
		}
		// The sixth tap is refused once five photos are picked.
		assertEquals(5, strip.getChildCount());
		assertEquals("5/5 Photos Selected", label.getText().toString());
		for (int i = 0; i < 5; i++) {
			// Because the grid is newest first, tap i picks file 5 - i.
			assertEquals(files.get(5 - i).getPath(), Collage_MainActivity.selectedImagePaths.get(i));
			assertTrue(near(COLOURS[5 - i],
					centre((ImageView) strip.getChildAt(i).findViewById(R.id.image_inflateView))));
		}

		// the cross on the second thumbnail (its id is its slot)
		((ViewGroup) strip.getChildAt(1)).getChildAt(1).performClick();
		assertEquals(4, strip.getChildCount());
		assertEquals("4/5 Photos Selected", label.getText().toString());
		assertEquals(4, Collage_MainActivity.selectedImagePaths.size());
		assertTrue(!Collage_MainActivity.selectedImagePaths.contains(files.get(4).getPath()));
		// The later thumbnails shift left, so slot 1 now shows file 3.
		assertTrue(near(COLOURS[3],
				centre((ImageView) strip.getChildAt(1).findViewById(R.id.image_inflateView))));

		// room for one more again
		tap(activity, 5);
		assertEquals(5, strip.getChildCount());
		assertEquals("5/5 Photos Selected", label.getText().toString());
	}

	@Test
	public void unreadablePickIsUndone() throws Exception {
		List<File> files = GalleryPhotos.install(40, 30, COLOURS[0], COLOURS[1]);
		// File 1 is newest, so grid position 0 is the unreadable one.
		FileOutputStream out = new FileOutputStream(files.get(1));
		out.write("not a photo".getBytes());
		out.close();
		Collage_MainActivity activity = launch(2);
		LinearLayout strip = (LinearLayout) activity.findViewById(R.id.toadd);
		tap(activity, 0);
		assertEquals(0, strip.getChildCount());
		assertEquals(0, Collage_MainActivity.selectedImagePaths.size());
		assertEquals("0/5 Photos Selected", ((TextView) activity.findViewById(R.id.btn_count_pics)).getText().toString());
		tap(activity, 1);
		assertEquals(1, strip.getChildCount());
		assertEquals(1, GalleryFragment.selectedCount);
	}

	@Test
	public void resultsThatBringNoPhotoAreTold() throws Exception {
		GalleryPhotos.install(40, 30);
		Collage_MainActivity activity = launch(0);
		// Request 99 with an empty intent gives no photo; request 121 with no data is reported as
		// low memory.
		activity.onActivityResult(99, Activity.RESULT_OK, new Intent());
		assertEquals("Impossible to find image.", ShadowToast.getTextOfLatestToast());
		activity.onActivityResult(121, Activity.RESULT_OK, null); // no camera file
		assertEquals("Memory is Low.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Collage_MainActivity.selectedImagePaths.size());

		// a download whose document id is not a number
		String downloads = "com.android.providers.downloads.documents";
		// A fake downloads documents provider is registered so that isDocumentUri accepts the URI.
		ProviderInfo provider = new ProviderInfo();
		provider.authority = downloads;
		provider.packageName = activity.getPackageName();
		provider.name = "Downloads";
		ComponentName name = new ComponentName(provider.packageName, provider.name);
		shadowOf(activity.getPackageManager()).addOrUpdateProvider(provider);
		shadowOf(activity.getPackageManager()).addIntentFilterForProvider(name,
				new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
		Uri document = DocumentsContract.buildDocumentUri(downloads, "msf:12");
		assertTrue(DocumentsContract.isDocumentUri(activity, document));
		// A non-numeric document id such as "msf:12" must give a null path rather than throw.
		assertNull(Collage_MainActivity.getRealPathFromUri(activity, document));
	}
}
