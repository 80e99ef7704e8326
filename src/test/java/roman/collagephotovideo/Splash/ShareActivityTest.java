/*
 * A Robolectric test of the share screen, which shows the image at AdConfig.selectedImagePath with
 * its path. For each of three app buttons, it checks that the button toasts while the package is
 * missing and sends the file through a chooser aimed at that package once it is installed. The
 * more button sends without a package, and home returns to the start screen with CLEAR_TOP.
 */
package roman.collagephotovideo.Splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import roman.collagephotovideo.AdConfig;
import roman.collagephotovideo.R;
import roman.collagephotovideo.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	@Test
	public void showsTheImageAndSharesItToEachAppOrSaysItIsMissing() throws Exception {
		// A 300x200 green JPEG is written to the cache folder, and its path is passed to the
		// screen through the static field.
		File image = TestSupport.writePhoto(new File(RuntimeEnvironment.getApplication().getCacheDir(), "c.jpg"), 300,
				200, Color.GREEN);
		AdConfig.selectedImagePath = image.getPath();
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		assertEquals(image.getPath(), ((TextView) share.findViewById(R.id.txtpath)).getText().toString());
		ImageView preview = (ImageView) share.findViewById(R.id.ivshareimage);
		// The preview holds the full-width bitmap.
		assertEquals(300, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());

		int[] buttons = { R.id.img_fb, R.id.img_instagram, R.id.img_twitter };
		String[] apps = { "com.facebook.katana", "com.instagram.android", "com.twitter.android" };
		for (int i = 0; i < 3; i++) {
			// Toasts are reset on each pass, so the latest toast can only come from this click.
			ShadowToast.reset();
			share.findViewById(buttons[i]).performClick();
			assertEquals("Sorry You have No Application Installed", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(share).getNextStartedActivity());

			PackageInfo app = new PackageInfo();
			app.packageName = apps[i];
			// Adding the package to the shadow package manager makes the same button send instead
			// of toasting.
			shadowOf(share.getPackageManager()).installPackage(app);
			share.findViewById(buttons[i]).performClick();
			Intent send = chosen(share);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(apps[i], send.getPackage());
			// Targeted sends use image/jpeg with a file URI for the stream.
			assertEquals("image/jpeg", send.getType());
			assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
		}

		share.findViewById(R.id.img_more).performClick();
		Intent more = chosen(share);
		assertEquals("image/*", more.getType());
		assertNull(more.getPackage());
		assertEquals(Uri.fromFile(image), more.getParcelableExtra(Intent.EXTRA_STREAM));

		share.findViewById(R.id.img_home).performClick();
		Intent home = shadowOf(share).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	static Intent chosen(ShareActivity share) {
		// Each share starts a chooser, and the actual send intent is carried in its EXTRA_INTENT.
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}
}
