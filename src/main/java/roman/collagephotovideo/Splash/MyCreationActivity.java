/*
 * Lists the files saved in the app's folder on external storage in a grid. Tapping one decodes it,
 * puts the bitmap and path into static AdConfig fields and opens ShareActivity, which reads them.
 * Each item's delete icon asks for confirmation before removing the file from disk, the list and
 * the media index. The floating button requests an interstitial and opens the collage editor. A
 * native express ad is loaded only when a network is up.
 */
package roman.collagephotovideo.Splash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import roman.collagephotovideo.R;
import roman.collagephotovideo.collage.Collage_MainActivity;

public class MyCreationActivity extends Activity {

	/**
	 * Static, so it is shared by all instances and reassigned on each onCreate.
	 */
	private static LinearLayout adContainer;
	GridView gridView;
	CreationAdapter creationAdapter;
	ImageView emptyView;
	/**
	 * The same list object the adapter wraps. Both creationAdapter.add and creationPaths.remove
	 * change what the grid shows.
	 */
	ArrayList<String> creationPaths;
	ImageView backButton;
	private String storageDir;

	private FloatingActionButton fab;
	private Bitmap selectedBitmap;
	File tempPhotoFile;

	/**
	 * On OK, deletes only when the file still exists. The path is removed from the list directly
	 * rather than through the adapter's remove, which would try to delete the file a second time.
	 * The media scan lets the system's media index drop the deleted file. Any exception is
	 * swallowed, leaving the grid unchanged.
	 */
	public void confirmDelete(final Context context, String msg,
			final String path) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				try {
					if (new File(path).exists()) {
						new File(path).delete();
						creationPaths.remove(path);
						MediaScannerConnection.scanFile(context,
								new String[] { path }, null, null);
						creationAdapter.notifyDataSetChanged();
						gridView.invalidateViews();
						
					}
				} catch (Exception ex) {
				}
			}
		});
		dialog.setButton2(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.setMessage(msg);
		dialog.show();
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting())
			return false;
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_creation);
		adContainer = (LinearLayout) findViewById(R.id.adviewer);
		// The ad container is shown and a request made only when online; otherwise it is GONE.
		if (isNetworkAvailable()) {

			adContainer.setVisibility(View.VISIBLE);
			NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView1);

			com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
			adView.loadAd(adRequest);

		}
		else {
			adContainer.setVisibility(View.GONE);
		}
		backButton = (ImageView) findViewById(R.id.imgback_creation);
		emptyView = (ImageView) findViewById(R.id.img_mycreation);
		
		creationPaths = new ArrayList<String>();
		gridView = (GridView) findViewById(R.id.grv_mycreation);
		
		// Created on an empty list; the saved files are added further down, after the listeners
		// are set.
		creationAdapter = new CreationAdapter(this,
				R.layout.grid_mycreation_gridadpater, creationPaths);
		creationAdapter.notifyDataSetChanged();
		gridView.setAdapter(creationAdapter);

		// Uses external storage when mounted, otherwise the app's private files directory.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
        }
		
		fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// A new interstitial is built on every tap. Loading is asynchronous, so the
				// isLoaded check right after loadAd normally finds nothing yet. The listener shows
				// the ad once onAdLoaded fires. The editor is started at once without waiting for
				// the ad.
				final InterstitialAd interstitial = new InterstitialAd(MyCreationActivity.this);
				interstitial.setAdUnitId(roman.collagephotovideo.AdConfig.interstitialAdUnitId);
				com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
						// All emulators
						.addTestDevice(com.google.android.gms.ads.AdRequest.DEVICE_ID_EMULATOR)
						// Hashed device ID for test ads on a physical device
						.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();
				interstitial.loadAd(adRequest);
				if (interstitial.isLoaded()) {
					interstitial.show();
				}

				interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {

					@Override
					public void onAdFailedToLoad(int errorCode) {

					}

					@Override
					public void onAdLoaded() {
						if (interstitial.isLoaded()) {
							interstitial.show();
						}
					}
 
				});

				Intent intent = new Intent(MyCreationActivity.this, Collage_MainActivity.class);
				startActivity(intent);
				
				
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent intent = new Intent(getApplicationContext(),
						ShareActivity.class);

				// Decodes the full file on the UI thread. The bitmap and path go through static
				// AdConfig fields because the Intent carries neither.
				selectedBitmap = BitmapFactory
						.decodeFile(creationPaths.get(position));
				roman.collagephotovideo.AdConfig.selectedBitmap = selectedBitmap;
				roman.collagephotovideo.AdConfig.selectedImagePath = creationPaths.get(position);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		// mkdirs creates the save folder when missing. listFiles returns null when the path is not
		// a readable directory. The loop then throws, the catch swallows it and the grid stays
		// empty. Subdirectories are skipped, and files appear in whatever order listFiles returns.
		try {
			storageDir = Environment.getExternalStorageDirectory().toString();
			new File(storageDir + "/" + roman.collagephotovideo.AdConfig.saveFolderName).mkdirs();
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + roman.collagephotovideo.AdConfig.saveFolderName;

			File saveDir = new File(path);
			File[] savedFiles;
			savedFiles = saveDir.listFiles();

			for (File file : savedFiles) {
				if (!file.isDirectory())
				creationAdapter.add(file.getAbsolutePath());
			}
		} catch (Exception ex) {
		}

		// The placeholder is shown only when no files were found. It is set here in onCreate, not
		// after later deletions.
		if (!creationPaths.isEmpty()) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);

		}
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Broadcasts ACTION_CLOSE to any receivers registered for it before closing this
				// screen.
				sendBroadcast(new Intent("ACTION_CLOSE"));
				MyCreationActivity.this.finish();

			}
		});	
	}

	/**
	 * Shows each saved file's image, name and delete icon. A remove call on it also deletes the
	 * file.
	 */
	public class CreationAdapter extends ArrayAdapter<String> {
		Context context;
		LayoutInflater inflater;
		List<String> paths;
		private SparseBooleanArray selectedItems = new SparseBooleanArray();

		public CreationAdapter(Context context, int layoutResourceId,
				List<String> paths) {
			super(context, layoutResourceId, paths);
			this.context = context;
			this.paths = paths;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Removes the path from the backing list, deletes the file and refreshes the grid, in that
		 * order.
		 */
		public void deleteItem(String path) {
			paths.remove(path);
			File file = new File(path);
			file.delete();
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			CreationViewHolder holder;
			if (convertView == null) {
				holder = new CreationViewHolder();
				convertView = inflater.inflate(
						R.layout.grid_mycreation_gridadpater, null);

				holder.image = (ImageView) convertView
						.findViewById(R.id.myImage);
				holder.deleteButton = (ImageView) convertView
						.findViewById(R.id.delete);
				holder.label = (TextView) convertView
						.findViewById(R.id.textview);
				convertView.setTag(holder);
			} else {

				holder = (CreationViewHolder) convertView.getTag();
			}

			holder.label.setText(new File(paths.get(position)).getName());
			// The listener is set again on every bind so a recycled row deletes the path at its
			// current position. Example: a row reused for position 3 asks about paths.get(3), not
			// its earlier item.
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					String message = "Are you Sure to Delete?";
					confirmDelete(context, message, paths.get(position));
				}
			});

			// Each bind decodes the whole file at full size. A file that cannot be decoded gives
			// null, which leaves the image empty.
			Bitmap bitmap = BitmapFactory.decodeFile(paths.get(position));

			holder.image.setImageBitmap(bitmap);

			return convertView;
		}

		@Override
		public void remove(String item) {
			deleteItem(item);
		}

		private class CreationViewHolder {
			public ImageView image;
			public ImageView deleteButton;
			public TextView label;
		}
	}


}
