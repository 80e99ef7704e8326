/*
 * Robolectric tests that reach the text-and-sticker screen through open() and then act on it with
 * clicks, synthetic touch events and direct calls to renderText. Results are checked by their
 * pixels: shot draws a view into a bitmap, drawn finds the box of mostly opaque pixels, and count
 * and near match colours within a tolerance. setUp resets the static fields that outlive any one
 * activity, so no test depends on the tests run before it. Each test covers one area: stickers,
 * frames, text styling, the order of back presses, saving, the colour list, or the rules of
 * renderText.
 */
package app.collage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import adapter.ColorBackgroundAdapter;
import roman.collagephotovideo.AdConfig;
import roman.collagephotovideo.R;
import roman.collagephotovideo.Splash.MyCreationActivity;
import roman.collagephotovideo.Splash.ShareActivity;
import roman.collagephotovideo.TestSupport;
import roman.collagephotovideo.collage.BitmapHolder;
import roman.collagephotovideo.collage.Collage_MainActivity;
import roman.collagephotovideo.collage.HorizontalView;
import roman.collagephotovideo.util.CollageViewMaker;
import roman.collagephotovideo.util.TextStyle;
import roman.collagephotovideo.util.TextStyle.Alignment;

/**
 * The text-and-sticker screen, reached as the program reaches it: gallery picks, the editor's Next.
 */
@RunWith(RobolectricTestRunner.class)
public class TextStickerFragmentTest {
	/**
	 * A flat opaque colour for the picked photo, so any collage pixel that comes from the photo
	 * can be recognised with near.
	 */
	static final int BLUE = 0xFF2040C0;
	Collage_MainActivity activity;
	TextStickerFragment fragment;
	View root;
	/**
	 * The sticker canvas. Its getSize counts the items on it, and its selectedIndex is the item
	 * taken by the last touch, or -1 when none was hit.
	 */
	CollageViewMaker canvas;

	@Before
	public void setUp() throws Exception {
		TestSupport.drainTasks();
		// Both fields are static and survive from one test to the next, so they are cleared before
		// each test.
		BitmapHolder.sharedBitmap = null;
		GalleryFragment.selectedCount = 0;
		TestSupport.setOnline(false);
	}

