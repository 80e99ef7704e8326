/*
 * Decodes every selected image in the background behind a progress dialog, fits each into a canvas
 * no larger than 612 wide by 816 tall, rotates it by its EXIF orientation, and gives the list to
 * one FilmStripAdapter shared by a horizontal film and a vertical list. showList and showFilm
 * switch which of the two views is visible and record the choice in the two flags; the list is
 * shown first.
 */
package app.collage.fragment;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;

import roman.collagephotovideo.BitmapHelper;
import roman.collagephotovideo.R;
import roman.collagephotovideo.collage.Collage_MainActivity;
import roman.collagephotovideo.filmstrip.FilmStripAdapter;
import roman.collagephotovideo.filmstrip.HorizontalViewFilm;

public class FilmstripFragment extends Fragment{
	
	/**
	 * Static, so the views from the latest onCreateView are shared by all instances and are the
	 * ones showList, showFilm and the task use.
	 */
	static HorizontalViewFilm horizontalFilm;
	static ListView verticalList;
	FilmStripAdapter filmAdapter;
	
	boolean listVisible;
	boolean horizontalVisible;
	
	public void showList(){
		verticalList.setVisibility(View.VISIBLE);
		horizontalFilm.setVisibility(View.GONE);
		
		listVisible = true;
		horizontalVisible = false;
	}
	
	public void showFilm(){
		verticalList.setVisibility(View.GONE);
		listVisible = false;
		
		horizontalFilm.setVisibility(View.VISIBLE);
		horizontalVisible = true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View rootView = inflater.inflate(R.layout.collage_filmstrip_fragment, container, false);
		horizontalFilm = (HorizontalViewFilm)rootView.findViewById(R.id.horizontalView);
		verticalList = (ListView)rootView.findViewById(R.id.verticalView);
		
		verticalList.setVisibility(View.VISIBLE);
		listVisible = true;
		horizontalVisible = false;
		(new PhotoSaveTask()).execute();
		return rootView;
	}

	class PhotoSaveTask extends AsyncTask<String, Void, ArrayList<Bitmap>>{
		private ProgressDialog progress;
		public PhotoSaveTask(){
			
			// The dialog is created and shown here, on the UI thread; onPreExecute shows it again
			// and onPostExecute dismisses it.
			progress = ProgressDialog.show(getActivity(), "saving_title", "saving_to_sd",	true);

		}

