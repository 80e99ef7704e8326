package roman.collagephotovideo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The device's MediaStore for the gallery tests: photos written by the test, answered in _ID
 * order with their _data paths.
 */
public class GalleryPhotos extends ContentProvider {

	static final List<File> photos = new ArrayList<File>();

	/**
	 * Writes one w x h photo per colour (the last is the newest) and registers the provider.
	 */
	public static List<File> install(int w, int h, int... colours) throws Exception {
		photos.clear();
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		for (int i = 0; i < colours.length; i++) {
			photos.add(TestSupport.writePhoto(new File(dir, "p" + i + ".jpg"), w, h, colours[i]));
		}
		Robolectric.buildContentProvider(GalleryPhotos.class).create("media");
		return photos;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "_data", "_id" });
		for (int i = 0; i < photos.size(); i++) {
			cursor.addRow(new Object[] { photos.get(i).getPath(), i + 1 });
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
