/*
 * Robolectric tests that drive the collage editor from the gallery. Each test installs photos
 * through GalleryPhotos, launches the activity, taps picks and presses Next, then polls until the
 * frames in the static CollageFragment.frameContainer show bitmaps. The helpers read frames from
 * that container and render either a frame's drawable or the whole frame into a bitmap. Colours
 * are compared with GalleryTest.near. The static fields shared with the app are cleared before
 * each test, and again inside loops that open the editor more than once.
 */
package roman.collagephotovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import adapter.TileBackgroundAdapter;
import app.collage.fragment.CollageFragment;
import app.collage.fragment.GalleryFragment;
import app.collage.fragment.TextStickerFragment;
import roman.collagephotovideo.collage.BitmapHolder;
import roman.collagephotovideo.collage.CollageEditorFragment;
import roman.collagephotovideo.collage.Collage_MainActivity;
import roman.collagephotovideo.collage.HorizontalView;
import roman.collagephotovideo.view.CollageFrameView;

/**
 * The collage editor, reached from the gallery with Next: frames, styles, panels, frame tools,
 * swapping, strips, back and next.
 */
@RunWith(RobolectricTestRunner.class)
public class CollageEditorTest {

	/**
	 * Pick k is arranged to show C[k], so an expected colour can be read straight from this array
	 * by pick index.
	 */
	static final int[] C = GalleryTest.COLOURS;
	Collage_MainActivity activity;

	@Before
	public void reset() throws Exception {
		// Static fields outlive a test in the same JVM, so each shared one is cleared here;
		// otherwise an earlier test's picks, captured bitmap or frames would leak into this one.
		TestSupport.drainTasks();
		GalleryFragment.selectedCount = 0;
		Collage_MainActivity.selectedImagePaths.clear();
		BitmapHolder.sharedBitmap = null;
		// With the container null, frames() returns an empty list until the editor sets a new one,
		// so launchEditor cannot be satisfied by a stale container.
		CollageFragment.frameContainer = null;
	}

	/** Picks n photos (pick k has colour C[k]) in the gallery and presses Next. */
	void openEditor(int n) throws Exception {
		// GalleryPhotos treats the last colour as the newest and the grid shows the newest first,
		// so the colours are reversed: for n = 3 the files get C[2], C[1], C[0], and grid position
		// 0 (file p2) is C[0].
		int[] colours = new int[n];
		for (int i = 0; i < n; i++) {
			colours[i] = C[n - 1 - i];
		}
		GalleryPhotos.install(160, 120, colours);
		launchEditor(n);
	}

	void launchEditor(int n) throws Exception {
		activity = GalleryTest.launch(n);
		for (int i = 0; i < n; i++) {
			GalleryTest.tap(activity, i);
		}
		activity.findViewById(R.id.btn_next).performClick();
		// Waits up to 10 s for three things: one frame per pick, a drawable in the last frame, and
		// a first frame that has been laid out with a nonzero width.
		TestSupport.waitFor(() -> frames().size() == n && shown(n - 1) != null
				&& frames().get(0).getWidth() > 0, 10000);
	}

	List<CollageFrameView> frames() {
		List<CollageFrameView> list = new ArrayList<CollageFrameView>();
		ViewGroup container = CollageFragment.frameContainer;
		// A null container yields an empty list rather than an exception.
		for (int i = 0; container != null && i < container.getChildCount(); i++) {
			list.add((CollageFrameView) container.getChildAt(i));
		}
		return list;
	}

