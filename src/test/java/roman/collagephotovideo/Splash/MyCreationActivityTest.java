/*
 * Robolectric tests of the saved-creations screen, which lists the image files in
 * AdConfig.saveFolderName under external storage, showing each file's picture and name. Tapping a
 * cell opens the share screen and sets the static AdConfig.selectedImagePath and selectedBitmap.
 * The delete button asks for confirmation before removing the file and the cell. setUp clears
 * those static fields, so a value left by another test cannot satisfy an assertion. Each test
 * writes its files first and then calls open.
 */
package roman.collagephotovideo.Splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import roman.collagephotovideo.AdConfig;
import roman.collagephotovideo.R;
import roman.collagephotovideo.TestSupport;
import roman.collagephotovideo.collage.Collage_MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {
	File folder;
	MyCreationActivity creations;
	GridView grid;

	@Before
	public void setUp() {
		// The folder the screen lists, at the top of external storage.
		folder = new File(Environment.getExternalStorageDirectory(), AdConfig.saveFolderName);
		AdConfig.selectedImagePath = null;
		AdConfig.selectedBitmap = null;
	}

	void open() throws Exception {
		// The grid field is looked up again on each open, so it always belongs to the activity
		// just built.
		creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
		grid = (GridView) creations.findViewById(R.id.grv_mycreation);
		TestSupport.settle(0);
	}

	/** The cell showing the file of that name. */
	View cell(String name) {
		// Searches only laid-out children by their name text, so it returns null once a file's
		// cell is gone.
		for (int i = 0; i < grid.getChildCount(); i++)
			if (name.equals(((TextView) grid.getChildAt(i).findViewById(R.id.textview)).getText().toString()))
				return grid.getChildAt(i);
		return null;
	}

	@Test
	public void listsTheSavedFilesAndOpensShareForOne() throws Exception {
		File a = TestSupport.writePhoto(new File(folder, "collage_1.jpg"), 120, 90, Color.RED);
		TestSupport.writePhoto(new File(folder, "collage_2.jpg"), 120, 90, Color.BLUE);
		open();
		// The placeholder image is hidden as long as there is at least one file.
		assertEquals(View.GONE, creations.findViewById(R.id.img_mycreation).getVisibility());
		assertEquals(2, grid.getAdapter().getCount());
		ImageView picture = (ImageView) cell("collage_1.jpg").findViewById(R.id.myImage);
		// The cell shows the picture at its full 120-pixel width, not scaled down.
		assertEquals(120, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		assertNotNull(cell("collage_2.jpg"));

		// The adapter's items are file paths in no guaranteed order, so the position of
		// collage_1.jpg is worked out before the click.
		int position = grid.getAdapter().getItem(0).equals(a.getAbsolutePath()) ? 0 : 1;
		grid.performItemClick(grid.getChildAt(position), position, position);
		Intent share = shadowOf(creations).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(a.getAbsolutePath(), AdConfig.selectedImagePath);
		int pixel = AdConfig.selectedBitmap.getPixel(60, 45);
		// The centre pixel at (60,45) must be clearly red, with room left for JPEG loss.
		assertTrue(Color.red(pixel) > 240 && Color.blue(pixel) < 15);

		// The floating button starts the collage editor, and the back image finishes the screen.
		creations.findViewById(R.id.fab).performClick();
		Intent collage = shadowOf(creations).getNextStartedActivity();
		assertEquals(Collage_MainActivity.class.getName(), collage.getComponent().getClassName());
		creations.findViewById(R.id.imgback_creation).performClick();
		assertTrue(creations.isFinishing());
	}

	@Test
	public void deleteAsksFirstThenRemovesTheFile() throws Exception {
		File a = TestSupport.writePhoto(new File(folder, "collage_1.jpg"), 120, 90, Color.RED);
		TestSupport.writePhoto(new File(folder, "collage_2.jpg"), 120, 90, Color.BLUE);
		open();
		cell("collage_1.jpg").findViewById(R.id.delete).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you Sure to Delete?", shadowOf(dialog).getMessage().toString());
		// Declining keeps the file and both cells.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestSupport.settle(0);
		assertTrue(a.exists());
		assertEquals(2, grid.getAdapter().getCount());

		cell("collage_1.jpg").findViewById(R.id.delete).performClick();
		// Confirming deletes the file on disk, and the grid drops to one item after settling.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.settle(0);
		assertFalse(a.exists());
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(null, cell("collage_1.jpg"));
		assertNotNull(cell("collage_2.jpg"));
	}

	@Test
	public void anEmptyFolderShowsThePlaceholder() throws Exception {
		// With no files, the placeholder is shown and the adapter is empty.
		open();
		assertEquals(View.VISIBLE, creations.findViewById(R.id.img_mycreation).getVisibility());
		assertEquals(0, grid.getAdapter().getCount());
	}
}
