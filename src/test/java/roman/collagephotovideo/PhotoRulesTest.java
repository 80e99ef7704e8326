/*
 * Robolectric tests for the photo rules that the collage editor's jobs depend on: how far a decode
 * is subsampled, how pictures are scaled into the editor's 612x816 box, which frame specs the JSON
 * parser keeps, and how bitmaps are mirrored. The gallery's picked count and the selected path
 * list are static, so they are reset before every test. The sample-size check runs the static and
 * the instance method on the same Options and requires them to agree. The frame tests feed a JSON
 * string to the parser by overriding its asset read.
 */
package roman.collagephotovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.collage.fragment.CollageFragment;
import app.collage.fragment.GalleryFragment;
import roman.collagephotovideo.collage.Collage_MainActivity;
import roman.collagephotovideo.util.BitmapFlipper;
import roman.collagephotovideo.util.FrameJsonParser;

/**
 * The rules the editor's jobs rest on: decode sizes, frame specs, flipping.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoRulesTest {

	@Before
	public void reset() throws Exception {
		TestSupport.drainTasks();
		// Static selection outlives a test, so a photo picked by an earlier test would otherwise
		// still count here.
		GalleryFragment.selectedCount = 0;
		Collage_MainActivity.selectedImagePaths.clear();
	}

	/**
	 * Only outWidth and outHeight are set, which is all a bounds-only decode fills in. Every case
	 * passes through both sample-size methods, and they must return the same value.
	 */
	static int sample(int w, int h, int reqW, int reqH) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.outWidth = w;
		o.outHeight = h;
		int s = BitmapHelper.computeSampleSize(o, reqW, reqH);
		assertEquals(s, new BitmapHelper(null).calculateSampleSize(o, reqW, reqH));
		return s;
	}

	@Test
	public void sampleSizeIsTheLargestPowerOfTwoKeepingTheRequestedSize() {
		// 4000x3000 halves to 2000x1500 and again to 1000x750, both still at least 612x459, while
		// 8 would give 500x375, so the answer is 4.
		assertEquals(4, sample(4000, 3000, 612, 459));
		assertEquals(2, sample(1224, 918, 612, 459));
		// 1300x1000 at 2 is 650x500, which still covers 612x459; at 4 it is 325x250, which is too
		// small, so the answer is 2 even though the size is not an exact multiple.
		assertEquals(2, sample(1300, 1000, 612, 459));
		assertEquals(1, sample(1000, 1000, 612, 612));
		// A picture already smaller than the request is never subsampled.
		assertEquals(1, sample(300, 200, 612, 459));
		// A zero requested width gives 1, so a zero request means no subsampling.
		assertEquals(1, sample(4000, 3000, 0, 459));
	}

	/**
	 * Portrait, 3:4, landscape, square and EXIF-turned photos, picked and opened in the editor:
	 * decodeScaled and the film strip both fit them in the 612x816 box, filled to the edges.
	 */
	@Test
	public void editorAndFilmStripDecodeIntoTheBox() throws Exception {
		// Each size scales to width 612: for example, 900x1000 gives 1000*612/900 = 680. The fifth
		// photo has the landscape size plus a 90-degree EXIF tag, so it is expected as the
		// landscape result 612x459 turned on its side.
		int[][] sizes = { { 900, 1000 }, { 1224, 1632 }, { 1632, 1224 }, { 1000, 1000 }, { 1632, 1224 } };
		int[][] boxed = { { 612, 680 }, { 612, 816 }, { 612, 459 }, { 612, 612 }, { 459, 612 } };
		int[] c = GalleryTest.COLOURS;
		// Colours are passed to install in reverse, and the loop writes file 4 - i with size i and
		// colour c[i], so each file keeps its colour. The assertions expect
		// selectedImagePaths.get(i) to be photo i.
		List<File> files = GalleryPhotos.install(10, 10, c[4], c[3], c[2], c[1], c[0]);
		for (int i = 0; i < 5; i++) {
			TestSupport.writePhoto(files.get(4 - i), sizes[i][0], sizes[i][1], c[i]);
		}
		// files.get(0) holds the fifth size, the landscape one, which gets the rotation tag.
		ExifInterface exif = new ExifInterface(files.get(0).getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
		exif.saveAttributes();

		CollageEditorTest editor = new CollageEditorTest();
		editor.launchEditor(5);
		CollageFragment collage = (CollageFragment) editor.activity.getSupportFragmentManager()
				.findFragmentById(R.id.collage_frame);
		final AdapterView<?> film = (AdapterView<?>) editor.activity.findViewById(R.id.horizontalView);
		// The film strip gets its adapter some time after launch, so the test polls for it for up
		// to 5000 ms.
		TestSupport.waitFor(() -> film.getAdapter() != null, 5000);
		for (int i = 0; i < 5; i++) {
			Bitmap decoded = collage.decodeScaled(Collage_MainActivity.selectedImagePaths.get(i));
			Bitmap strip = GalleryTest.bitmap((ImageView) film.getAdapter().getView(i, null, film)
					.findViewById(R.id.image_add_photo));
			// The editor's direct decode and the strip cell must both give the same box size.
			for (Bitmap b : new Bitmap[] { decoded, strip }) {
				String at = "photo " + i + (b == strip ? " strip" : "");
				assertEquals(at, boxed[i][0], b.getWidth());
				assertEquals(at, boxed[i][1], b.getHeight());
				// Pixels one in from opposite corners must be the photo's colour, which shows the
				// bitmap is filled to its edges rather than padded.
				assertTrue(at, GalleryTest.near(c[i], b.getPixel(1, 1)));
				assertTrue(at, GalleryTest.near(c[i], b.getPixel(b.getWidth() - 2, b.getHeight() - 2)));
			}
		}
	}

	/**
	 * The image entry is left open and lacks rightMargin. Appending rightMargin and the closing
	 * braces makes a complete entry; appending only the braces makes one with a key missing.
	 */
	static final String IMAGE = "{\"image\":{\"posX\":\"0\",\"posY\":\"0\",\"width\":\"700\",\"height\":\"700\","
			+ "\"angle\":\"0\",\"frameId\":\"1\",\"above\":\"0\",\"below\":\"0\",\"toLeftOf\":\"0\","
			+ "\"toRightOf\":\"0\",\"bottomMargin\":\"0\"";

	/**
	 * readAsset is overridden to return the given string whatever name is asked for, so
	 * parseFrames reads the test JSON under a dummy path.
	 */
	static ArrayList<ArrayList<HashMap<String, String>>> parse(final String json, String type) {
		return new FrameJsonParser(RuntimeEnvironment.getApplication()) {
			@Override
			public String readAsset(String name) {
				return json;
			}
		}.parseFrames("collages/test.json", type);
	}

	@Test
	public void frameMissingAKeyEndsParsingKeepingTheFramesBefore() {
		String full = IMAGE + ",\"rightMargin\":\"0\"}}";
		// There are three frames: the first has one complete image, the second has a complete
		// image and one without rightMargin, and the third has one complete image.
		String json = "{\"Frames\":[{\"frame\":{\"images\":[" + full + "]}},{\"frame\":{\"images\":[" + full
				+ "," + IMAGE + "}}]}},{\"frame\":{\"images\":[" + full + "]}}]}";
		ArrayList<ArrayList<HashMap<String, String>>> frames = parse(json, "pageList");
		// For pageList, parsing stops at the second frame's incomplete image. Only the first frame
		// is kept, and the complete third frame is dropped too.
		assertEquals(1, frames.size());
		assertEquals("700", frames.get(0).get(0).get("width"));
		assertEquals("0", frames.get(0).get(0).get("rightMargin"));
		// other lists need no layout keys
		assertEquals(3, parse(json, "freeFrameList").size());
		assertEquals(2, parse(json, "freeFrameList").get(1).size());
		// an angle with a 1 in it needs corner points
		assertEquals(0, parse(json.replace("\"angle\":\"0\"", "\"angle\":\"1\""), "freeFrameList").size());
	}

	@Test
	public void flipperMirrorsIntoANewBitmap() {
		// Only pixel (0,0) is red; every other pixel of the new bitmap stays transparent 0.
		Bitmap src = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
		src.setPixel(0, 0, 0xffff0000);
		// Mode 2 mirrors left to right, so (0,0) moves to (3,0) in the 4-wide bitmap.
		Bitmap lr = BitmapFlipper.flip(src, 2);
		assertEquals(0xffff0000, lr.getPixel(3, 0));
		assertEquals(0, lr.getPixel(0, 0));
		// Mode 1 mirrors top to bottom, so (0,0) moves to (0,1) in the 2-high bitmap.
		Bitmap tb = BitmapFlipper.flip(src, 1);
		assertEquals(0xffff0000, tb.getPixel(0, 1));
		assertEquals(0, tb.getPixel(0, 0));
		// The source is unchanged, so each flip returned a new bitmap.
		assertEquals(0xffff0000, src.getPixel(0, 0));
		// Mode 3 gives null.
		assertNull(BitmapFlipper.flip(src, 3));
	}
}
