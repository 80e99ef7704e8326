package roman.collagephotovideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * Ad placement ids, the save folder, and the static hand-off fields shared by the screens.
 */
public class AdConfig {

	// Facebook placements
	public static String fbNativePlacementId = "FB_NATIVE_PLACEMENT_ID";
	public static String fbInterstitialId = "FB_INTERSTITIAL_PLACEMENT_ID";
	public static String fbBannerPlacementId = "FB_BANNER_PLACEMENT_ID";

	// AdMob units
	public static String bannerAdUnitId = "ADMOB_BANNER_UNIT_ID";
	public static String interstitialAdUnitId = "ADMOB_INTERSTITIAL_UNIT_ID";

	public static String prefsName = "collage_prefs";

	/**
	 * Folder under external storage where collages are saved and listed.
	 */
	public static String saveFolderName = "CollagePhotoVideo";

	/**
	 * Image shown and shared by ShareActivity.
	 */
	public static String selectedImagePath;
	public static Bitmap selectedBitmap;
	public static Bitmap collageBitmap;
	public static String savedPath;
	public static Uri savedUri;
	public static String lastSavedPath;

	/**
	 * Ads are requested only while a network is connected or connecting.
	 */
	public static boolean shouldShowAds(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}
}
