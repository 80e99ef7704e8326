/*
 * Lets the user pick up to five photos from the device's image store and preview them in a strip
 * before moving on. onCreateView builds the grid, dialog, banner and image loader, then has the
 * main-thread handler fill the grid with every image path. A grid tap raises the static
 * selectedCount, records the path in Collage_MainActivity.selectedImagePaths and calls
 * showSelectedPhoto, which decodes the file and hands it to addPhotoView to add a thumbnail with a
 * remove cross to the toadd strip. The cross undoes both the count and the path, and the next
 * button resets the count and asks the activity for the selection fragment.
 */
package app.collage.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import roman.collagephotovideo.AdConfig;
import roman.collagephotovideo.BitmapHelper;
import roman.collagephotovideo.R;
import roman.collagephotovideo.collage.Collage_MainActivity;

public class GalleryFragment extends Fragment implements OnClickListener,
		InterstitialAdListener {
	/**
	 * Static, like rootView and selectedCount, so these are shared by every instance and hold
	 * whatever the most recent onCreateView set.
	 */
	static ProgressDialog progressDialog;
	GalleryAdapter adapter;
	/**
	 * Counts picks across the whole class. multiPickListener keeps it at 5 or less, while the
	 * remove cross, a failed decode and the next button lower it or reset it.
	 */
	public static int selectedCount = 0;
	ImageView emptyView;
	Handler handler;
	ImageView nextButton;
	private ImageLoader imageLoader;

	GridView gridView;
	LayoutInflater inflater;
	static View rootView;
	TextView nameText, countText;
	/**
	 * Set to the multiple-pick string and not changed within this class, so onCreateView takes the
	 * multi-pick branch.
	 */
	String pickAction = "example.ACTION_MULTIPLE_PICK";

	OnClickListener removeClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			selectedCount--;
			// The count is read before the thumbnail is removed, hence the minus one: with three
			// thumbnails the label becomes 2/5.
			String count = "" + (((LinearLayout) rootView
					.findViewById(R.id.toadd)).getChildCount() - 1);
			((TextView) rootView.findViewById(R.id.btn_count_pics))
					.setText(count + "/5 Photos Selected");
			((LinearLayout) ((RelativeLayout) v.getParent()).getParent())
					.removeView((RelativeLayout) v.getParent());
			((LinearLayout) rootView.findViewById(R.id.toadd)).removeView(v);
			((LinearLayout) rootView.findViewById(R.id.toadd)).invalidate();
			// The cross's tag holds the path it was given in addPhotoView, so the path removed
			// matches the thumbnail removed.
			Collage_MainActivity.selectedImagePaths.remove(v.getTag().toString());
		}
	};
	public static String selectedPath;
	String indicFontPath, lightFontPath;
	String pendingPath = null;

	AdapterView.OnItemClickListener multiPickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// The count goes up before the check, so a sixth tap is seen as 6 and undone at once,
			// leaving the count at 5 with nothing added.
			selectedCount++;
			if (selectedCount <= 5) {
				ArrayList<PickedPhoto> selectedImages = new ArrayList<PickedPhoto>();
				selectedImages.clear();
				// Takes the path of the first item the adapter returns for the tapped position and
				// also keeps it in the static selectedPath, which PickedPhoto.getPath reads.
				selectedPath = adapter.getItemsAt(position).get(0).path;
				Collage_MainActivity.selectedImagePaths.add(selectedPath);
				showSelectedPhoto();
			} else {
				selectedCount--;
			}

		}
	};
	AdapterView.OnItemClickListener singlePickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			adapter.changeSelection(position);
		}
	};

	OnClickListener collectClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			ArrayList<PickedPhoto> selected = adapter.getSelected();

			String[] allPath = new String[selected.size()];

			for (int i = 0; i < allPath.length; i++) {
				allPath[i] = selected.get(i).path;
			}

		}
	};
	Typeface lightFont, indicFont;
	private InterstitialAd interstitialAd;

	/**
	 * Packs the arguments that onClick later passes unchanged to
	 * Collage_MainActivity.showSelectionFragment: the grid button id, "gallery" as the source and
	 * "insert" as the action.
	 */
	public static GalleryFragment newInstance() {
		GalleryFragment galleryFragment = new GalleryFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("id", R.id.btn_grid);
		bundle.putString("from", "gallery");
		bundle.putString("do", "insert");
		galleryFragment.setArguments(bundle);
		return galleryFragment;
	}

	private ArrayList<PickedPhoto> queryImages() {

		// Rows come back in ascending ID order and the list is reversed at the end, so it runs
		// from the highest ID down.
		final String orderBy = MediaStore.Images.Media._ID;
		Cursor imageCursor = null;
		ArrayList<PickedPhoto> allPickedImages = new ArrayList<PickedPhoto>();
		try {
			imageCursor = getActivity()
					.managedQuery(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] {
									MediaStore.Images.Media.DATA,
									MediaStore.Images.Media._ID }, null, null,
							orderBy);

			if (imageCursor != null && imageCursor.getCount() > 0) {

				while (imageCursor.moveToNext()) {
					PickedPhoto item = new PickedPhoto();
					item.path = imageCursor.getString(imageCursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					allPickedImages.add(item);
				}
			}
		} catch (Exception e) {
			// A null or empty cursor, or any exception, leaves the list short or empty. What was
			// read is still reversed and returned, and an empty result shows the no-media image
			// through updateEmptyView.
			e.printStackTrace();
		}
		Collections.reverse(allPickedImages);

		return allPickedImages;
	}

	/**
	 * This must run after nameText and countText are found, which onCreateView does just before
	 * calling it.
	 */
	private void setupFonts() {
		lightFontPath = "fonts/Roboto-Light.ttf";
		indicFontPath = "fonts/vijaya.ttf";
		lightFont = Typeface.createFromAsset(getActivity().getAssets(),
				lightFontPath);
		indicFont = Typeface.createFromAsset(getActivity().getAssets(),
				indicFontPath);
		nameText.setTypeface(indicFont);
		countText.setTypeface(lightFont);
	}

	private void initImageLoader() {
		// Every exception is swallowed, so if anything fails here imageLoader stays null and the
		// adapter is built with that value.
		try {
			String cacheDirPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/.temp_tmp";
			// The directory under external storage is made first and then given to the loader as
			// its unlimited disk cache. Images are decoded as RGB_565 at exact scale and held in
			// memory through weak references.
			new File(cacheDirPath).mkdirs();

			File cacheDir = StorageUtils
					.getOwnCacheDirectory(getActivity()
							.getBaseContext(), cacheDirPath);

			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					getActivity().getBaseContext())
					.defaultDisplayImageOptions(new DisplayImageOptions.Builder()
							.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
							.bitmapConfig(Bitmap.Config.RGB_565).build())
					.discCache(new UnlimitedDiskCache(cacheDir))
					.memoryCache(new WeakMemoryCache()).build();

			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);

		} catch (Exception e) {

		}
	}

	private void updateEmptyView() {
		if (adapter.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	public void showSelectedPhoto() {

		// Counts the thumbnails already in the strip, so the label lags by one until addPhotoView
		// rewrites it. With two shown it reads 2/5 here and 3/5 after the add.
		String count = "" + ((LinearLayout) rootView.findViewById(R.id.toadd))
				.getChildCount();

		((TextView) rootView.findViewById(R.id.btn_count_pics))
				.setText(count + "/5 Photos Selected");

		// Copied to pendingPath because addPhotoView tags the remove cross with it, and that path
		// is the one undone if decoding fails.
		pendingPath = selectedPath;
		// Decoded on the calling thread, sampled down toward the 816 px that addPhotoView scales
		// to. An unreadable file gives null, and the pick is undone.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pendingPath, options);
		options.inSampleSize = BitmapHelper.computeSampleSize(options, 816, 816);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(pendingPath, options);
		if (bitmap == null) {
			selectedCount--;
			Collage_MainActivity.selectedImagePaths.remove(pendingPath);
			pendingPath = null;
			return;
		}
		addPhotoView(bitmap);

	}

	/**
	 * onCreateView must have run first, since this uses the inflater, rootView and progressDialog
	 * it sets.
	 */
	public void addPhotoView(Bitmap bitmap) {

		// For example, density 2.625 gives 236 px.
		int width = (int) (getActivity().getResources().getDisplayMetrics().density * 90);

		Log.e("abcd", "entered");

		// The frame and the image share these params: 20 px narrower than the computed width, full
		// height, centred vertically.
		LayoutParams params = new LayoutParams(width - 20,
				LayoutParams.FILL_PARENT);
		params.setMargins(5, 5, 0, 5);
		params.addRule(RelativeLayout.CENTER_VERTICAL);

		View root = inflater.inflate(R.layout.inflate_view, null);

		RelativeLayout thumbFrame = (RelativeLayout) root
				.findViewById(R.id.rl_inflateView);
		thumbFrame.setLayoutParams(params);
		thumbFrame.setBackgroundColor(Color.WHITE);

		ImageView thumbImage = (ImageView) root.findViewById(R.id.image_inflateView);
		thumbImage.setLayoutParams(params);
		thumbImage.setScaleType(ScaleType.CENTER_CROP);

		ImageView cross = (ImageView) root.findViewById(R.id.cross_inflateView);

		LayoutParams crossParams = new LayoutParams(50, 50);// width,height
		crossParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		crossParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		crossParams.setMargins(0, 0, 0, 0);

		cross.setLayoutParams(crossParams);
		cross.setEnabled(true);
		cross.setClickable(true);
		cross.setOnClickListener(removeClickListener);
		cross.setTag(pendingPath);

		// The id is the strip's child count before this thumbnail is added, so the first cross
		// gets 0, the second 1, and so on.
		cross.setId(((LinearLayout) rootView.findViewById(R.id.toadd))
				.getChildCount());

		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		// the longer side is scaled to 816 pixels
		if (bitmapWidth > bitmapHeight) {
			int newHeight;
			int newWidth;

			newHeight = 816;
			// Worked example: a 1632 by 1224 bitmap becomes 816 wide and 1224*816/1632 = 612 tall.
			// createScaledBitmap takes width before height, so the 816 held in newHeight goes in
			// as the width.
			newWidth = (bitmapHeight * 816 / bitmapWidth);
			thumbImage.setImageBitmap(Bitmap.createScaledBitmap(bitmap, newHeight,
					newWidth, false));

		} else {
			int newWidth;
			int newHeight;
			// Taller or square bitmaps keep a height of 816: 1224 by 1632 gives 612 by 816, and
			// 1000 by 1000 gives 816 by 816.
			newWidth = (bitmapWidth * 816 / bitmapHeight);
			newHeight = 816;
			thumbImage.setImageBitmap(Bitmap.createScaledBitmap(bitmap, newWidth,
					newHeight, false));
		}

		((RelativeLayout) thumbFrame.getParent()).removeAllViews();
		((LinearLayout) rootView.findViewById(R.id.toadd)).addView(thumbFrame);
		((LinearLayout) rootView.findViewById(R.id.toadd)).invalidate();

		// The count is read again after the add. Before adding, the frame had to be detached from
		// its inflated root, because a view that still has a parent cannot be added to another.
		String count = "" + ((LinearLayout) rootView.findViewById(R.id.toadd))
				.getChildCount();

		((TextView) rootView.findViewById(R.id.btn_count_pics))
				.setText(count + "/5 Photos Selected");

		pendingPath = null;
		progressDialog.dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle("Please Wait...");
		progressDialog.setMessage("Adding View ....");
		progressDialog.setCancelable(false);

		rootView = inflater.inflate(R.layout.gallery, container, false);

		RelativeLayout adViewBanner = (RelativeLayout) rootView
				.findViewById(R.id.adViewContainer_Banner);
		if (AdConfig.shouldShowAds(getActivity())) {
			adViewBanner.setVisibility(View.VISIBLE);

			// Instantiate an AdView view
			AdView adView = new AdView(
					getActivity(), AdConfig.fbBannerPlacementId,
					AdSize.BANNER_320_50);

			// Add the ad view to the banner container
			adViewBanner.addView(adView);

			// Request an ad
			adView.loadAd();

		} else {

			adViewBanner.setVisibility(View.GONE);
		}

		initImageLoader();

		nameText = (TextView) rootView.findViewById(R.id.name);
		countText = (TextView) rootView.findViewById(R.id.btn_count_pics);
		setupFonts();
		this.inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Created on the main thread, so runnables posted to it from the worker thread below run
		// on the main thread.
		handler = new Handler();
		nextButton = (ImageView) rootView.findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);

		gridView = (GridView) rootView.findViewById(R.id.gridGallery);
		gridView.setFastScrollEnabled(true);
		adapter = new GalleryAdapter(getActivity(), imageLoader);

		if (pickAction
				.equalsIgnoreCase("example.ACTION_MULTIPLE_PICK")) {
			gridView.setOnItemClickListener(multiPickListener);
			adapter.setMultiplePick(true);
		} else if (pickAction
				.equalsIgnoreCase("example.ACTION_PICK")) {
			gridView.setOnItemClickListener(singlePickListener);
			adapter.setMultiplePick(false);
		}
		gridView.setAdapter(adapter);
		emptyView = (ImageView) rootView.findViewById(R.id.imgNoMedia);

		Thread thread = new Thread() {

			@Override
			public void run() {
				Looper.prepare();
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Through the handler, the query, addAll and the empty-view check all run
						// on the main thread, after onCreateView has returned.
						adapter.addAll(queryImages());
						updateEmptyView();
					}
				});
				// Nothing is posted to this thread's own looper, so it quits and the thread ends.
				Looper.myLooper().quit();
				Looper.loop();
			}
		};

		thread.start();
		return rootView;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_next:

			// The count restarts from zero, but paths already in
			// Collage_MainActivity.selectedImagePaths are kept. The arguments from newInstance are
			// passed on to the activity.
			selectedCount = 0;
			getFragmentManager().beginTransaction().hide(this);
			((Collage_MainActivity) getActivity())
					.showSelectionFragment(getArguments());

			if (AdConfig.shouldShowAds(getActivity())) {
				interstitialAd = new InterstitialAd(getActivity(),
						AdConfig.fbInterstitialId);
				interstitialAd.setAdListener(this);
				interstitialAd.loadAd();

				// The ad may not be loaded yet right after loadAd. onAdLoaded repeats the same
				// check and shows the ad once loading completes.
				if (interstitialAd != null && interstitialAd.isAdLoaded()) {
					interstitialAd.show();
				}

			}

			break;
		}
	}

	@Override
	public void onInterstitialDismissed(Ad ad) {

	}

	@Override
	public void onError(Ad ad, AdError error) {

	}

	@Override
	public void onAdLoaded(Ad ad) {
		if (interstitialAd != null && interstitialAd.isAdLoaded()) {
			interstitialAd.show();
		}

	}

	@Override
	public void onAdClicked(Ad ad) {

	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {

	}
}
