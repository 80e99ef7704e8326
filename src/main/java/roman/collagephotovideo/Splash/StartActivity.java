/*
 * Builds the app's start screen: two buttons open the collage and creations screens, and a grid
 * shows a list of other apps. The list comes from a remote JSON feed, is split into `apps` and
 * `moreApps`, and is cached as Gson JSON in default shared preferences so it can be shown offline.
 * `startLoading` picks between live fetch, cached list or already-loaded static list, then
 * registers `NetworkChangeReceiver`, whose `retryLoad` refetches after connectivity returns.
 * Banner, native and interstitial ads are loaded only when a network is active. Storage
 * permissions are requested at runtime on API 23 and above, with the result handled in
 * `onRequestPermissionsResult`.
 */
package roman.collagephotovideo.Splash;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roman.collagephotovideo.AdConfig;
import roman.collagephotovideo.R;
import roman.collagephotovideo.collage.Collage_MainActivity;

/**
 * The activity is itself the listener for the Facebook interstitials created by the creations
 * button and the back button; of its callbacks only `onAdLoaded` does anything.
 */
public class StartActivity extends Activity implements InterstitialAdListener
{
	
	 public static ArrayList<HashMap<String,String>> hashList;
	 public static ArrayList<HashMap<String,String>> hashListB;
	 public static ArrayList<HashMap<String, String>> hashListC;
	 /**
	  * Preferences file named by `AdConfig.prefsName`, holding the "gm" flag; the app lists are
	  * stored in the separate default preferences instead.
	  */
	 static SharedPreferences prefs;
	 static SharedPreferences.Editor editor;
	 private Typeface typeface;
	 private TextView titleText;
	 TwoWayGridView gridView;
	 private LinearLayout collageButton;
	 private LinearLayout myCreationsButton;
	 private InterstitialAd interstitialAd;
	 String gmFlag;
	 String appHashtag;
	 LinearLayout header;
	   private NativeAd nativeAd;
	 LinearLayout adContainer;
	 BroadcastReceiver networkReceiver;
	
	private AppListAdapter adapter;

    /**
     * Feed fetched by `AppListLoader`; the response must hold a JSON array under `dataKey`.
     */
    private String jsonUrl = "http://www.catalog.example/json_data/list_11.php";
	
	/**
	 * Keys read from each entry of the feed's data array in `handleResult`; a missing key throws
	 * `JSONException` and ends parsing.
	 */
	public static String dataKey = "data";
    public static String appNameKey = "app_name";
    public static String appLinkKey = "app_link";
    public static String appIconKey = "app_icon";
    public static String accountLinkKey = "account_link";
   
    /**
     * Static, so it outlives this activity instance within the process; `startLoading` skips the
     * network when it is already filled.
     */
    public static ArrayList<AppItem> apps = new ArrayList<>();
    /**
     * Receives feed entries from index 11 onward, saved under `moreAppsKey`.
     */
    public static ArrayList<AppItem> moreApps = new ArrayList<>();
    
    public static String appListKey = "applistmain";

    
    String moreAppsKey = "appgridback";
    
	 boolean reloadNeeded = false;
	 /**
	  * True only after a non-null feed response was received; the delayed check in `retryLoad`
	  * fetches only while it is false.
	  */
	 boolean jsonLoaded = false;
	 int launchCount = 0;
	 
	int counter = 0 ; 
	private int permissionState;
	 
	/**
	 * Deserialises a list saved by `saveAppList`. When nothing is stored under the key, Gson gets
	 * a null string and this returns null, so callers must check before building an adapter.
	 */
	public  static ArrayList<AppItem> loadAppList(Context context, String key) {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String json = defaultPrefs.getString(key, null);
        Type type = new TypeToken<ArrayList<AppItem>>() {}.getType();
        return gson.fromJson(json, type);
    }
	

	 
	 
	String permissionMessage = "Storage Permission required for this app";

	 
     /**
      * One listener serves both buttons, so it has to switch on the button id it receives.
      */
     private void showMessageDialog(String message, DialogInterface.OnClickListener onClick) {
         new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", onClick)
                 .setNegativeButton("Cancel", onClick).create().show();
     }
     
