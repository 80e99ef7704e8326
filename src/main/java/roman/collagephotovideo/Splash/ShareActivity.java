/*
 * Previews the image whose path is in the static AdConfig.selectedImagePath and shows that path as
 * text. Three buttons send the file as a JPEG to one specific app, each only if that package is
 * installed. A fourth offers every app that accepts images, and a home button returns to
 * StartActivity. A native ad is requested first in onCreate and added to its container only when
 * loading succeeds.
 */
package roman.collagephotovideo.Splash;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;

import java.io.File;

import roman.collagephotovideo.R;

public class ShareActivity extends Activity {

	private TextView pathText;
	ImageView previewImage;
	RelativeLayout facebookButton;
	RelativeLayout instagramButton;
	RelativeLayout moreButton;
	RelativeLayout twitterButton;
	RelativeLayout homeButton;

	private NativeAd nativeAd;

	/**
	 * The first setType is replaced by the later image/jpeg, so the share carries the file stream
	 * plus the same text in three extras. setPackage limits the chooser to the installed target
	 * app; otherwise a toast is shown.
	 */
	private void shareToFacebook() {
		if (isAppInstalled("com.facebook.katana")) {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text");
			sendIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					"www.google.com");
			sendIntent.putExtra(android.content.Intent.EXTRA_TITLE,
					"www.google.com");
			sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"www.google.com");

			sendIntent.putExtra(
					Intent.EXTRA_STREAM,
					Uri.fromFile(new File(roman.collagephotovideo.AdConfig.selectedImagePath)));
			sendIntent.setType("image/jpeg");
			sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			sendIntent.setPackage("com.facebook.katana");
			startActivity(Intent.createChooser(sendIntent, "send"));
		} else {
			Toast.makeText(this, "Sorry You have No Application Installed",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * getPackageInfo throws NameNotFoundException when the package is not installed, which is
	 * mapped to false.
	 */
	private boolean isAppInstalled(String packageName) {
		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	private void shareToInstagram() {
		if (isAppInstalled("com.instagram.android")) {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text");
			sendIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					"www.google.com");
			sendIntent.putExtra(android.content.Intent.EXTRA_TITLE,
					"www.google.com");
			sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"www.google.com");
			sendIntent.putExtra(
					Intent.EXTRA_STREAM,
					Uri.fromFile(new File(roman.collagephotovideo.AdConfig.selectedImagePath)));
			sendIntent.setType("image/jpeg");
			sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			sendIntent.setPackage("com.instagram.android");
			startActivity(Intent.createChooser(sendIntent, "send"));
		} else {
			Toast.makeText(this, "Sorry You have No Application Installed",
					Toast.LENGTH_SHORT).show();
		}

	}

	private void shareToTwitter() {
		if (isAppInstalled("com.twitter.android")) {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text");
			sendIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					"www.google.com");
			sendIntent.putExtra(android.content.Intent.EXTRA_TITLE,
					"www.google.com");
			sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"www.google.com");
			sendIntent.putExtra(
					Intent.EXTRA_STREAM,
					Uri.fromFile(new File(roman.collagephotovideo.AdConfig.selectedImagePath)));
			sendIntent.setType("image/jpeg");
			sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			sendIntent.setPackage("com.twitter.android");
			startActivity(Intent.createChooser(sendIntent, "send"));
		} else {
			Toast.makeText(this, "Sorry You have No Application Installed",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Unlike the three targeted shares, sets no package and no text, so the chooser lists every
	 * app that accepts image types.
	 */
	private void shareGeneric() {
		Intent share = new Intent(Intent.ACTION_SEND);
		Uri uri = Uri.fromFile(new File(roman.collagephotovideo.AdConfig.selectedImagePath));

		share.setType("image/*");
		share.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(share, "Share image using"));
	}

	/**
	 * The ad loads asynchronously. Only on success is a 120-height template rendered and added to
	 * the container. Clicks and errors are ignored, so a failed load leaves the container as laid
	 * out.
	 */
	private void loadNativeAd() {
		nativeAd = new NativeAd(this, roman.collagephotovideo.AdConfig.fbNativePlacementId);
		nativeAd.setAdListener(new AdListener() {

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Render the Native Ad
				View adView = NativeAdView.render(ShareActivity.this, nativeAd,
						NativeAdView.Type.HEIGHT_120);

				LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);

				nativeAdContainer.addView(adView);

			}

			@Override
			public void onError(Ad ad, AdError error) {

			}
		});

		// Request an ad
		nativeAd.loadAd();
	}

	/**
	 * Only delegates to the default, so back simply finishes this screen.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity);

		// Safe to call before the view lookups because the container is found inside the callback,
		// after setContentView.
		loadNativeAd();

		previewImage = (ImageView) findViewById(R.id.ivshareimage);
		pathText = (TextView) findViewById(R.id.txtpath);
		facebookButton = (RelativeLayout) findViewById(R.id.img_fb);
		instagramButton = (RelativeLayout) findViewById(R.id.img_instagram);
		twitterButton = (RelativeLayout) findViewById(R.id.img_twitter);
		moreButton = (RelativeLayout) findViewById(R.id.img_more);
		homeButton = (RelativeLayout) findViewById(R.id.img_home);
		pathText.setText(roman.collagephotovideo.AdConfig.selectedImagePath);

		facebookButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				shareToFacebook();
			}
		});

		instagramButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				shareToInstagram();
			}
		});

		twitterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				shareToTwitter();
			}
		});

		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				shareGeneric();
			}
		});

		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(),
						StartActivity.class);
				// CLEAR_TOP removes this screen and any above an existing StartActivity in the
				// task.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}
		});
		// decodeFile returns null when the path cannot be decoded, which leaves the preview empty
		// rather than failing.
		previewImage.setImageBitmap(BitmapFactory.decodeFile(roman.collagephotovideo.AdConfig.selectedImagePath));
	}
}
