/*
 * Hosts the collage flow: on creation it loads frame and divider layouts from JSON assets and
 * shows the gallery fragment, then swaps fragments in the content frame as the user moves on.
 * Picked or captured images come back through onActivityResult, are turned into file paths by
 * getRealPathFromUri and getDataColumn, and are kept in the static selectedImagePaths list, capped
 * at five, alongside the gallery fragment's own counter. The static fields outlive any one
 * activity instance, so onCreate and the Back handling clear the selection to keep stale paths out
 * of a new session.
 */
package roman.collagephotovideo.collage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import app.collage.fragment.GalleryFragment;
import app.collage.fragment.CollageFragment;
import app.collage.fragment.TextStickerFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import roman.collagephotovideo.R;
import roman.collagephotovideo.util.DividerJsonParser;
import roman.collagephotovideo.util.FrameJsonParser;

public class Collage_MainActivity extends FragmentActivity {

	/**
	 * Shared selection of image file paths, read by the fragments; adds stop once it holds five
	 * entries.
	 */
	public static ArrayList<String> selectedImagePaths = new ArrayList<String>();
	public static int selectedCount = 0;
	public static ArrayList<Integer> selectedIndices = new ArrayList<Integer>();
	public static ProgressDialog progressDialog = null;
	public static int counter = 0;
	public static GalleryFragment galleryFragment;
	CollageEditorFragment selectionFragment;
	CollageFragment frameFragment;
	private String selectedUri;
	private String selectedPath;
	private File outputDirectory;
	/**
	 * Set in onCreate and used as the Context for toasts and path lookups in onActivityResult.
	 */
	static Collage_MainActivity instance;
	/**
	 * Filled by loadFrameLists from the divider JSON; each outer entry is one list of attribute
	 * maps returned by the parser.
	 */
	public ArrayList<ArrayList<HashMap<String, String>>> dividerDetails = new ArrayList<ArrayList<HashMap<String, String>>>();
	public ArrayList<HashMap<String, String>> listItems = new ArrayList<HashMap<String, String>>();
	private int currentIndex = 0;

	public ArrayList<ArrayList<HashMap<String, String>>> freeFrames = new ArrayList<ArrayList<HashMap<String, String>>>();
	public ArrayList<ArrayList<HashMap<String, String>>> multiFrames = new ArrayList<ArrayList<HashMap<String, String>>>();
	public ArrayList<ArrayList<HashMap<String, String>>> singleFrames = new ArrayList<ArrayList<HashMap<String, String>>>();
	private static String cameraImagePath;
	/**
	 * Path of a file expected from a pending request; it is scanned on success and deleted on
	 * cancel, then cleared either way.
	 */
	String pendingFilePath;

	public static File getOutputDirectory() {
		// Pictures/CRE_Photo_Editor, falling back to the external storage root
		File mediaStorageDir = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			mediaStorageDir = Environment.getExternalStorageDirectory();
		} else {
			mediaStorageDir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		}

		if (mediaStorageDir == null) {
			mediaStorageDir = Environment.getExternalStorageDirectory();
		} else {

			mediaStorageDir = new File(mediaStorageDir, "CRE_Photo_Editor");


			// The folder is created on first use; if mkdirs fails, the external storage root is
			// returned so the caller still gets a directory.
			if (!mediaStorageDir.exists()) {
				if (!mediaStorageDir.mkdirs()) {
					mediaStorageDir = Environment.getExternalStorageDirectory();
				}
			}
		}

