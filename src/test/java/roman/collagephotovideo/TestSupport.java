package roman.collagephotovideo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Shared by the tests: waiting for background work, switching the network, writing photos.
 */
public class TestSupport {

	/**
	 * Runs the main looper until the condition holds; fails after timeoutMs.
	 */
	public static void waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Runs the main looper for ms of real time, letting background threads post their results.
	 */
	public static void settle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	/**
	 * Lets the background tasks that earlier tests started finish and post their results, so
	 * they cannot land in this test.
	 */
	public static void drainTasks() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await(30, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Shuts down the Picasso that the test used. Robolectric empties every looper's queue between
	 * tests, Picasso's dispatcher too: a load still running then loses its completion message and
	 * stays registered for its address, and a later load of the same address joins it and never
	 * completes. The shut-down one stays in place, dropping the loads of the windows this test
	 * leaves, until freshPicasso() lets the next test make its own.
	 */
	public static void shutdownPicasso() throws Exception {
		Field singleton = picassoSingleton();
		Picasso used = (Picasso) singleton.get(null);
		if (used != null) {
			singleton.set(null, null);
			used.shutdown();
			shadowOf(Looper.getMainLooper()).idle(); // unregisters its network receiver
			singleton.set(null, used);
		}
	}

	/**
	 * Lets the next image load make a new Picasso.
	 */
	public static void freshPicasso() throws Exception {
		picassoSingleton().set(null, null);
	}

	static Field picassoSingleton() throws Exception {
		Field singleton = Picasso.class.getDeclaredField("singleton");
		singleton.setAccessible(true);
		return singleton;
	}

	public static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	/**
	 * Writes a JPEG of one colour.
	 */
	public static File writePhoto(File file, int width, int height, int color) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return file;
	}
}
