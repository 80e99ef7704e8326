package roman.collagephotovideo.Splash;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Registers the app's hashtag with the publisher's catalog server, once per install (StartActivity
 * keeps the "gm" flag).
 */
public class GcmInsertTask extends AsyncTask<String, Void, JSONObject> {

	static String insertUrl = "http://www.catalog.example/json_data/gcm_insert.php?hashtag=";

	Context context;

	public GcmInsertTask(Context context) {
		this.context = context;
	}

	@Override
	protected JSONObject doInBackground(String... hashtags) {
		try {
			return new JsonFetcher().fetch(insertUrl + URLEncoder.encode(hashtags[0], "UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		Log.d("GcmInsertTask", "insert answered: " + result);
	}
}