	/** The bitmap frame k shows, or null. */
	Bitmap shown(int k) {
		Drawable d = ((ImageView) frames().get(k).findViewById(R.id.image)).getDrawable();
		if (d == null) {
			return null;
		}
		// Renders the drawable at its intrinsic size into a fresh bitmap, so any drawable type can
		// be sampled and not only BitmapDrawable.
		Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, b.getWidth(), b.getHeight());
		d.draw(new Canvas(b));
		return b;
	}

	int shownColour(int k) {
		Bitmap b = shown(k);
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** Frame k as drawn on screen, its outline and clip included. */
	Bitmap drawn(int k) {
		View frame = frames().get(k);
		Bitmap b = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
		// Unlike shown(), this draws the whole frame view, so border, shadow, inset and rounded
		// clipping all appear in the result.
		frame.draw(new Canvas(b));
		return b;
	}

	void click(int id) throws Exception {
		activity.findViewById(id).performClick();
		TestSupport.waitFor(() -> true, 0);
	}

	void touch(int k) throws Exception {
		View image = frames().get(k).findViewById(R.id.image);
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart make a short tap rather than a long
		// press.
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
		image.dispatchTouchEvent(down);
		image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		TestSupport.waitFor(() -> true, 0);
	}

	/** Taps entry position of a HorizontalView, through the listener the code gave it. */
	static void tapItem(View list, int position) throws Exception {
		// The listener is read by reflection from HorizontalView's own field; the field name must
		// match exactly or getDeclaredField throws.
		Field f = HorizontalView.class.getDeclaredField("onItemClickListener");
		f.setAccessible(true);
		((AdapterView.OnItemClickListener) f.get(list)).onItemClick((AdapterView<?>) list, null, position, position);
	}

	CollageEditorFragment editor() {
		return (CollageEditorFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The frames match the k-th spec for their count, scaled from 700 design units. */
	void assertLaidOutAs(int n, int k) {
		// Only the specs in multiFrames with exactly n frames are kept, so k counts among those
		// specs in their list order.
		List<ArrayList<HashMap<String, String>>> specs = new ArrayList<ArrayList<HashMap<String, String>>>();
		for (ArrayList<HashMap<String, String>> spec : activity.multiFrames) {
			if (spec.size() == n) {
				specs.add(spec);
			}
		}
		// Design units are scaled to the 720 px collage and truncated by the int cast; for
		// example, a width of 350 gives (int)(350 × 1.02857) = 360.
		float s = 720 / 700f;
		for (int i = 0; i < n; i++) {
			HashMap<String, String> spec = specs.get(k).get(i);
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) frames().get(i).getLayoutParams();
			String at = "spec " + k + " frame " + i;
			assertEquals(at, (int) (Integer.parseInt(spec.get("width")) * s), lp.width);
			assertEquals(at, (int) (Integer.parseInt(spec.get("height")) * s), lp.height);
			assertEquals(at, (int) (Integer.parseInt(spec.get("posX")) * s), lp.leftMargin);
			assertEquals(at, (int) (Integer.parseInt(spec.get("posY")) * s), lp.topMargin);
		}
	}

	@Test
	public void nextLaysOutOneFramePerPickEachCoveredByItsPhoto() throws Exception {
		openEditor(3);
		// The test thread's priority must still be the default after the photos have loaded.
		assertEquals(Process.THREAD_PRIORITY_DEFAULT, Process.getThreadPriority(Process.myTid()));
		assertLaidOutAs(3, 0);
		for (int k = 0; k < 3; k++) {
			Bitmap b = shown(k);
			View f = frames().get(k);
			assertTrue("frame " + k, GalleryTest.near(C[k], shownColour(k)));
			// The bitmap covers the frame within 1 px on both axes and matches it within 1 px on
			// at least one axis, as it would if it were scaled to fill the frame.
			assertTrue(b.getWidth() >= f.getWidth() - 1 && b.getHeight() >= f.getHeight() - 1);
			assertTrue(b.getWidth() <= f.getWidth() + 1 || b.getHeight() <= f.getHeight() + 1);
		}
	}

	@Test
	public void stylesListThumbnailsPerCountAndEachLaysOutItsSpec() throws Exception {
		// The number of styles for each frame count from 2 to 5, indexed by n - 2.
		int[] thumbnails = { 8, 20, 20, 18 };
		for (int n = 2; n <= 5; n++) {
			// @Before runs only once per test method, so the state is cleared by hand before each
			// count.
			reset();
			openEditor(n);
			click(R.id.btn_grid_styles);
			assertEquals(View.VISIBLE, editor().styleLayout.getVisibility());
			View list = editor().styleLayout.findViewById(R.id.styleListView);
			assertEquals(thumbnails[n - 2], ((AdapterView<?>) list).getAdapter().getCount());
			// The styles are tapped from last to first, so spec 0 is the final layout left on
			// screen.
			for (int k = thumbnails[n - 2] - 1; k >= 0; k--) {
				tapItem(list, k);
				assertLaidOutAs(n, k);
			}
			// the photos are kept, one a frame
			TestSupport.waitFor(() -> shown(0) != null && shown(frames().size() - 1) != null, 2000);
			// If n distinct photo colours are found across the n frames, no photo was lost or
			// duplicated by the relayouts.
			HashSet<Integer> photos = new HashSet<Integer>();
			for (int i = 0; i < n; i++) {
				for (int j = 0; j < n; j++) {
					if (GalleryTest.near(C[j], shownColour(i))) {
						photos.add(j);
					}
				}
			}
			assertEquals(n, photos.size());
			click(R.id.btn_Hide);
			assertEquals(View.GONE, editor().styleLayout.getVisibility());
		}
	}

	@Test
	public void designBarsScaleOutlineAndRoundTheFrames() throws Exception {
		openEditor(1);
		click(R.id.btn_grid_effect);
		View design = editor().designLayout;
		assertEquals(View.VISIBLE, design.getVisibility());
		((SeekBar) design.findViewById(R.id.seekBar_outer)).setProgress(20);
		// Outer progress p scales the container to 1 - p/100: 20 gives 0.8 and 45 gives 0.55.
		assertEquals(0.8f, CollageFragment.frameContainer.getScaleX(), 0.001f);
		((SeekBar) design.findViewById(R.id.seekBar_outer)).setProgress(45);
		assertEquals(0.55f, CollageFragment.frameContainer.getScaleY(), 0.001f);

		// inner: outline inset by half the value
		((SeekBar) design.findViewById(R.id.seekBar_inner)).setProgress(60);
		Bitmap b = drawn(0);
		int mid = b.getHeight() / 2;
		// The inner value of 60 insets by 30 px, so column 26 is fully transparent (alpha is the
		// top byte) while column 34 shows the photo.
		assertEquals(0, b.getPixel(26, mid) >>> 24);
		assertTrue(GalleryTest.near(C[0], b.getPixel(34, mid)));
		assertTrue(GalleryTest.near(C[0], b.getPixel(34, 34)));

		// round: the same inset, with rounded corners
		((SeekBar) design.findViewById(R.id.seekBar_round)).setProgress(60);
		b = drawn(0);
		// Rounding with the same value clears the corner point (34, 34) but leaves the edge
		// midpoint inside the photo.
		assertEquals(0, b.getPixel(34, 34) >>> 24);
		assertTrue(GalleryTest.near(C[0], b.getPixel(34, mid)));
		design.findViewById(R.id.btn_Hide).performClick();
		assertEquals(View.GONE, design.getVisibility());
	}

	@Test
	public void borderAndBackgroundPanels() throws Exception {
		openEditor(2);
		click(R.id.btn_grid_border_styles);
		View border = editor().borderLayout;
		assertEquals(View.VISIBLE, border.getVisibility());
		((SeekBar) border.findViewById(R.id.seekBar_border_border)).setProgress(10);
		Bitmap b = drawn(1);
		int mid = b.getHeight() / 2;
		// A border of 10 paints black at x = 5, and the photo starts by x = 14.
		assertTrue(GalleryTest.near(0xff000000, b.getPixel(5, mid)));
		assertTrue(GalleryTest.near(C[1], b.getPixel(14, mid)));
		((SeekBar) border.findViewById(R.id.seekBar_border_border)).setProgress(0);
		((SeekBar) border.findViewById(R.id.seekBar_shadow_border)).setProgress(12);
		b = drawn(1);
		assertTrue(GalleryTest.near(0xff000000, b.getPixel(8, mid)));
		// Near the outer edge the shadow is not black but is still partly opaque.
		assertTrue(b.getPixel(2, mid) >>> 24 > 0);
		assertTrue(GalleryTest.near(C[1], b.getPixel(16, mid)));
		click(R.id.btn_Hide_border);
		assertEquals(View.GONE, border.getVisibility());

		click(R.id.btn_grid_bg);
		View bg = editor().bgLayout;
		assertEquals(View.VISIBLE, bg.getVisibility());
		// Background tile entry 3 must set a repeating BitmapDrawable whose pixels equal
		// tileImageIds[3].
		tapItem(bg.findViewById(R.id.bgGridView), 3);
		BitmapDrawable tile = (BitmapDrawable) CollageFragment.baseLayout.getBackground();
		assertEquals(Shader.TileMode.REPEAT, tile.getTileModeX());
		assertEquals(Shader.TileMode.REPEAT, tile.getTileModeY());
		Bitmap expected = BitmapFactory.decodeResource(activity.getResources(), TileBackgroundAdapter.tileImageIds[3]);
		assertTrue(expected.sameAs(tile.getBitmap()));
		tapItem(bg.findViewById(R.id.colorListView), 7);
		// Colour entry 7 replaces the tile with a solid ColorDrawable.
		assertEquals(0xffff422d, ((ColorDrawable) CollageFragment.baseLayout.getBackground()).getColor());
		bg.findViewById(R.id.btn_Hide).performClick();
		assertEquals(View.GONE, bg.getVisibility());
	}

	@Test
	public void tappedFrameGetsToolsRotateFlipAndClose() throws Exception {
		// a photo with its left half C[0] and its right half C[2]
		File photo = GalleryPhotos.install(400, 300, C[0]).get(0);
		// The single photo is rewritten as a PNG whose left half is C[0] and right half is C[2];
		// the file keeps its .jpg name.
		Bitmap halves = BitmapFactory.decodeFile(photo.getPath()).copy(Bitmap.Config.ARGB_8888, true);
		Canvas right = new Canvas(halves);
		right.clipRect(200, 0, 400, 300);
		right.drawColor(C[2]);
		FileOutputStream out = new FileOutputStream(photo);
		halves.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		launchEditor(1);
		touch(0);
		assertEquals(View.VISIBLE, editor().topLayoutBar.getVisibility());
		assertEquals(View.VISIBLE, editor().closeToolButton.getVisibility());
		Bitmap before = shown(0);
		click(R.id.imgbtn_rotate);
		Bitmap turned = shown(0);
		// A quarter turn swaps width and height.
		assertEquals(before.getWidth(), turned.getHeight());
		assertEquals(before.getHeight(), turned.getWidth());
		// left half red, right half blue, turned clockwise: top red, bottom blue
		assertTrue(GalleryTest.near(C[0], turned.getPixel(turned.getWidth() / 2, 2)));
		// Three more turns make four in all, which brings C[0] back to the left edge.
		click(R.id.imgbtn_rotate);
		click(R.id.imgbtn_rotate);
		click(R.id.imgbtn_rotate);
		Bitmap b = shown(0);
		assertTrue(GalleryTest.near(C[0], b.getPixel(2, b.getHeight() / 2)));
		click(R.id.imgbtn_flip);
		b = shown(0);
		// A flip mirrors the image horizontally, so C[2] is now on the left and C[0] on the right.
		assertTrue(GalleryTest.near(C[2], b.getPixel(2, b.getHeight() / 2)));
		assertTrue(GalleryTest.near(C[0], b.getPixel(b.getWidth() - 3, b.getHeight() / 2)));
		click(R.id.mtoolclose);
		assertEquals(View.GONE, editor().topLayoutBar.getVisibility());
		assertEquals(View.GONE, editor().closeToolButton.getVisibility());
		// With the tools closed, a flip has no effect, and the left edge stays C[2] from the
		// earlier flip.
		click(R.id.imgbtn_flip);
		assertTrue(GalleryTest.near(C[2], shown(0).getPixel(2, b.getHeight() / 2)));
	}

	/** The photo (index into C) in each frame, as "012". */
	String order() {
		// For each frame k, the index j whose colour it shows is appended; for example, "210"
		// means frame 0 shows pick 2.
		String o = "";
		for (int k = 0; k < frames().size(); k++) {
			for (int j = 0; j < frames().size(); j++) {
				if (GalleryTest.near(C[j], shownColour(k))) {
					o += j;
				}
			}
		}
		return o;
	}

	@Test
	public void shuffleStepsThroughTheSixOrderingsOfThreeAndWraps() throws Exception {
		openEditor(3);
		List<String> seen = new ArrayList<String>();
		// Seven shuffles follow. The first six must give all 3! orderings and the seventh must
		// repeat the first, so the cycle length is 6. Each shuffle needs frame 1's tools open and
		// closes them.
		for (int i = 0; i < 7; i++) {
			touch(1);
			click(R.id.shuffleLL);
			assertEquals(View.GONE, editor().topLayoutBar.getVisibility());
			seen.add(order());
		}
		assertEquals(6, new HashSet<String>(seen.subList(0, 6)).size());
		assertTrue(seen.toString(), seen.contains("012"));
		assertEquals(seen.get(0), seen.get(6));
	}

	@Test
	public void shuffleWaitsUntilEveryPhotoIsLoaded() throws Exception {
		GalleryPhotos.install(160, 120, C[2], C[1], C[0]);
		activity = GalleryTest.launch(3);
		for (int i = 0; i < 3; i++) {
			GalleryTest.tap(activity, i);
		}
		activity.findViewById(R.id.btn_next).performClick();
		// The main looper is run one task at a time, so the test can stop while the third photo is
		// still loading. When the looper is idle, the thread sleeps so background loading can
		// advance.
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000;
		while ((frames().size() < 3 || shown(1) == null) && System.currentTimeMillis() < end) {
			if (main.isIdle()) {
				Thread.sleep(5);
			} else {
				main.runOneTask();
			}
		}
		assertNull(shown(2)); // two photos are in, the third is still loading
		// Pressed while a photo is still loading; the later "012" shows that this press left the
		// order unchanged.
		activity.findViewById(R.id.shuffleLL).performClick();
		TestSupport.waitFor(() -> shown(2) != null, 5000);
		assertEquals("012", order());
		click(R.id.shuffleLL);
		assertTrue(!order().equals("012"));
	}

	@Test
	public void photoLoadedIntoAFrameIsTheOneTurnedAndSaved() throws Exception {
		openEditor(2);
		touch(0);
		// The static selectedPath and a result of -1 (Activity.RESULT_OK) with request code 1 put
		// a new photo into the touched frame 0.
		GalleryFragment.selectedPath = TestSupport.writePhoto(new File(activity.getCacheDir(), "new.jpg"), 160, 120,
				C[3]).getPath();
		activity.getSupportFragmentManager().findFragmentById(R.id.collage_frame).onActivityResult(1, -1, null);
		TestSupport.waitFor(() -> GalleryTest.near(C[3], shownColour(0)), 5000);
		click(R.id.imgbtn_rotate);
		assertTrue(GalleryTest.near(C[3], shownColour(0)));
		// The file named by the frame's bitmap path must hold the new photo, not the one first
		// picked.
		Bitmap saved = BitmapFactory.decodeFile(frames().get(0).getBitmapPath());
		assertTrue(GalleryTest.near(C[3], saved.getPixel(1, 1)));
	}

	@Test
	public void eachEffectEntryFiltersTheSelectedFrameItsWay() throws Exception {
		// kind of each entry: S saturation, C contrast, B brightness, V vignette, T tone curve,
		// else the overlay's sign on red, green and blue
		String[] kinds = { "S", "+0+", "++0", "C", "B", "0++", "+++", "+++", "++0", "+0+", "++0",
				"00+", "++0", "+0+", "V", "T", "+00", "0+0", "T", "S" };
		// A mid-range flat colour (100, 120, 140) lets each channel move either way. Newest first
		// means pick 0 is this flat photo and pick 1 is C[1].
		int flat = 0xff64788c;
		GalleryPhotos.install(160, 120, C[1], flat);
		launchEditor(2);
		touch(0);
		click(R.id.imgbtn_effect);
		HorizontalView effects = editor().effectsView;
		assertEquals(View.VISIBLE, effects.getVisibility());
		assertEquals(20, effects.getAdapter().getCount());
		// The baseline is never updated, so each entry is measured against the unfiltered photo;
		// this means effects must not stack.
		int[] was = rgb(shownColour(0));
		for (int i = 0; i < 20; i++) {
			tapItem(effects, i);
			Bitmap b = shown(0);
			int[] now = rgb(shownColour(0));
			String k = kinds[i];
			String at = "entry " + i;
			// The effect must reach only the selected frame, and frame 1 keeps its photo.
			assertTrue(GalleryTest.near(C[1], shownColour(1)));
			for (int c = 0; c < 3; c++) {
				int d = now[c] - was[c];
				if (k.equals("S")) {
					// Saturation pushes red and blue away from green by over 10 more than before;
					// for example, red's gap of 20 must exceed 30. Green itself is skipped.
					assertTrue(at, Math.abs(now[c] - now[1]) > Math.abs(was[c] - was[1]) + 10 || c == 1);
				} else if (k.equals("C")) {
					assertTrue(at, Math.abs(now[c] - 128) > Math.abs(was[c] - 128));
				} else if (k.equals("B")) {
					// Brightness adds 30 to each channel, within ±3.
					assertEquals(at, 30, d, 3);
				} else if (k.equals("T")) {
					assertTrue(at, d > 20);
				} else if (k.equals("V")) {
					// A vignette leaves the centre unchanged but darkens the corner pixel below
					// 60% of its original value.
					assertEquals(at, 0, d, 3);
					assertTrue(at, rgb(b.getPixel(1, 1))[c] < was[c] * 0.6);
				} else {
					// A '+' channel must rise by more than 6, and a '0' channel must change by at
					// most 2.
					assertTrue(at + " channel " + c, k.charAt(c) == '+' ? d > 6 : Math.abs(d) <= 2);
				}
			}
		}
	}

	static int[] rgb(int p) {
		return new int[] { p >> 16 & 0xff, p >> 8 & 0xff, p & 0xff };
	}

	/**
	 * The hidden DragEvent.obtain overload with more than five parameters is found by reflection.
	 * It is filled with zeros, false and nulls, and the action is taken as the first argument.
	 */
	static DragEvent drag(int action) throws Exception {
		for (Method m : DragEvent.class.getDeclaredMethods()) {
			if (m.getName().equals("obtain") && m.getParameterCount() > 5) {
				Object[] args = new Object[m.getParameterCount()];
				Class<?>[] types = m.getParameterTypes();
				for (int i = 0; i < args.length; i++) {
					args[i] = types[i] == int.class ? Integer.valueOf(0) : types[i] == float.class ? Float.valueOf(0)
							: types[i] == boolean.class ? Boolean.FALSE : null;
				}
				args[0] = action;
				m.setAccessible(true);
				return (DragEvent) m.invoke(null, args);
			}
		}
		throw new AssertionError("no DragEvent.obtain");
	}

	@Test
	public void longPressAndDropSwapsTwoPhotos() throws Exception {
		openEditor(3);
		View from = frames().get(0).findViewById(R.id.image);
		View to = frames().get(2).findViewById(R.id.image);
		// A long press on frame 0 followed by a drop on frame 2 must swap those two photos, giving
		// "210".
		from.performLongClick();
		to.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_STARTED));
		to.dispatchDragEvent(drag(DragEvent.ACTION_DROP));
		TestSupport.waitFor(() -> true, 0);
		assertEquals("210", order());
		// the swapped photos stay with their frames through the tools
		touch(2);
		click(R.id.imgbtn_flip);
		assertEquals("210", order());
	}

	@Test
	public void stripButtonsShowThePicksAsFilmOrList() throws Exception {
		openEditor(2);
		final ListView list = (ListView) activity.findViewById(R.id.verticalView);
		final AdapterView<?> film = (AdapterView<?>) activity.findViewById(R.id.horizontalView);
		// Both strips must get their adapter before the buttons are tested.
		TestSupport.waitFor(() -> list.getAdapter() != null && film.getAdapter() != null, 5000);
		click(R.id.bnt_strips_styles_Horizontal);
		assertEquals(View.VISIBLE, film.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(2, film.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			// The cell is built directly from the adapter, so it does not depend on the strip's
			// own layout.
			View cell = film.getAdapter().getView(i, null, film);
			assertTrue(GalleryTest.near(C[i], GalleryTest.centre((ImageView) cell.findViewById(R.id.image_add_photo))));
		}
		click(R.id.bnt_strips_styles_Vertical);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, film.getVisibility());
		assertSame(film.getAdapter(), list.getAdapter());
	}

	@Test
	public void backClearsThePicksAndAsksToExit() throws Exception {
		openEditor(2);
		click(R.id.back_grid_collage);
		assertEquals(0, Collage_MainActivity.selectedImagePaths.size());
		assertEquals("Do you want to Exit?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void nextCapturesTheCollageForTheTextScreen() throws Exception {
		openEditor(2);
		// Next stores a 720 px wide capture in BitmapHolder. Each frame's centre is sampled using
		// the frame's position within its parent.
		click(R.id.next_grid_collage);
		Bitmap shot = BitmapHolder.sharedBitmap;
		assertEquals(720, shot.getWidth());
		for (int k = 0; k < 2; k++) {
			View f = frames().get(k);
			assertTrue(GalleryTest.near(C[k], shot.getPixel(f.getLeft() + f.getWidth() / 2, f.getTop() + f.getHeight() / 2)));
		}
		TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)
				instanceof TextStickerFragment, 2000);
		ImageView shown = (ImageView) activity.findViewById(R.id.iv_disp);
		// The text screen must show the very bitmap object that was captured.
		assertSame(shot, ((BitmapDrawable) shown.getDrawable()).getBitmap());
	}
}