		return mediaStorageDir;
	}

	@SuppressLint("NewApi")
	public static String getRealPathFromUri(Context context, Uri contentUri) {


		String selection = null;
		String[] selectionArgs = null;
		// Document URIs (Android 4.4 and later) need provider-specific handling
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, contentUri)) {
			if (isExternalStorageDocument(contentUri)) {
				final String docId = DocumentsContract.getDocumentId(contentUri);
				// Document ids have the form "volume:relative/path", e.g. "primary:DCIM/a.jpg"
				// resolves to the external storage root plus "/DCIM/a.jpg".
				final String[] split = docId.split(":");
				final String type = split[0];

				if ("primary".equalsIgnoreCase(type)) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}

				// TODO handle non-primary volumes
			}
			// DownloadsProvider
			else if (isDownloadsDocument(contentUri)) {

				final String id = DocumentsContract.getDocumentId(contentUri);
				// Newer platforms give ids that are not numbers, such as "msf:12"; those find no
				// path here.
				try {
					final Uri downloadsUri = ContentUris.withAppendedId(
							Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));

					return getDataColumn(context, downloadsUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			}
			// MediaProvider
			else if (isMediaDocument(contentUri)) {
				final String docId = DocumentsContract.getDocumentId(contentUri);
				// A media id such as "image:42" selects the images table and queries it for the
				// row with _id 42.
				final String[] split = docId.split(":");
				final String type = split[0];

				Uri mediaUri = null;
				if ("image".equals(type)) {
					mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				}
				else if ("video".equals(type)) {
					mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				}
				else if ("audio".equals(type)) {
					mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}

				selection = "_id=?";
				selectionArgs = new String[] {
						split[1]
				};

				return getDataColumn(context, mediaUri, selection, selectionArgs);
			}
		}
		// MediaStore (and general)
		else if ("content".equalsIgnoreCase(contentUri.getScheme())) {
			// Plain content URIs are queried directly, with no selection, for their data column.
			return getDataColumn(context, contentUri, null, null);
		}
		// File
		else if ("file".equalsIgnoreCase(contentUri.getScheme())) {
			return contentUri.getPath();
		}

		return null;
	}

	/**
	 * Reads the DATA column of the first row the query returns; null when the query yields no
	 * cursor or no rows.
	 */
	public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {

		Cursor cursor = null;
		final String column = MediaStore.MediaColumns.DATA;
		final String[] projection = {
				column
		};

		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				final int index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(index);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Asks the media scanner to index the file so it shows up in gallery apps; no callback is
	 * registered.
	 */
	private void scanFile(String imagePath) {
		MediaScannerConnection.scanFile(this, new String[] {
				imagePath
		}, null, null);
	}

	/**
	 * @return Whether the URI is an ExternalStorageProvider document.
	 */
	public static boolean isExternalStorageDocument(Uri uri) {
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}

	/**
	 * Returns false when the path is null (new File throws NullPointerException, which is caught),
	 * when the file does not exist or when delete fails.
	 */
	private boolean deleteFileAtPath(String fileLocation) {

		boolean deleted = false;

		try {
			File file = new File(fileLocation);
			if (file.exists())
				deleted = file.delete();
		} catch (NullPointerException e) {

		}
		return deleted;
	}

	private void showExitDialog() {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		// Not cancelable, so only the two buttons close it; "Yes" finishes the activity.
		builder.setCancelable(false);
		builder.setMessage("Do you want to Exit?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				finish();

			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog alertDialog=builder.create();
		alertDialog.show();
	}

	/**
	 * @return Whether the URI is a Downloads document.
	 */
	public static boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}

	/**
	 * @return Whether the URI is a Gallery document.
	 */
	public static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch hides the soft keyboard while a view has focus, then the event is dispatched
		// as usual.
		if (this.getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Each list is replaced with the parser's result rather than appended to, so calling this
	 * again reloads the layouts from the assets.
	 */
	public void loadFrameLists() {
		FrameJsonParser frameParser = new FrameJsonParser(getApplicationContext());
		multiFrames = frameParser.parseFrames("collages/multi_frame.json",
				"pageList");
		freeFrames = frameParser.parseFrames("collages/free_frame.json",
				"freeFrameList");
		Log.i("freeFrame Size", freeFrames.size() + "");
		singleFrames = frameParser.parseFrames("collages/single_frame.json",
				"singleFrameList");

		DividerJsonParser dividerParser = new DividerJsonParser(
				getApplicationContext());
		dividerDetails = dividerParser
				.parseDividers("collages/divider_details.json");
	}

	/**
	 * The frame fragment must already be attached in R.id.collage_frame, since the lookup is cast
	 * without a null check.
	 */
	public void selectFrame(int position) {
		((CollageFragment) getSupportFragmentManager().findFragmentById(R.id.collage_frame)).showSpecs(position);
	}

	public void showSelectionFragment(Bundle savedInstance) {
		// Does nothing until at least one image is selected; the replace is put on the back stack
		// so Back returns to the previous fragment.
		if (selectedImagePaths.size() > 0) {
			selectionFragment = new CollageEditorFragment();
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.content_frame,
							selectionFragment)
					.addToBackStack("tag").commit();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// On success the pending file is handed to the media scanner and the field is
				// cleared.
				case 100:
					if (intent != null) {
						Bundle extra = intent.getExtras();
					}

					scanFile(pendingFilePath);
					pendingFilePath = null;
					break;
				// The picked image's URI arrives as the intent's data and must resolve to an
				// existing file before it is counted.
				case 99:

					if (resultCode == RESULT_OK && intent != null) {
						try {

							Uri selectedImage = intent.getData();

							Log.d("selectedimage", "selectedimage =" + selectedImage);

							if (selectedImage == null) {
								Toast.makeText(instance, "Impossible to find image.",
										Toast.LENGTH_SHORT).show();
								return;
							}
							selectedUri = selectedImage.toString();

							if (selectedImage.toString().startsWith("content://")) {
								selectedPath = getRealPathFromUri(instance, selectedImage);
							} else if (selectedImage.toString().startsWith("file://")) {

								selectedPath = selectedImage.toString();
								selectedPath = Uri.decode(selectedPath);
								selectedPath = selectedPath.replace("file://", "");

							} else {
								selectedPath = getRealPathFromUri(instance, selectedImage);
							}

							if (selectedPath == null) {
								Toast.makeText(instance, "Error Fetching Image",
										Toast.LENGTH_SHORT).show();
								return;
							}

							// verify that the file exists
							if (selectedPath != null) {
								File selectedFile = new File(selectedPath);
								if (selectedFile.exists() == false) {
									Toast.makeText(instance, "Impossible to find image.",
											Toast.LENGTH_SHORT).show();
									return;
								}
							}

							Uri outputFileUri = Uri.parse(selectedPath);

							if (outputFileUri != null) {
								try {
									// The shared list stops growing at five, and the gallery
									// counter is checked on its own: a count of 5 becomes 6 and is
									// stepped back to 5 without showing the photo, while a count
									// below 5 is raised and the photo is shown.
									if (selectedImagePaths.size() < 5) {
										selectedImagePaths.add(selectedPath);

									}

									galleryFragment.selectedCount = galleryFragment.selectedCount + 1;

									if (galleryFragment.selectedCount > 5) {
										galleryFragment.selectedCount = galleryFragment.selectedCount - 1;

									} else {


										galleryFragment.selectedPath = selectedPath;
										galleryFragment.showSelectedPhoto();
									}

								} catch (Exception e) {
									e.printStackTrace();
									Log.e("CATCH", "ERROR");

								}

							}
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							Toast.makeText(instance, "Picture Size is Too Big", Toast.LENGTH_SHORT)
									.show();
						}
					}

					break;
				case 121:
					// Takes the path from the static cameraImagePath field; a null or empty value
					// shows a toast and returns before the scan below.
					selectedPath = cameraImagePath;

					try {

						if (selectedPath != null && (!selectedPath.equals(""))) {

							Uri outputFileUri = Uri.parse(selectedPath);

							if (outputFileUri != null) {
								try {
									// Same five-item cap and counter rollback as the picked-image
									// case.
									if (selectedImagePaths.size() < 5) {
										selectedImagePaths.add(selectedPath);
									}

									galleryFragment.selectedCount = galleryFragment.selectedCount + 1;

									if (galleryFragment.selectedCount > 5) {
										galleryFragment.selectedCount = galleryFragment.selectedCount
												- 1;

									} else {


										galleryFragment.selectedPath = selectedPath;
										galleryFragment.showSelectedPhoto();
									}

								} catch (Exception e) {
									e.printStackTrace();
									Log.e("CATCH", "ERROR");
								}

							}
						} else {
							Toast.makeText(Collage_MainActivity.this, "Memory is Low.", Toast.LENGTH_SHORT)
									.show();
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (intent != null) {
						Bundle extra = intent.getExtras();
					}

					scanFile(pendingFilePath);
					pendingFilePath = null;
					break;
			}
		} else if (resultCode == RESULT_CANCELED) {
			switch (requestCode) {
				case 100:
					Toast.makeText(this, "Canceled", Toast.LENGTH_SHORT).show();

					// On cancel the file that was expected is deleted, since it holds no result.
					if (pendingFilePath != null) {
						deleteFileAtPath(pendingFilePath);
						pendingFilePath = null;
					}
					break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back behaves according to the fragment in the content frame: the editor clears the
		// selection and asks to exit, the text sticker fragment handles Back itself, and the
		// gallery resets its counter and the selection before popping.
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(
				R.id.content_frame);
		if (currentFragment instanceof CollageEditorFragment) {
			selectedImagePaths.clear();
			showExitDialog();
		} else if (currentFragment instanceof TextStickerFragment) {
			((TextStickerFragment) currentFragment).handleBack();
		} else if (currentFragment instanceof GalleryFragment) {
			galleryFragment.selectedCount = 0;
			selectedImagePaths.clear();
			super.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Frame lists are loaded and instance is set before the gallery fragment is added, so both
		// are ready when the fragment and any results use them.
		setContentView(R.layout.activity_collage);
		loadFrameLists();
		outputDirectory = getOutputDirectory();
		Log.i("list", listItems.size() + "");
		instance = this;

		frameFragment = new CollageFragment();
		// The static selection and dialog survive activity recreation, so they are cleared and
		// dismissed here before the gallery starts.
		selectedImagePaths.clear();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.content_frame,
						GalleryFragment.newInstance())
				.commit();

	}

	@Override
	public View onCreateView(View parent, String name, Context context,
							 AttributeSet attrs) {
		return super.onCreateView(parent, name, context, attrs);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(
				R.id.content_frame);
		if (!( currentFragment instanceof CollageEditorFragment)) {
			if (currentFragment instanceof GalleryFragment) {

			}
		}

	}

}
