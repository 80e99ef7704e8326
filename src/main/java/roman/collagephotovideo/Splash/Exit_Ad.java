/*
 * Shows a confirm-exit screen that gives a banner ad only when a network is up, and a grid of
 * other apps taken from the static lists kept by StartActivity. The three buttons either close the
 * app's task, return to StartActivity, or open this app's store page. Each network-dependent step
 * calls isNetworkAvailable at the moment it runs rather than caching the result. So a tap can
 * behave differently from what the screen showed when it opened.
 */
package roman.collagephotovideo.Splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;

import roman.collagephotovideo.R;

public class Exit_Ad extends Activity {

	private GridView appGrid;
	TextView yesButton;
	TextView noButton;
	RelativeLayout rateButton;
	TextView titleText;
	private Typeface typeface;

	AppAdapter appAdapter;

	/**
	 * Returns false when there is no active network (null) or it is neither connected nor
	 * connecting.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting())
			return false;
		return true;
	}

	/**
	 * Left empty so the back key does nothing; only the buttons leave this screen.
	 */
	@Override
    public void onBackPressed() {
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_layout1);

		appGrid = (GridView) findViewById(R.id.list_exit);
		yesButton = (TextView) findViewById(R.id.btnyes);
		noButton = (TextView) findViewById(R.id.btnno);
		rateButton = (RelativeLayout) findViewById(R.id.btnRate);
		
		titleText = (TextView) findViewById(R.id.imageView1);
		typeface = Typeface.createFromAsset(getAssets(), "f1.ttf");
		titleText.setTypeface(typeface);
	
		final RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adViewContainer_Banner);

		// The banner view is created and loaded only when online; otherwise the container is set
		// to GONE so it takes no space.
		if (isNetworkAvailable()) {
				adContainer.setVisibility(View.VISIBLE);
				AdView adView = new AdView(this,
						roman.collagephotovideo.AdConfig.fbBannerPlacementId,
						AdSize.BANNER_320_50);
				adContainer.addView(adView);
				adView.loadAd();
		}
		else
		{
			adContainer.setVisibility(View.GONE);
		}

		rateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isNetworkAvailable()){
						try {
						// Tries the store app's market scheme first. If no activity handles it,
						// ActivityNotFoundException falls through to the web address for the same
						// package.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
								+ getPackageName())));
						} catch (ActivityNotFoundException anfe) {
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id="
										+ getPackageName())));
						}
				} 
				else {
					Toast.makeText(Exit_Ad.this, "No Internet Connection",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		yesButton.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {

				try {
					// finishAffinity closes this activity and those below it in the task. The
					// ACTION_CLOSE broadcast reaches any receivers registered for that action, and
					// any exception is only printed.
					finishAffinity();

					sendBroadcast(new Intent("ACTION_CLOSE"));

					Exit_Ad.this.finish();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(),
						StartActivity.class);
				// With CLEAR_TOP, an existing StartActivity in the task is brought forward and the
				// activities above it, including this one, are removed.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		
		try{
			// The grid is filled only when the in-memory list has at least one entry. Offline, the
			// adapter gets the list from loadAppList instead. If moreApps is null, size() throws,
			// the catch swallows it and the grid stays empty.
			if (StartActivity.moreApps.size() >= 1) {
				if (isNetworkAvailable()) {
					appAdapter = new AppAdapter(Exit_Ad.this, StartActivity.moreApps);
					appGrid.setAdapter(appAdapter);
				} else {
					appAdapter = new AppAdapter(Exit_Ad.this,
							StartActivity.loadAppList(Exit_Ad.this, StartActivity.appListKey));
					appGrid.setAdapter(appAdapter);
				}
				// Shuffling after setAdapter still changes the order shown online, because that
				// adapter holds this same list and draws its rows later.
				Collections.shuffle(StartActivity.moreApps);
				
			}
		} catch (Exception e) {
		}

		// Clicks index StartActivity.moreApps, not the adapter's list, and do nothing at all while
		// offline. The toast appears only when opening the link throws.
		appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				if (isNetworkAvailable()){
	        		try{
	        		startActivity(new Intent(Intent.ACTION_VIEW,
	        				Uri.parse(StartActivity.moreApps.get(position).getLink())));
	        		}
	        		catch(Exception e)
	        		{
	        			Toast.makeText(Exit_Ad.this, "Start Internet Connection..", Toast.LENGTH_SHORT).show();
	        		}
	        	}

			}
		});
	}
	
	/**
	 * Binds each AppItem to a row, showing its name and an icon loaded by Picasso from
	 * getAccountLink.
	 */
	public class AppAdapter extends BaseAdapter {

		Context context;
		ArrayList<AppItem> apps;
		LayoutInflater inflater;

		// CONSTRUCTOR
		public AppAdapter(Context context, ArrayList<AppItem> apps) {
			this.context = context;
			this.apps = apps;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return apps.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the AppItem; callers must look the item up in the
			// list.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AppViewHolder holder;

			if (convertView == null) {
				holder = new AppViewHolder();

				convertView = inflater.inflate(R.layout.splash_adview_listitem,
						null);
				convertView.setTag(holder);

			} else {

				holder = (AppViewHolder) convertView.getTag();
			}
			// The holder is kept as the view's tag, but its views are looked up again on every
			// bind, recycled or not.
			holder.icon = (ImageView) convertView.findViewById(R.id.appicon);
			holder.nameText = (TextView) convertView.findViewById(R.id.appname);
			holder.nameText.setText(apps.get(position).getName());
			// Load the app icon from its image address
			Picasso.with(context)
					.load(apps.get(position).getAccountLink())
					.into(holder.icon);
			return convertView;
		}

		private class AppViewHolder {
			public TextView nameText;
			public ImageView icon;
		}
	}
}
