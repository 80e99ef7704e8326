package roman.collagephotovideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would: resolves the MAIN/LAUNCHER activity from the manifest,
 * launches it, lets the more-apps list load, and writes a picture of its window to
 * target/screens/start.png. With the catalog stand-in running and -Dhttp.proxyHost/-Dhttp.proxyPort
 * pointing at it, the list fills from it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("roman.collagephotovideo");
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0);
		Class<? extends Activity> main = Class.forName(found.get(0).activityInfo.name)
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main).setup().get();

		// the catalog is fetched and the icons loaded on background threads; the paused clock runs
		// along, as Picasso hands on its images after a delay
		for (int i = 0; i < 50; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}

		View window = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		File screens = new File("target/screens");
		screens.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(screens, "start.png"));
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