     /**
      * On success the fallback container `adContainer` is hidden and the rendered ad is added to
      * `native_ad_container`; the callback relies on `adContainer` having been assigned in
      * `onCreate`.
      */
     private void loadNativeAd(){
 		
 		nativeAd = new NativeAd(this,  AdConfig.fbNativePlacementId);
 		    nativeAd.setAdListener(new AdListener() {
 		      @Override
 		      public void onError(Ad ad, AdError error) {
 		      }

 		      @Override
 		      public void onAdLoaded(Ad ad) {
 		        // Render the native ad
 		          adContainer.setVisibility(View.GONE);
 		          View adView = NativeAdView.render(StartActivity.this, nativeAd, NativeAdView.Type.HEIGHT_120);
 		          LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
 		          nativeAdContainer.addView(adView);
 		      }

 		      @Override
 		      public void onAdClicked(Ad ad) {
 		      }

 		    });
 		    nativeAd.loadAd();
 		 }
     
     /// Check Storage Permission
     
     private void showPermissionWarning()
     {
         // Runtime permissions exist only above API 22, so older devices skip the whole check.
         if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
             if (!hasStoragePermission()) {
           	  if(!requestStoragePermissions()){
           		  // The toast is shown only when no app list is loaded yet.
           		  if(apps.size()==0)
           			Toast.makeText(getApplicationContext(), "Set Permssion First !", 
      				      Toast.LENGTH_SHORT).show();
            }
     }
         }
     }
     
     private boolean hasStoragePermission() {
         int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
         return result == PackageManager.PERMISSION_GRANTED;
  }
     
     /**
      * Returns true only when both read and write are granted; otherwise it asks with request code
      * 1 and returns false at once, since the answer arrives later in
      * `onRequestPermissionsResult`.
      */
     private boolean requestStoragePermissions() {
   	  int readPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);

   	  permissionState = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);

   	  permissionState = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
   	  
   	  List<String> listPermissionsNeeded = new ArrayList<>();
   	  
   	  // After its second assignment `permissionState` holds the write status; the read status is
   	  // kept in `readPermission`.
   	  if (permissionState != PackageManager.PERMISSION_GRANTED) 
   		  listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
   	  if (readPermission != PackageManager.PERMISSION_GRANTED) 
   		  listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
   	  
   	  if (!listPermissionsNeeded.isEmpty()) {
             ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                     1);
             return false;
         }
   	  return true;
     }     
     
      @Override
      public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
          switch (permsRequestCode) {

              case 1: {
                  // Both entries start as granted, so any permission missing from the result
                  // arrays counts as granted.
                  Map<String, Integer> perms = new HashMap<>();
                  perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                  perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                 

                  if (grantResults.length > 0) {
                      for (int i = 0; i < permissions.length; i++)
                          perms.put(permissions[i], grantResults[i]);
                      
                      // The rationale dialog is considered only when both read and write were
                      // denied; with one of them granted nothing further happens.
                      if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                              && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                          // When the system reports no rationale should be shown for either
                          // permission, the denial is left as it is and no dialog appears.
                          if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                  || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                              showMessageDialog(permissionMessage, new DialogInterface.OnClickListener() {
                                  @Override
                                  public void onClick(DialogInterface dialog, int which) {
                                      // Only OK asks again, which loops back through request code
                                      // 1; Cancel just closes the dialog.
                                      switch (which) {
                                          case DialogInterface.BUTTON_POSITIVE:
                                              requestStoragePermissions();
                                              break;
                                      }
                                  }
                              });
                          } 
                      }
                  }
              }
          }
      }
    
    /// Network Check
     
	    void startLoading() {
	        // Decides where the grid's data comes from and then starts listening for network
	        // changes.
	        reloadNeeded = true;
	        // A non-empty static list means an earlier fetch in this process succeeded, so it is
	        // rebound without a request.
	        if (apps.size() == 0) {
	            if (isOnline(this)) {
	                 new AppListLoader(jsonUrl, StartActivity.this).execute();
	                 }
	            else {
	                jsonLoaded = false;
                    // Offline: the cached main list is shown only if one was ever saved; otherwise
                    // the grid stays without an adapter until the receiver retries.
                    if(loadAppList(this, appListKey)!=null)
                    {
                    	System.out.println("DD-" + loadAppList(this, appListKey));
                    showSavedAppList(this);
                    }
	            }
	        } else {
	            showAppList(this);
	        }
	        // The receiver registered here is unregistered in `onDestroy`, so `startLoading` has
	        // to run once per instance before it is destroyed.
	        IntentFilter filter = new IntentFilter();
		     filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		     filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		     networkReceiver = new NetworkChangeReceiver();
		     registerReceiver(networkReceiver, filter);
	    }
	    /**
	     * Fetches the feed off the UI thread and fills the static lists on the UI thread in
	     * `onPostExecute`.
	     */
	    private class AppListLoader extends AsyncTask<String, Void, JSONObject> {

	        Context context;
	        String url;
	        JSONArray appsArray = new JSONArray();

	        AppListLoader(String url, Context context) {
	            this.url = url;
	            this.context = context;
	        }

	        protected JSONObject doInBackground(String... data) {
	            return new JsonFetcher().fetch(url);
	        }

	        /**
	         * Both lists are emptied on the UI thread before the fetch starts, so a failed fetch
	         * leaves them empty, not stale.
	         */
	        protected void onPreExecute() {
	            super.onPreExecute();
	            apps.clear();
	            moreApps.clear();
	        }

	        protected void onPostExecute(JSONObject result) {
	            handleResult(result);
	        }

	        protected void handleResult(JSONObject result) {

	            if (result != null) {
	                jsonLoaded = true;
	                String appName, appLink, appIcon, appAccountLink;
	                try {
	                    appsArray = result.getJSONArray(dataKey);

	                    for (int i = 0; i < appsArray.length(); i++) {
	                        AppItem app = new AppItem();
	                        JSONObject appJson = appsArray.getJSONObject(i);
	                        appName = appJson.getString(appNameKey);
	                        appLink = appJson.getString(appLinkKey);
	                        appAccountLink = appJson.getString(accountLinkKey);
	                        appIcon = appJson.getString(appIconKey);
	                        app.setName(appName);
	                        app.setLink(appLink);
	                        // Values are stored crosswise: the icon field receives `account_link`
	                        // and the account-link field receives `app_icon`. The adapter loads
	                        // images from `getAccountLink` and the see-all button opens `getIcon`,
	                        // so both readers depend on this pairing.
	                        app.setIcon(appAccountLink);
	                        app.setAccountLink(appIcon);
	                        // Entries 0 to 10 go to the main list and the rest to `moreApps`; a
	                        // feed of 15 entries gives 11 and 4.
	                        if (i < 11) { // main App list
	                            apps.add(app);
	                            // The list is reshuffled and rewritten to preferences after every
	                            // addition, so the stored order is the last shuffle.
	                            Collections.shuffle(apps);
	                            saveAppList(context, apps, appListKey);
	                        } else if (i > 10) {
	                            moreApps.add(app);
	                            Collections.shuffle(moreApps);
	                            saveAppList(context, moreApps, moreAppsKey);
	                        }
	                    }
	                } catch (JSONException e) {
	                    // Entries parsed before a bad one stay in the lists and are still shown
	                    // below.
	                    e.printStackTrace();
	                }
	            }
	            // Runs even for a null result, binding the list that `onPreExecute` emptied, so
	            // the grid shows nothing.
	            showAppList(context);
	        }
	    }

	    /**
	     * Binds the live static list, so later changes to `apps` show up after the adapter
	     * refreshes.
	     */
	    void showAppList(Context context) {
	        adapter = new AppListAdapter(context, apps);
	        gridView.setAdapter(adapter);
	    }
	    
	    /**
	     * `commit` writes synchronously on the calling thread, which here is the UI thread.
	     */
	    void saveAppList(Context context, ArrayList<AppItem> appList,
				String key) {
			SharedPreferences defaultPrefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor prefsEditor = defaultPrefs.edit();
			Gson gson = new Gson();
			String json = gson.toJson(appList);
			prefsEditor.putString(key, json);
			prefsEditor.commit();
		}
	 
	public class AppListAdapter extends BaseAdapter {

	        Context context;
	        ArrayList<AppItem> apps;
	        LayoutInflater inflater;

	        public AppListAdapter(Context context, ArrayList<AppItem> apps) {
	            this.context = context;
	            // Keeps a reference to the given list, not a copy; item clicks read it back
	            // through this field.
	            this.apps = apps;
	            inflater = LayoutInflater.from(context);
	        }

	        public int getCount() {
	            return apps.size();
	        }

	        @Override
	        public Object getItem(int position) {
	            // Returns the position itself, not the item; the click handler reads the adapter's
	            // `apps` directly instead.
	            return position;
	        }

	        @Override
	        public long getItemId(int position) {
	            return position;
	        }

	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	            ViewHolder viewHolder;
	            // A new row gets a fresh holder stored as its tag; a recycled row reuses the
	            // holder from its tag.
	            if (convertView == null) {
	                viewHolder = new ViewHolder();
	                convertView = inflater.inflate(R.layout.splash_adview_listitem1, null);
	                convertView.setTag(viewHolder);
	            } else
	                viewHolder = (ViewHolder) convertView.getTag();

	            viewHolder.icon = (ImageView) convertView.findViewById(R.id.appicon);
	            viewHolder.name = (TextView) convertView.findViewById(R.id.appname);
	            viewHolder.name.setText(apps.get(position).getName());
	            // Picasso loads the URL kept in the account-link field, which `handleResult`
	            // filled from `app_icon`.
	            Picasso.with(context).load(apps.get(position).getAccountLink()).into(viewHolder.icon);
	            
	            
	            return convertView;
	        }

	        private class ViewHolder {

	            TextView name;
	            ImageView icon;
	        }
	    }
	    
	    
	    /**
	     * Reacts to Wi-Fi and connectivity broadcasts by scheduling a reload of the app list once
	     * a network is usable.
	     */
	    public class NetworkChangeReceiver extends BroadcastReceiver {
	        boolean firstEvent = true;

	        public void onReceive(final Context context, final Intent intent) {
	            Log.d("Network Available ", "Flag No 11");
	            // Only the first broadcast after registration takes this branch.
	            if (firstEvent) {
	                firstEvent = false;
	                reloadNeeded = true;
	                Log.d("Network Available ", "Flag No 22");
	            }
	            ConnectivityManager connectivityManager = (ConnectivityManager) context
	                    .getSystemService(Context.CONNECTIVITY_SERVICE);
	            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	            NetworkInfo wan = connectivityManager
	                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	            // devices without a mobile or wifi radio report no info for that type
	            if ((wifi != null && wifi.isAvailable()) || (wan != null && wan.isAvailable())) {
	                Log.d("Network Available ", "Flag No 1");
	                // Availability of a radio is not enough; the active network must also be
	                // connected or connecting.
	                if (isOnline(context)) {
	                    Log.d("Network Available ", "Flag No 2");
	                    // The reload runs 4000 ms later. `jsonLoaded` is reset right away, so the
	                    // delayed check fetches unless a load completes within those 4000 ms.
	                    retryLoad(context);
	                    reloadNeeded = false;
	                    jsonLoaded = false;
	                }
	            }
	        }
	    }
	    
	    /**
	     * Same check as `isOnline(Context)`, but using the activity's own system service.
	     */
	    public boolean isOnline() {
	        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo netInfo = cm.getActiveNetworkInfo();
	        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	            return true;
	        }
	        return false;
	    }

	    public boolean isOnline(Context context) {
	        ConnectivityManager cm = (ConnectivityManager) context
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo netInfo = cm.getActiveNetworkInfo();
	        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	            return true;
	        }
	        return false;
	    }

	    void showSavedAppList(Context context) {
	    
	        // Reads preferences again and binds the deserialised list; item clicks then open links
	        // from this list, not from the static `apps`.
	        AppListAdapter adapter = new AppListAdapter(context, loadAppList(this, appListKey));
	        gridView.setAdapter(adapter);
	    }
	    
	    
	    /**
	     * On API 23 and above, without overlay permission this opens the system settings page for
	     * this package with request code 500 and returns false; otherwise it returns true.
	     */
	    public boolean requestOverlayPermission() {
	         boolean result = true;
	         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	             if (!Settings.canDrawOverlays(this)) {
	                 Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + this.getPackageName()));
	                 startActivityForResult(intent, 500);
	                 result = false;
	             }
	         }
	         return result;
	      }
	    
	    @TargetApi(23)
	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        if (resultCode == Activity.RESULT_OK) {
	            switch (requestCode) {

	                case 500:
	                        if (Settings.canDrawOverlays(this)) {
	                         }
	                  break;
	            }
	        }
	    }
	    
	    /**
	     * Every call posts its own delayed runnable, so several broadcasts in a row can queue
	     * several checks.
	     */
	    public void retryLoad(final Context context) {
	        System.out.println("DD-okok");
	        Handler handler = new Handler();
	        handler.postDelayed(new Runnable() {

	            @Override
	            public void run() {
	                // Both conditions are read when the runnable runs, not when it was posted.
	                if (!jsonLoaded && isOnline(context)) {
	                    try {
	                        if (apps.size() == 0) {
	                            // An empty list triggers a new fetch; a filled one is only
	                            // rebound. Errors from either path are swallowed.
	                            new AppListLoader(jsonUrl, context).execute();
	                        } else {
	                            showAppList(context);
	                        }
	                    } catch (Exception e) {
	                    }
	                }
	            }
	        }, 4000);
	    }
	    
	    
	    /// On Create Method  
	    
	
	
	  @Override
	  protected void onCreate(Bundle savedInstanceState){
		
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.start_activity_online);
		  
		  // The native ad is requested before any view lookup; its callback needs the views
		  // assigned further down.
		  loadNativeAd();
		  
		  showPermissionWarning();
		  
		  // Both the storage request and the overlay settings screen start during creation, one
		  // right after the other.
		  requestOverlayPermission();
		  
		  // The banner is created only when online; offline the banner container is hidden. The
		  // local `adContainer` shadows the field of the same name.
		  if(isOnline())
		  {
	        com.google.android.gms.ads.AdView admobView = new com.google.android.gms.ads.AdView(this);
	        admobView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
	        admobView.setAdUnitId(AdConfig.bannerAdUnitId);
	        RelativeLayout adContainer = (RelativeLayout)findViewById(R.id.adView);
	        adContainer.addView(admobView);
			com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
			admobView.loadAd(adRequest);
		  }
		  else{
		  RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adView);	
		  adContainer.setVisibility(View.GONE);	
		  }
		
		  hashList  = new ArrayList<HashMap<String, String>>();
		  hashListB = new ArrayList<HashMap<String, String>>();
		  hashListC = new ArrayList<HashMap<String, String>>();
		 
		  prefs = getSharedPreferences(AdConfig.prefsName, Context.MODE_PRIVATE);
		  
		 
		  gridView = (TwoWayGridView) findViewById(R.id.gridview);
		  collageButton = (LinearLayout) findViewById(R.id.btnGrid);
		  myCreationsButton = (LinearLayout)findViewById(R.id.btnInsta);
		  titleText = (TextView) findViewById(R.id.text);
		  header= (LinearLayout) findViewById(R.id.header);
		  adContainer = (LinearLayout) findViewById(R.id.native_ad_container1);
		
		  // The title font is read from the assets folder and fails if "f1.ttf" is absent.
		  typeface =Typeface.createFromAsset(getAssets(),"f1.ttf");
		  titleText.setTypeface(typeface);
		  
		  TextView seeAll = (TextView) findViewById(R.id.more);
		  
		  seeAll.setOnClickListener(new OnClickListener() {
			  
			  @Override
			  public void onClick(View v) {
				  if(isOnline()){
	                   try{
	                        // Opens the stored `account_link` of whichever app was shuffled to the
	                        // front. An empty list throws here and the exception is swallowed, so
	                        // the tap does nothing.
	                        final Uri marketUri = Uri.parse(apps.get(0).getIcon());
	                        final Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
	                        startActivity(marketIntent);
	                   }catch(Exception ex){
	                   }
	              }
	              else{
				        Toast.makeText(StartActivity.this,"No Internet Connection Available", Toast.LENGTH_SHORT).show();
			      }
			  }
		  }); 
		  
		  gmFlag = prefs.getString("gm", "");
          
          // With no stored value the flag is initialised to "0" and read back, so later code
          // always sees a non-empty value.
          if(launchCount == 0 && gmFlag.equals("")){
         	   SharedPreferences.Editor editor = prefs.edit();
     		   editor.putString("gm", "0");
     		   editor.commit();
     		   gmFlag = prefs.getString("gm", "");
          } 
          
          // `GcmInsertTask` runs only while the flag is "0", and the flag then becomes "1". An
          // offline first launch leaves it at "0", so the task runs on the first later launch that
          // is online.
          if(isOnline()){
          header.setVisibility(View.GONE);
          
          try{
         	 if (gmFlag.equals("0")) {
              	 appHashtag = getResources().getString(R.string.app_name)+" #";
                  new GcmInsertTask(StartActivity.this).execute(appHashtag);    
            	  editor = prefs.edit();
     		      editor.putString("gm", "1");
     		      editor.commit();
            }
          }catch (Exception e) {
		  }
          }
          else{
         	 header.setVisibility(View.VISIBLE);
             // Offline, the fallback native container is hidden and the header is shown.
             adContainer.setVisibility(View.GONE);
          }
          
          gridView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                  try
                  {
                       // The link is taken from whatever list the current adapter holds, live or
                       // cached, so the position matches the rows shown.
                       final Uri marketUri = Uri.parse(((AppListAdapter) gridView.getAdapter()).apps.get(position).getLink());
                       final Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                       startActivity(marketIntent);
                  }catch(Exception ex){
                  }
              }
          });
          // Must run after `gridView` is assigned, because every path inside it binds an adapter
          // to the grid.
          startLoading();  
		  // Loads a new AdMob interstitial on each tap and starts the collage screen right away.
		  // The ad is shown either immediately, if already loaded, or from `onAdLoaded`.
		  collageButton.setOnClickListener(new OnClickListener() {
			  
			  @Override
			  public void onClick(View v) {
				  Intent intent = new Intent(getApplicationContext(), Collage_MainActivity.class);
				  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				  
			         // Create the interstitial.
			         final com.google.android.gms.ads.InterstitialAd adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(StartActivity.this);
			         adMobInterstitial.setAdUnitId(AdConfig.interstitialAdUnitId);
			         
			         // Create ad request.
			         com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
			             .addTestDevice(com.google.android.gms.ads.AdRequest.DEVICE_ID_EMULATOR)
			             .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
			             .build();
	                 
			         // Begin loading your interstitial.
	                 adMobInterstitial.loadAd(adRequest);
	                 // The listener is attached after `loadAd`, so the check right after loading
	                 // handles an ad that is ready at once.
	                 if(adMobInterstitial.isLoaded())
	                     adMobInterstitial.show();
	                 adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() { 
		                    public void onAdLoaded() {
		                        if(adMobInterstitial.isLoaded())
		                            adMobInterstitial.show();
		                    }
		                    public void onAdFailedToLoad(int errorCode){}
		                    });
				  startActivity(intent);
				  
			  }
		  });
		  
          myCreationsButton.setOnClickListener(new OnClickListener() {
			  
			  @Override
			  public void onClick(View v) {
				  Intent intent = new Intent(getApplicationContext(), MyCreationActivity.class);
				  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				  // A Facebook interstitial is requested only when online; `onAdLoaded` shows it
				  // once it arrives, while the creations screen is started regardless.
				  if(isOnline())
				  {
				  interstitialAd = new InterstitialAd(
						  StartActivity.this, AdConfig.fbInterstitialId);
						  interstitialAd.setAdListener(StartActivity.this);
						
						  //////// Load a new interstitial ///////
						  interstitialAd.loadAd();
						  if (interstitialAd != null && interstitialAd.isAdLoaded()) {
						        interstitialAd.show();
						  	  }
				  }
				  startActivity(intent);
				  
			  }
		  });
		  
	  }
	  
	  @Override
	  protected void onDestroy() {
		  // Pairs with the registration in `startLoading`.
		  unregisterReceiver(networkReceiver);
		    super.onDestroy();
		}
	  
	  
	  @Override
	    public void onBackPressed() {
		  // `super.onBackPressed` is not called, so Back opens the exit screen instead of
		  // finishing this activity directly.
		  Intent intent = new Intent(this,Exit_Ad.class);
		  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		  if(isOnline())
		  {
		  interstitialAd = new InterstitialAd(
				  StartActivity.this, AdConfig.fbInterstitialId);
				  interstitialAd.setAdListener(StartActivity.this);
				
				  //////// Load a new interstitial ///////
				  interstitialAd.loadAd();
				  if (interstitialAd != null && interstitialAd.isAdLoaded()) {
				        interstitialAd.show();
				  }
		  }
		  startActivity(intent);
	    }

			@Override
			public void onInterstitialDisplayed(Ad ad) {
				
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				
			}

			@Override
			public void onError(Ad ad, AdError error) {
				
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Shows whichever interstitial was created last, since both the button handler and
				// Back store into the same field.
				if (interstitialAd != null && interstitialAd.isAdLoaded()) {
			        interstitialAd.show();
			  }
			}

			@Override
			public void onAdClicked(Ad ad) {
				
			}
	  
	  	
}