		@Override
		protected ArrayList<Bitmap> doInBackground(String... param) {
			 return decodeBitmaps(Collage_MainActivity.selectedImagePaths);
        }
		 /**
		  * Turns a content URI into a file path by reading the MediaStore DATA column of the first
		  * row.
		  */
		 private String resolvePath(String imageUri) {
			 
		        Uri uri = Uri.parse(imageUri);
		        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
		        if (cursor == null) // no content provider answered, fall back to the URI path
		            return uri.getPath();
		        String columnName = android.provider.MediaStore.Images.Media.DATA;
		        int index = cursor.getColumnIndex(columnName);
		        // No row or no DATA column gives null, and the caller keeps the given string.
		        String path = cursor.moveToFirst() && index >= 0 ? cursor.getString(index) : null;
		        cursor.close();
		        return path;
		    }
		 /**
		  * Produces one bitmap per path, in path order.
		  */
		 public ArrayList<Bitmap> decodeBitmaps(ArrayList<String> files){

			 	ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
			 	for (int i=0;i<files.size();i++){
			 		
			 		String path = resolvePath(files.get(i));

					if (path == null){
						path = files.get(i);
					}
				Log.e("FILE_PATH",path);

				BitmapFactory.Options options = new BitmapFactory.Options();
				// Bounds-only pass: decodeFile returns no pixels but fills outWidth and outHeight.
				options.inJustDecodeBounds = true;
				int scaledWidth = 0;
				int scaledHeight = 0;
				Bitmap decoded= BitmapFactory.decodeFile(path, options);
				float imgLongSide = (float)options.outHeight;
				float imgShortSide = (float)options.outWidth;
				int longSide = options.outHeight;
				int shortSide = options.outWidth;
				// ratio is width over height; the target box is 612 by 816, a ratio of 0.75.
				float ratio =  (float)shortSide/longSide;
				if (imgLongSide > 816 || imgShortSide> 612){

				// An image taller than 3:4 is fitted by height: 1000 by 2000 gives ratio 0.5,
				// height 816 and width 1000*816/2000 = 408. A wider image is fitted by width: 3000
				// by 2000 gives width 612 and height 2000*612/3000 = 408. Images within 612 by 816
				// keep their size.
				if (ratio < 0.75f){
					 scaledHeight = 816;
					 scaledWidth = (int)(shortSide*(816f/longSide));
				}else if (ratio >0.75f){
					scaledWidth = 612;
					 scaledHeight = (int)(longSide*(612f/shortSide));
				}else{
					scaledHeight = 816;
					scaledWidth = 612;
				}
				}else{
					scaledWidth = shortSide;
					scaledHeight = longSide;
				}
				
				// The sample size is worked out from the bounds and the target size, so the full
				// decode below loads fewer pixels.
				options.inSampleSize = new BitmapHelper(getActivity()).calculateSampleSize(options, scaledWidth, scaledHeight);
				options.inJustDecodeBounds = false;
                 
                  options.inDither=false;
                  options.inPurgeable=true;
                  options.inInputShareable=true;
                  options.inTempStorage=new byte[16 * 1024];
                  // If OutOfMemoryError is thrown, decoded is not reassigned.
                  try {
                    	decoded = BitmapFactory.decodeFile(path, options);
                    	
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
                  Bitmap canvasBitmap = null;
                  try{
                
	                  canvasBitmap = Bitmap.createBitmap(scaledWidth,  scaledHeight, Bitmap.Config.ARGB_8888);
	                  
                  }catch(OutOfMemoryError e){
                	  
                	  e.printStackTrace();
                  }
                  // After the full decode, outWidth and outHeight hold the sampled size. Scaling
                  // about the canvas centre while drawing the bitmap centred makes it fill the
                  // canvas exactly: a 1000 by 500 decode into 612 by 306 gives scale 0.612 and
                  // draw x 306-500 = -194, which maps to 306+0.612*(-500) = 0.
                  float scalePerX = (float)scaledWidth/(float)options.outWidth;
       			float scalePerY = (float)scaledHeight/(float)options.outHeight;
       			float pivotX = scaledWidth/2.0f;
       			float pivotY = scaledHeight/2.0f;
       			Matrix scaleMatrix = new Matrix();
       			scaleMatrix.setScale(scalePerX, scalePerY, pivotX, pivotY);
       			
       		   Canvas canvas = new Canvas(canvasBitmap);
       		    
       		    canvas.setMatrix(scaleMatrix);
       		    
       		    canvas.drawBitmap(decoded,  pivotX-(decoded.getWidth()/2),  pivotY-(decoded.getHeight()/2), new Paint(Paint.FILTER_BITMAP_FLAG));
            
            try {
                // A missing tag gives UNDEFINED, and any value other than the three rotations
                // leaves the matrix at identity.
                int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                Log.d("EXIF", "Exif: " + orientation);
                Matrix matrix = new Matrix();
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        matrix.postRotate(90);
                        Log.d("EXIF", "Exif: " + orientation);
                }
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        matrix.postRotate(180);
                        Log.d("EXIF", "Exif: " + orientation);
                }
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        matrix.postRotate(270);
                        Log.d("EXIF", "Exif: " + orientation);
                }
                // A 90 or 270 degree rotation swaps the output's width and height.
                canvasBitmap = Bitmap.createBitmap(canvasBitmap, 0, 0, canvasBitmap.getWidth(), canvasBitmap.getHeight(), matrix, true); 
            } catch (IOException e) {
                    e.printStackTrace();
            }
            bitmaps.add(canvasBitmap);
			 	}
			
			return bitmaps;
	}
		 
		@Override
		protected void onPostExecute(final ArrayList<Bitmap> bitmaps) {
            super.onPostExecute(bitmaps);
            progress.dismiss();
             // One adapter backs both views, so they show the same list.
             filmAdapter = new FilmStripAdapter(getActivity(), bitmaps);

                horizontalFilm.setAdapter(filmAdapter);
                verticalList.setAdapter(filmAdapter);
                
        }
		
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.show();
        }
	}
}