	/** One photo picked in the gallery, gallery Next, editor Next. */
	void open() throws Exception {
		activity = Robolectric.buildActivity(Collage_MainActivity.class).setup().get();
		// A 400x400 photo of solid BLUE in the cache folder, added as the only gallery pick.
		File photo = TestSupport.writePhoto(new File(activity.getCacheDir(), "p.jpg"), 400, 400, BLUE);
		Collage_MainActivity.selectedImagePaths.add(photo.getPath());
		activity.findViewById(R.id.btn_next).performClick();
		TestSupport.settle(100);
		final CollageFragment grid = (CollageFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.collage_frame);
		// Polls for up to 10000 ms until the grid holds exactly one bitmap before pressing Next.
		TestSupport.waitFor(() -> grid.bitmaps.size() == 1, 10000);
		activity.findViewById(R.id.next_grid_collage).performClick();
		TestSupport.settle(50);
		fragment = (TextStickerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		root = fragment.getView();
		canvas = root.findViewById(R.id.cvm_stickers);
	}

	View view(int id) {
		return root.findViewById(id);
	}

	void click(int id) throws Exception {
		view(id).performClick();
		TestSupport.settle(0);
	}

	/** HorizontalView keeps its own item-click listener; a tap on an item ends there. */
	static void tapItem(HorizontalView list, int position) throws Exception {
		// The field is read with getDeclaredField, so it must be declared in HorizontalView
		// itself, under this exact name.
		Field f = HorizontalView.class.getDeclaredField("onItemClickListener");
		f.setAccessible(true);
		((AdapterView.OnItemClickListener) f.get(list)).onItemClick(list, null, position, position);
	}

	static void touch(View v, int action, float... xy) {
		// Coordinates come in x,y pairs; a trailing odd value is ignored.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Pointer ids run 0..n-1, down and event times are 0, and pressure and size are 1. An
		// action with a pointer index must be shifted into place by the caller.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	static void drag(View v, float x0, float y0, float x1, float y1) {
		touch(v, MotionEvent.ACTION_DOWN, x0, y0);
		touch(v, MotionEvent.ACTION_MOVE, x1, y1);
		touch(v, MotionEvent.ACTION_UP, x1, y1);
	}

	static Bitmap shot(View v) {
		// The view must already be laid out, since createBitmap throws when the width or height is
		// 0.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/** Box of the pixels drawn (alpha above half). */
	static Rect drawn(Bitmap b) {
		int w = b.getWidth();
		int[] px = new int[w * b.getHeight()];
		b.getPixels(px, 0, w, 0, 0, w, b.getHeight());
		// Stays empty when no pixel passes, because each union grows the box from the first pixel
		// that does.
		Rect r = new Rect();
		for (int i = 0; i < px.length; i++)
			if (Color.alpha(px[i]) > 128)
				r.union(i % w, i / w, i % w + 1, i / w + 1);
		return r;
	}

	static int count(Bitmap b, int color) {
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		int n = 0;
		for (int p : px)
			if (near(p, color))
				n++;
		return n;
	}

	static boolean near(int a, int b) {
		// Each channel must be within 11 of the target and alpha above 240, so half-transparent
		// edge pixels never match.
		return Math.abs(Color.red(a) - Color.red(b)) < 12 && Math.abs(Color.green(a) - Color.green(b)) < 12
				&& Math.abs(Color.blue(a) - Color.blue(b)) < 12 && Color.alpha(a) > 240;
	}

	static TextStyle style(String text, Alignment alignment) {
		// Black text with 255 in the opacity slot; the other values are the same in every call.
		return new TextStyle(text, null, Color.BLACK, alignment, 0, 0, 0, Color.DKGRAY, 0, 255, 3f, 2f);
	}

	static Bitmap bitmapOf(ImageView v) {
		// Returns null when the view has no drawable, and throws if that drawable is not a
		// BitmapDrawable.
		return v.getDrawable() == null ? null : ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	@Test
	public void showsTheCapturedCollage() throws Exception {
		open();
		Bitmap shown = bitmapOf((ImageView) view(R.id.iv_disp));
		// The display holds the very bitmap stored in BitmapHolder.sharedBitmap, not a copy of it.
		assertSame(BitmapHolder.sharedBitmap, shown);
		assertTrue(near(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2), BLUE));
	}

	@Test
	public void stickerIsAddedDraggedAndPinchScaled() throws Exception {
		open();
		HorizontalView list = (HorizontalView) view(R.id.hv_edit_vw);
		click(R.id.btn_sticker);
		assertEquals(View.VISIBLE, list.getVisibility());
		// Matches the twelve entries of StickerAdapter.stickerIds.
		assertEquals(12, list.getAdapter().getCount());

		tapItem(list, 1); // a square
		assertEquals(1, canvas.getSize());
		Rect start = drawn(shot(canvas));
		// A new sticker is centred at (360, 640) of the canvas.
		assertEquals(360, start.centerX(), 2);
		assertEquals(640, start.centerY(), 2);

		// one finger: the sticker follows it
		drag(canvas, 360, 640, 460, 540);
		Rect moved = drawn(shot(canvas));
		// The drag from (360, 640) to (460, 540) shifts the sticker by +100 in x and -100 in y.
		assertEquals(start.left + 100, moved.left, 1);
		assertEquals(start.top - 100, moved.top, 1);

		// two fingers 120 px apart end 240 px apart and turned by 45 degrees: twice the size, not turned
		touch(canvas, MotionEvent.ACTION_DOWN, 400, 540);
		// The second finger comes down at index 1, 120 px to the right of the first.
		touch(canvas, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400, 540, 520, 540);
		// The fingers go from 120 px apart to hypot(170, 170), about 240 px, so the size ratio is
		// about 2.0. Their midpoint stays at (460, 540), so the centre does not move. A 45 degree
		// turn would widen a square's box to about 2.8 times, so the width check also shows that
		// the sticker is not rotated.
		touch(canvas, MotionEvent.ACTION_MOVE, 375, 455, 545, 625);
		Rect scaled = drawn(shot(canvas));
		assertEquals(2 * moved.width(), scaled.width(), 4);
		assertEquals(scaled.width(), scaled.height(), 2);
		assertEquals(moved.centerX(), scaled.centerX(), 2);
	}

	@Test
	public void deleteRemovesTheStickerHitFromTheTopDown() throws Exception {
		open();
		click(R.id.btn_sticker);
		HorizontalView list = (HorizontalView) view(R.id.hv_edit_vw);
		tapItem(list, 0);
		tapItem(list, 1);
		// both sit at the centre: the top (last added) one is taken and moved right
		drag(canvas, 360, 640, 510, 640);
		assertEquals(1, canvas.selectedIndex);
		// x = 300 is inside the first sticker, still at the centre, but left of the moved one, now
		// centred near 510.
		touch(canvas, MotionEvent.ACTION_DOWN, 300, 640); // only the first covers this
		assertEquals(0, canvas.selectedIndex);
		touch(canvas, MotionEvent.ACTION_DOWN, 20, 20); // none
		assertEquals(-1, canvas.selectedIndex);
		// With nothing selected, delete removes nothing.
		click(R.id.iv_deletee);
		assertEquals(2, canvas.getSize());

		// x = 420 lies inside both stickers, so the one drawn on top, index 1, is taken.
		touch(canvas, MotionEvent.ACTION_DOWN, 420, 640); // both cover this: the top one
		assertEquals(1, canvas.selectedIndex);
		click(R.id.iv_deletee);
		assertEquals(1, canvas.getSize());
		touch(canvas, MotionEvent.ACTION_DOWN, 560, 640); // where the deleted one was
		// The deleted sticker no longer answers a touch.
		assertEquals(-1, canvas.selectedIndex);
		touch(canvas, MotionEvent.ACTION_DOWN, 300, 640);
		assertEquals(0, canvas.selectedIndex);
	}

	@Test
	public void frameListPutsFrameOverCollageAndEntryZeroClearsIt() throws Exception {
		open();
		click(R.id.btn_frame);
		HorizontalView list = (HorizontalView) view(R.id.hv_edit_frame);
		assertEquals(View.VISIBLE, list.getVisibility());
		// One entry per frame id, including entry 0, which clears the frame.
		assertEquals(TextStickerFragment.frameIds.length, list.getAdapter().getCount());
		ImageView frame = (ImageView) view(R.id.iv_frame);
		tapItem(list, 5);
		Bitmap shown = bitmapOf(frame);
		Bitmap expected = android.graphics.BitmapFactory.decodeResource(activity.getResources(),
				TextStickerFragment.frameIds[5]);
		// The shown bitmap is decoded separately from the expected one, so the two are compared by
		// width and by one pixel rather than by identity.
		assertEquals(expected.getWidth(), shown.getWidth());
		assertTrue(near(shown.getPixel(4, 4), expected.getPixel(4, 4)));
		tapItem(list, 0);
		assertNull(frame.getDrawable());
	}

	@Test
	public void textIsTypedStyledAndApplied() throws Exception {
		open(); // an earlier visit of the screen
		open();
		click(R.id.btn_text_apply);
		assertEquals(View.VISIBLE, view(R.id.rel_text).getVisibility());
		assertEquals(View.GONE, view(R.id.sticker_menu).getVisibility());
		click(R.id.iv_apply);
		// Applying with an empty field shows only a toast and stays on the text field.
		assertEquals("Field cannot be empty", ShadowToast.getTextOfLatestToast());

		EditText input = (EditText) view(R.id.edt_text);
		ImageView preview = (ImageView) view(R.id.iv_preview);
		input.setText("Hello");
		// The preview appears as soon as text is typed, before apply is pressed.
		assertEquals(View.VISIBLE, view(R.id.preview).getVisibility());
		assertTrue(bitmapOf(preview).getWidth() > 100);
		click(R.id.iv_apply);
		assertEquals(View.VISIBLE, view(R.id.txt_edit_ll).getVisibility());
		assertEquals(View.GONE, view(R.id.rel_text).getVisibility());

		// font grid: 26 fonts, a pick changes the typeface the preview is drawn with
		click(R.id.ll_font);
		assertEquals(View.VISIBLE, view(R.id.font_layout).getVisibility());
		GridView fonts = (GridView) view(R.id.grd_fonts);
		assertEquals(26, fonts.getAdapter().getCount());
		fonts.performItemClick(null, 0, 0);
		int width0 = bitmapOf(preview).getWidth();
		fonts.performItemClick(null, 2, 2);
		// Fonts 0 and 2 must draw "Hello" at different widths; otherwise this check cannot tell
		// them apart.
		assertNotEquals(width0, bitmapOf(preview).getWidth());
		// a cell scrolled out and handed back for another position shows that position's font
		View cell = fonts.getAdapter().getView(3, fonts.getAdapter().getView(0, null, fonts), fonts);
		assertSame(TextStickerFragment.fontList.get(3), ((TextView) cell.findViewById(R.id.grid_text)).getTypeface());

		// fill and stroke colour
		click(R.id.color_ll);
		assertEquals(View.VISIBLE, view(R.id.color_layout).getVisibility());
		tapItem((HorizontalView) view(R.id.listview_text_color), 13);
		assertTrue(count(bitmapOf(preview), Color.parseColor(ColorBackgroundAdapter.colorValues[13])) > 50);
		click(R.id.stroke_ll);
		((SeekBar) view(R.id.seekbar_text_outer)).setProgress(6);
		tapItem((HorizontalView) view(R.id.listview_stroke_color), 25);
		assertTrue(count(bitmapOf(preview), Color.parseColor(ColorBackgroundAdapter.colorValues[25])) > 50);

		// alignment
		click(R.id.alighnment_ll);
		assertEquals(View.VISIBLE, view(R.id.alighment_layout).getVisibility());
		click(R.id.right_alighment_ll);
		// Both left edges come from the same preview text, so only the alignment differs between
		// the two readings.
		int right = drawn(bitmapOf(preview)).left;
		click(R.id.left_alighment);
		assertTrue(drawn(bitmapOf(preview)).left > right + 20);

		// shadow, distance and opacity bars
		click(R.id.text_shadow_ll);
		assertEquals(View.VISIBLE, view(R.id.shadow_layout).getVisibility());
		Bitmap before = bitmapOf(preview);
		((SeekBar) view(R.id.seekbar_text_shadow)).setProgress(8);
		Bitmap shadowed = bitmapOf(preview);
		// A shadow value of 8 must change the preview's pixels, and the distance bar changes them
		// again.
		assertTrue(!shadowed.sameAs(before));
		((SeekBar) view(R.id.seekbar_text_distance)).setProgress(9);
		assertTrue(!bitmapOf(preview).sameAs(shadowed));
		((SeekBar) view(R.id.seekbar_text_shadow)).setProgress(0); // no shadow, fully transparent text
		((SeekBar) view(R.id.seekbar_color_opacity)).setProgress(255);
		// Setting the opacity bar to 255 leaves no pixel above half alpha.
		assertTrue(drawn(bitmapOf(preview)).isEmpty());

		((SeekBar) view(R.id.seekbar_color_opacity)).setProgress(0);
		// Applying puts the text onto the canvas as one item, empties the field and brings back
		// the sticker menu and the save bar.
		click(R.id.apply_grid);
		assertEquals(1, canvas.getSize());
		assertEquals("", input.getText().toString());
		assertEquals(View.VISIBLE, view(R.id.sticker_menu).getVisibility());
		assertEquals(View.GONE, view(R.id.txt_edit_ll).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.save_grid12).getVisibility());
	}

	@Test
	public void backClosesTheTopLayerThenAsksToExit() throws Exception {
		open();
		// The cartoon button opens the same list as the sticker button.
		click(R.id.ll_cartoon);
		assertEquals(View.VISIBLE, view(R.id.hv_edit_vw).getVisibility());
		activity.onBackPressed();
		assertEquals(View.GONE, view(R.id.hv_edit_vw).getVisibility());
		click(R.id.btn_frame);
		activity.onBackPressed();
		assertEquals(View.GONE, view(R.id.hv_edit_frame).getVisibility());

		// Kept so the test can show that the back presses which close panels open no new dialog.
		AlertDialog earlier = ShadowAlertDialog.getLatestAlertDialog();
		click(R.id.btn_text_apply);
		((EditText) view(R.id.edt_text)).setText("Hi");
		click(R.id.iv_apply);
		activity.onBackPressed(); // style panels back to the text field
		assertEquals(View.GONE, view(R.id.txt_edit_ll).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.rel_text).getVisibility());
		activity.onBackPressed(); // text field back to the sticker menu
		assertEquals(View.GONE, view(R.id.rel_text).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.sticker_menu).getVisibility());
		assertSame(earlier, ShadowAlertDialog.getLatestAlertDialog());

		activity.onBackPressed();
		TestSupport.settle(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to Exit?", shadowOf(dialog).getMessage().toString());
		// While the exit dialog is open, the screen stays in place.
		assertSame(fragment, activity.getSupportFragmentManager().findFragmentById(R.id.content_frame));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestSupport.settle(0);
		// No closes the dialog and leaves the activity running.
		assertTrue(!dialog.isShowing() && !activity.isFinishing());
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.settle(0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void saveWritesTheComposedAreaAndOpensShare() throws Exception {
		open();
		click(R.id.btn_sticker);
		tapItem((HorizontalView) view(R.id.hv_edit_vw), 1);
		// t0 and t1 bracket the click, so the timestamp in the file name must lie between them.
		long t0 = System.currentTimeMillis();
		((ViewGroup) view(R.id.save_grid12)).getChildAt(0).performClick();
		long t1 = System.currentTimeMillis();

		File folder = new File(Environment.getExternalStorageDirectory(), AdConfig.saveFolderName);
		File[] saved = folder.listFiles();
		assertEquals(1, saved.length);
		String name = saved[0].getName();
		assertTrue(name, name.matches("collage_\\d+\\.jpg"));
		// Skips the 8 characters of "collage_" and drops ".jpg", so "collage_123.jpg" gives 123.
		long time = Long.parseLong(name.substring(8, name.length() - 4));
		assertTrue(time >= t0 && time <= t1);
		Bitmap file = android.graphics.BitmapFactory.decodeFile(saved[0].getPath());
		View area = view(R.id.rel_image);
		// The saved image is the rel_image area at its own size, collage and stickers together.
		assertEquals(area.getWidth(), file.getWidth());
		assertEquals(area.getHeight(), file.getHeight());
		// (360, 400) still shows the blue photo, and (360, 640), where the new sticker sits,
		// matches the canvas pixel there.
		assertTrue(near(file.getPixel(360, 400), BLUE));
		assertTrue(near(file.getPixel(360, 640), shot(canvas).getPixel(360, 640)));

		assertEquals("Save Successfully", ShadowToast.getTextOfLatestToast());
		Intent scan = null;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if ("android.intent.action.MEDIA_SCANNER_SCAN_FILE".equals(sent.getAction()))
				scan = sent;
		// A media scan broadcast is sent for the exact saved path.
		assertEquals(saved[0].getPath(), scan.getData().getPath());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
		assertEquals(saved[0].getPath(), ((TextView) share.findViewById(R.id.txtpath)).getText().toString());
		// ShareActivity shows the saved path and a bitmap 720 px wide.
		assertEquals(720, bitmapOf((ImageView) share.findViewById(R.id.ivshareimage)).getWidth());
		// and My Creations lists it
		MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
		// My Creations lists the new file first, by its absolute path.
		assertEquals(saved[0].getAbsolutePath(),
				((GridView) creations.findViewById(R.id.grv_mycreation)).getAdapter().getItem(0));
	}

	@Test
	public void saveThatCannotWriteIsToldAndOpensNoShare() throws Exception {
		open();
		File folder = new File(Environment.getExternalStorageDirectory(), AdConfig.saveFolderName);
		folder.getParentFile().mkdirs();
		// A plain file at the folder's path makes the save fail.
		assertTrue(folder.createNewFile()); // a file where the folder should be
		((ViewGroup) view(R.id.save_grid12)).getChildAt(0).performClick();
		assertEquals("Save Failed", ShadowToast.getTextOfLatestToast());
		// After a failed save, no share screen is started.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void colourListKeepsOnlyTheSwatchesInView() throws Exception {
		open();
		click(R.id.btn_text_apply);
		((EditText) view(R.id.edt_text)).setText("Hi");
		click(R.id.iv_apply);
		click(R.id.color_ll);
		HorizontalView list = (HorizontalView) view(R.id.listview_text_color);
		int shown = list.getChildCount();
		// The list holds fewer children than there are colours, so only the swatches in view exist
		// as child views.
		assertTrue(shown > 0 && shown < ColorBackgroundAdapter.colorValues.length);
		// Each pass drags 600 px to the left in two moves; ten passes reach the end of the list.
		for (int i = 0; i < 10; i++) { // drag right to left, to the end of the list
			touch(list, MotionEvent.ACTION_DOWN, 600, 20);
			touch(list, MotionEvent.ACTION_MOVE, 300, 20);
			touch(list, MotionEvent.ACTION_MOVE, 0, 20);
			touch(list, MotionEvent.ACTION_UP, 0, 20);
			TestSupport.settle(0);
		}
		// At the end of the scroll, at most one extra partly shown swatch may exist as a child
		// view.
		assertTrue(list.getChildCount() <= shown + 1);
		View last = list.getChildAt(list.getChildCount() - 1);
		// Each swatch's tag holds its parsed colour int, so the last child must be the last
		// colour.
		assertEquals(Color.parseColor(ColorBackgroundAdapter.colorValues[ColorBackgroundAdapter.colorValues.length - 1]),
				last.getTag());
		// The first and last children cover both edges of the list, leaving no gap.
		assertTrue(list.getChildAt(0).getLeft() <= 0 && last.getRight() >= list.getWidth());
	}

	@Test
	public void renderTextRules() throws Exception {
		open();
		// Empty text renders as a 1x1 bitmap rather than failing.
		assertEquals(1, fragment.renderText(style("", Alignment.Left)).getWidth());
		assertEquals(1, fragment.renderText(style("", Alignment.Left)).getHeight());
		// Text made only of line breaks is also 1 px wide.
		assertEquals(1, fragment.renderText(style("\n\n", Alignment.Left)).getWidth());
		Bitmap one = fragment.renderText(style("abcdefghij", Alignment.Left));
		Bitmap three = fragment.renderText(style("a\nabcdefghij\nab", Alignment.Left));
		// The width follows the widest line, so adding shorter lines leaves it unchanged.
		assertEquals(one.getWidth(), three.getWidth());
		// If one line renders 129 px high, the pane is 80 and three lines come to 3 * 80 + 49 =
		// 289.
		int pane = one.getHeight() - 49; // lines * pane + 49
		assertEquals(3 * pane + 49, three.getHeight());
		assertTrue(pane > 40);

		// the short first line: left at 50 px, centre and right further in
		int[] lefts = new int[3];
		for (Alignment a : Alignment.values()) {
			Bitmap b = fragment.renderText(style("a\nabcdefghij", a));
			// Cropping to the first pane measures only the short line "a", whose position depends
			// on the alignment.
			lefts[a.ordinal()] = drawn(Bitmap.createBitmap(b, 0, 0, b.getWidth(), pane)).left;
		}
		// The first value, in the enum's declaration order, is left aligned and must start at 50
		// px, give or take 6.
		assertEquals(50, lefts[0], 6);
		assertTrue(lefts[1] > lefts[0] + 40);
		assertTrue(lefts[2] > lefts[1] + 40);
	}

	@Test
	public void textStyleCarriesFillColourAndOpacityAsRenderTextReadsThem() throws Exception {
		open();
		// as the fragment builds it: fill colour in the fillColor slot, opacity in the opacity slot
		Bitmap red = fragment.renderText(new TextStyle("HHH", null, Color.RED, Alignment.Left, Color.GREEN, 4, 0,
				Color.DKGRAY, 0, 255, 3f, 2f));
		// With 255 in the opacity slot, over 100 pixels match the red fill and over 50 match the
		// green.
		assertTrue(count(red, Color.RED) > 100);
		assertTrue(count(red, Color.GREEN) > 50);
		Bitmap faint = fragment.renderText(new TextStyle("HHH", null, Color.RED, Alignment.Left, Color.GREEN, 4, 0,
				Color.DKGRAY, 0, 100, 3f, 2f));
		int[] alphas = new int[256];
		for (int y = 0; y < faint.getHeight(); y++)
			for (int x = 0; x < faint.getWidth(); x++)
				alphas[Color.alpha(faint.getPixel(x, y))]++;
		// With 100 in the slot, many pixels have alpha exactly 100. Unlike the opacity bar, where
		// 255 left nothing drawn, a high value here gives opaque text.
		assertTrue(alphas[100] > 100);
		// No pixel at all reaches alpha 200, shadow included.
		for (int a = 200; a < 256; a++)
			assertEquals(0, alphas[a]);
	}
}
