/*
 * Builds a square collage editor: frame layouts whose frame count equals the photo count are taken
 * from the activity's multiFrames, scaled from a 700-unit design square to the screen width, and
 * added as CollageFrameView children of frameContainer. Each frame's photo is decoded by a
 * FrameBitmapTask and kept in bitmaps, which layoutFrames and nextPermutation hand out across the
 * frames; nextPermutation walks orderings that permute builds during onCreateView. The styling
 * methods each give every frame a background Drawable that strokes, shadows and clips it, reading
 * the shared fields shadowEnabled, strokeWidth and shadowRadius at draw time. selectedFrameId is
 * set by selectFrame and cleared to -1 elsewhere, and picks the frame that filter, flip, rotate
 * and activity results act on.
 */
package app.collage.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

import roman.collagephotovideo.BitmapHelper;
import roman.collagephotovideo.PhotoBitmap;
import roman.collagephotovideo.R;
import roman.collagephotovideo.collage.Collage_MainActivity;
import roman.collagephotovideo.collage.CollageEditorFragment;
import roman.collagephotovideo.view.CollageFrameView;
import roman.collagephotovideo.view.ImageHolder;

@SuppressLint("NewApi")
public class CollageFragment extends PhotoScaleFragment{

	private BitmapHelper bitmapHelper ;
	private int screenWidth;
	private int screenHeight;
	DisplayMetrics metrics;
	/**
	 * Static, so the count is shared by every instance; it sizes the orderings and selects which
	 * frame layouts qualify.
	 */
	static int photoCount = 0;
	/**
	 * Decoded photos in the order their tasks finished, each tagged with the frame index it
	 * currently fills.
	 */
	ArrayList<PhotoBitmap> bitmaps = new ArrayList<PhotoBitmap>();
	/**
	 * Every frame layout from multiFrames whose frame count equals photoCount, in multiFrames
	 * order; showSpecs picks one by index.
	 */
	ArrayList<ArrayList<HashMap<String,String>>> specsByCount;
	/**
	 * Current layout: one map per frame with string values for posX, posY, width, height and
	 * angle, plus corner points Ax to Dy when angle is 1, all in 700-unit design coordinates.
	 */
	ArrayList<HashMap<String, String>> frameSpecs;
	/**
	 * Static and read by every styling drawable; setStrokeWidth and setShadowRadius both set it
	 * from whether their value is zero, so setting either to zero stops stroke and shadow drawing
	 * in all of them.
	 */
	private static boolean shadowEnabled = false;
	/**
	 * Last outline radius, reapplied by showSpecs after the frames are rebuilt.
	 */
	public int cornerRadius;
	public float scale;
	public static RelativeLayout frameContainer;
	public static RelativeLayout baseLayout;
	ArrayList<CollageFrameView> frameViews;
	CollageEditorFragment  controls;
	public int borderRoundness;
	int strokeWidth = 0;
	ViewGroup.LayoutParams layoutParams ;
	int permutationIndex = 1;
	 ArrayList<int[]> permutations = new ArrayList<int[]>();
	int step = 1;
	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v =  inflater.inflate(R.layout.collage_multi_layout,container,false);
		// The editor fragment in content_frame owns the tool bars and panels that selectFrame,
		// resetControls and the styling drawables show and hide.
		controls=((CollageEditorFragment)getActivity().getSupportFragmentManager().findFragmentById(R.id.content_frame));
		metrics = getActivity().getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		bitmapHelper = new BitmapHelper(getActivity());
		baseLayout = (RelativeLayout) v.findViewById(R.id.base_layout);
        frameContainer = (RelativeLayout)v.findViewById(R.id.addview);
        
        BitmapDrawable b = new BitmapDrawable( BitmapFactory.decodeResource(getResources(), R.drawable.tile_44 ));
        b.setTileModeXY( Shader.TileMode.REPEAT, Shader.TileMode.REPEAT );
        
        baseLayout.setBackgroundColor(Color.WHITE);
        // Both layouts are made square with side screenWidth, the same square that layoutFrames
        // maps its 700 design units onto.
        baseLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth,screenWidth));

        frameContainer.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth,screenWidth));
	       
        if (getActivity() instanceof Collage_MainActivity){
        	Collage_MainActivity mainActivity =  (Collage_MainActivity)getActivity();
           
            // Each selected path gets one frame, so a usable layout must have exactly this many
            // frames.
            photoCount = Collage_MainActivity.selectedImagePaths.size();
         
            Thread thread = new Thread(new Runnable() {
    		    @Override
    		    public void run() {
    		        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    		        // Starts from the identity order 0..photoCount-1, which permute records first,
    		        // so permutationIndex begins at 1 to step past it.
    		        int[] order = new int[photoCount];
    		        for (int i=0;i<photoCount;i++){
    		        	order[i] = i;
    		        }
    		        permute(order, 0);
    		    }
    		  });
    		  // The permutations are made on their own background thread, and join() waits for it,
    		  // so permutations is complete before the frame specs are chosen below.
    		  thread.start();
    		  try {
    			  thread.join();
    		  } catch (InterruptedException e) {
    			  e.printStackTrace();
    		  }

            Log.d("abcd","mframes");
        	// Keeps only layouts whose frame count matches photoCount; the get(0) below needs at
        	// least one to exist.
        	specsByCount = new ArrayList<ArrayList<HashMap<String,String>>>();
        	for (int i=0;i<mainActivity.multiFrames.size();i++){
        		if (mainActivity.multiFrames.get(i).size() == photoCount){
        			specsByCount.add(mainActivity.multiFrames.get(i));
        		}
        	}
        	frameSpecs = specsByCount.get(0);
        }
        
        // layoutFrames reads frameSpecs, so it has to run after the choice above.
        layoutFrames();
        // setScaleX and setScaleY exist only from API 11 (Honeycomb), so scaling and outlines are
        // applied only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
        	
        // Scales the container to 98% around its default centre pivot.
        scale = 0.98f;
        frameContainer.setScaleX(scale);
        frameContainer.setScaleY(scale);
        applyRoundedOutline(26);
        // Stored so showSpecs can reapply the same outline after rebuilding the frames.
        cornerRadius = 26;

        }
        
        if (getActivity() instanceof Collage_MainActivity){
        	selectedFrameId = 0;
        	// Starts one decode task per frame; bitmaps fills in as the tasks finish.
        	loadPhotos();
        }
		return v;
	}
	@SuppressLint("NewApi")
	private void layoutFrames(){
		
		frameContainer.removeAllViews();
        frameViews= new ArrayList<CollageFrameView>();
        frameViews.clear();
        // Spec values are in a 700-unit square: on a 1080-pixel-wide screen unitScale is 1080/700
        // ≈ 1.543, so posX 350 becomes a left margin of 540 pixels.
        float unitScale = (float)screenWidth/(float)700;
        ImageHolder.clear();
        for (int i=0;i<frameSpecs.size();i++){
        	CollageFrameView frameView = new CollageFrameView(getActivity(),this);
        	int offsetX = Integer.parseInt(frameSpecs.get(i).get("posX"));
        	int offsetY = Integer.parseInt(frameSpecs.get(i).get("posY"));
        	int specWidth = Integer.parseInt(frameSpecs.get(i).get("width"));
        	int specHeight = Integer.parseInt(frameSpecs.get(i).get("height"));
        	float angle = Float.parseFloat(frameSpecs.get(i).get("angle"));
         // An angle of 1 marks a frame cropped to a quadrilateral; its four corners A to D are
         // scaled the same way and passed to the view before its size.
         if (angle ==1){
	        	 float Ax = Float.parseFloat(frameSpecs.get(i).get("Ax"));
	        	 float Ay = Float.parseFloat(frameSpecs.get(i).get("Ay"));
	        	 float Bx = Float.parseFloat(frameSpecs.get(i).get("Bx"));
	        	 float By = Float.parseFloat(frameSpecs.get(i).get("By"));
	        	 float Cx = Float.parseFloat(frameSpecs.get(i).get("Cx"));
	        	 float Cy = Float.parseFloat(frameSpecs.get(i).get("Cy"));
	        	 float Dx = Float.parseFloat(frameSpecs.get(i).get("Dx"));
	        	 float Dy = Float.parseFloat(frameSpecs.get(i).get("Dy"));
	        	 
	        	 frameView.setCropBounds(Ax*unitScale, Ay*unitScale, Bx*unitScale, By*unitScale, Cx*unitScale, Cy*unitScale, Dx*unitScale, Dy*unitScale);
         }
         frameView.setFrameSize((int)(offsetX*unitScale), (int)(offsetY*unitScale), (int)(specWidth*unitScale), (int)(specHeight*unitScale),angle);
         // The frame id equals the index in frameViews, which FrameBitmapTask relies on when it
         // looks a frame up by id.
         frameView.setFrameId( i);
         int width = screenWidth/700;
         int height = screenHeight/700;
          // The scaled size and top-left margins place each frame at a fixed position inside the
          // RelativeLayout.
          layoutParams = new RelativeLayout.LayoutParams((int)(specWidth*unitScale),(int)(specHeight*unitScale));
          ((ViewGroup.MarginLayoutParams) layoutParams).setMargins((int)(offsetX*unitScale), (int)(offsetY*unitScale), 0, 0);
          frameView.setLayoutParams(layoutParams);
          frameViews.add(frameView);
        }
        
        // Frames are added only after all are built, in spec order, so later specs draw above
        // earlier ones.
        for (int k=0;k<frameViews.size();k++){
  	          frameContainer.addView(frameViews.get(k));
  	       }

        // Hands bitmaps out from the end of the list: with 3 bitmaps and 3 frames, frame 0 gets
        // bitmaps[2], frame 1 gets bitmaps[1] and frame 2 gets bitmaps[0]. Frames beyond the
        // bitmap count stay empty.
        int remaining = bitmaps.size();
 	   if (bitmaps.size() > 0){
           //now put the bitmaps in frames
      	   for (int k=0;k<frameViews.size();k++){
                if (remaining > 0){
            		remaining--;
           		   CollageFrameView view = frameViews.get(k);
 		     	   // The PhotoBitmap records its new frame index so it tracks where it is shown.
 		     	   bitmaps.get(remaining).setFrameIndex(k);
				   view.setBitmap( bitmaps.get(remaining).getBitmap(),view.getLeft(),view.getTop());
             	   // Any selection is cleared because the frames were replaced.
             	   selectedFrameId = -1;
				   view.invalidate();
                }
      	   }
 		}
	}
	/**
	 * Shows the next ordering of the loaded photos and wraps to index 0 after the last one. With 3
	 * photos there are 6 orderings. order[k] indexes bitmaps, so nothing changes until every frame
	 * has its loaded bitmap.
	 */
	public void nextPermutation(){
	        if (bitmaps.size()>1 && bitmaps.size() == frameViews.size()){
	        	int[] order = permutations.get(permutationIndex);
	        	permutationIndex++;
	        	if (permutationIndex>=permutations.size()){
	        		permutationIndex=0;
	        	}
			   for (int k=0;k<frameViews.size();k++){
	     	   CollageFrameView view = frameViews.get(k);
	     	   // Frame k shows bitmaps[order[k]]: with order {1,0,2}, frame 0 shows bitmaps[1] and
	     	   // frame 1 shows bitmaps[0].
	     	   bitmaps.get(order[k]).setFrameIndex(k);
			   view.setBitmap( bitmaps.get(order[k]).getBitmap(),view.getLeft(),view.getTop());
        	   selectedFrameId = -1;
			   view.invalidate();
			 	  }
				}
				    
	}
	/**
	 * Closes any open tool through resetControls, hides the four style panels and shows the top
	 * bar. resetControls sets selectedFrameId to -1, so the id has to be assigned after that call.
	 */
	public void selectFrame(int frameId) {
		resetControls();
		controls.styleLayout.setVisibility(View.INVISIBLE);
		controls.borderLayout.setVisibility(View.INVISIBLE);
		controls.designLayout.setVisibility(View.INVISIBLE);
		controls.bgLayout.setVisibility(View.INVISIBLE);
		controls.topLayoutBar.setVisibility(View.VISIBLE);
		controls.closeToolButton.setVisibility(View.VISIBLE);  
		selectedFrameId = frameId;
    }
	public void setBaseBackground(BitmapDrawable bg) {
		baseLayout.setBackgroundDrawable(bg);
    }
	// collects all N! permutations of the array into permutations
	    void permute(int[] arr, int k){
	        // Swaps each element from k onward into position k, recurses on the rest and swaps
	        // back, so arr is restored on return; for {0,1,2} the recorded order is 012, 021, 102,
	        // 120, 210, 201.
	        for(int i = k; i < arr.length; i++){
	           int temp = arr[i];
	           arr[i] = arr[k];
	           arr[k] = temp;
	           
	            permute(arr, k+1);
	            
	            temp = arr[i];
	            arr[i] = arr[k];
	            arr[k] = temp;
	        }
	        // Only a call with k equal to the length records, and the loop above does nothing
	        // then. A copy is stored because arr keeps changing; a length of 0 stores one empty
	        // array.
	        if (k == arr.length) {
	        	int[] clone  = new int[arr.length];
	        	   for (int v=0;v<arr.length;v++){
	        		   clone[v] = arr[v];
	        	   }
	        	permutations.add(clone);
	        	}
	    }
	    /**
	     * Starts a FrameBitmapTask for each frame, up to the number of selected paths. Busy frames
	     * are skipped without using up a path: with 3 paths and frame 1 busy, frame 0 gets path 0
	     * and frame 2 gets path 1.
	     */
	    public void loadPhotos() {
			   int pathCount  = Collage_MainActivity.selectedImagePaths.size();
			   int nextPath=0;
			   for (int k=0;k<frameViews.size();k++){
				   if (k>=pathCount){
					   break;
				   }
				   CollageFrameView view = frameViews.get(k);
				   if (view.isBusy()){
					   
					   continue;
				   }
	     		   // The frame's id becomes the selection and is handed to its task; each finished
	     		   // task resets the selection to -1.
	     		   selectedFrameId = view.getFrameId();
	     		   FrameBitmapTask bitmapTask = new FrameBitmapTask(selectedFrameId);
		          	// The same path goes in twice, and doInBackground reads only the first.
		          	bitmapTask.execute(Collage_MainActivity.selectedImagePaths.get(nextPath), Collage_MainActivity.selectedImagePaths.get(nextPath));
		          	nextPath++;
				   
				   }
		}
	/**
	 * Stops at the first frame whose id matches; with selectedFrameId -1 nothing is filtered.
	 */
	public void applyFilterToSelected(int filterId) {
		for (CollageFrameView view :frameViews){
 			if (view.getFrameId() == selectedFrameId){
 				   view.applyFilter(filterId);
 				   break;
 			}}
 }
	/**
	 * Hides the top bar, close button and effects view, and clears the selection.
	 */
	public void resetControls(){
    	controls.topLayoutBar.setVisibility(View.GONE);
    	controls.closeToolButton.setVisibility(View.GONE);
    	selectedFrameId = -1;
    	if (controls.effectsView.getVisibility() == View.VISIBLE){     			
    		controls.effectsView.setVisibility(View.GONE);
    	}
    }
	/**
	 * Gives every frame a background drawable that builds an outline inset by half the radius on
	 * each draw (integer division, so 26 gives 13). It strokes that outline with a black shadow
	 * when shadowEnabled and then clips the canvas to it. The stroke is drawn before the clip, so
	 * the clip does not cut it.
	 */
	public void applyRoundedOutline(final int radius){
			for (CollageFrameView view :frameViews){

                view.setBackgroundDrawable(new Drawable() {			
			        float r = radius;
		    	    final CollageFrameView frameView = view;
					@Override
					public void draw(Canvas canvas) {
						 Path path = new Path();
						 float strokeSize = r;
						 float inset = radius/2;
						 // Crop frames build the path from their four stored corners, each moved
						 // inward by inset (A right and down, B left and down, C left and up, D
						 // right and up), then close it. Drawing a crop frame hides pagerLayout,
						 // and drawing a rectangular frame shows it again.
						 if (frameView.frameAngle == 1){
	                            controls.pagerLayout.setVisibility(View.GONE);
								RectF arcRect = new RectF(0,0,0,0);
					        	arcRect.offsetTo(frameView.cornerAx+inset, frameView.cornerAy+inset);
					        	path.arcTo(arcRect, 0, 0);
					        	arcRect.offsetTo(frameView.cornerBx-inset, frameView.cornerBy+inset);
					        	path.arcTo(arcRect, 270, 90);
	                            arcRect.offsetTo(frameView.cornerCx-inset, frameView.cornerCy-inset);
					        	path.arcTo(arcRect, 0, 90);
					        	arcRect.offsetTo(frameView.cornerDx+inset, frameView.cornerDy-inset);
					        	path.arcTo(arcRect, 90, 180);
					        	path.close();
									if (shadowEnabled){
										Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  										// shadowRadius and strokeWidth are read at draw time, so
  										// later calls to setShadowRadius or setStrokeWidth change
  										// this outline at the next redraw.
  										paint.setShadowLayer(shadowRadius, 0, 0, Color.BLACK);
  										paint.setStyle(Paint.Style.STROKE);
  										paint.setStrokeWidth(CollageFragment.this.strokeWidth);
  										canvas.drawPath(path, paint);
									}
					                    
						 }else{
							 if (controls.pagerLayout.getVisibility() == View.GONE){     			
								 controls.pagerLayout.setVisibility(View.VISIBLE);
							 }
						 RectF rc = new RectF(inset, inset, frameView.getWidth()-inset, frameView.getHeight()-inset);
					     // Rectangular frames get a plain rectangle with corner radius 0, inset by
					     // the same amount on every side.
					     path.addRoundRect(rc, 0, 0, Path.Direction.CW);

							if (shadowEnabled){
								Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
					    			paint.setShadowLayer(shadowRadius, 0, 0, Color.BLACK);
					    			paint.setStyle(Paint.Style.STROKE);
					    			paint.setStrokeWidth(CollageFragment.this.strokeWidth);
					    			canvas.drawPath(path, paint);
								}}
		    			canvas.clipPath(path);
					}

					@Override
					public int getOpacity() {
						return PixelFormat.UNKNOWN;
					}
		
					@Override
					public void setAlpha(int alpha) {
					}
		
					@Override
					public void setColorFilter(ColorFilter colorFilter) {
					}});
}
}
	/**
	 * Hides each frame's placeholder and clears its swapping flag.
	 */
	public void resetFrames() {
		for (CollageFrameView view :frameViews){
             view.hidePlaceholder();
			 view.swapping = false;	
		}
	}
	/**
	 * Replaces every frame's background with a border drawable. For size 10 the path is inset 5
	 * pixels, so the 10-pixel stroke covers 0 to 10 from each edge, and the clip starts 10 pixels
	 * in so the photo stays inside the border. With size 0 nothing is drawn or clipped on
	 * rectangular frames.
	 */
	public void setStrokeWidth(final int size) {
		if (size == 0){
			shadowEnabled = false;
		}else{
			shadowEnabled = true;
		}
			for (CollageFrameView view :frameViews){
                    view.setBackgroundDrawable(new Drawable() {
   		        final CollageFrameView frameView = view;
		        @Override
					public void draw(Canvas canvas) {
						 Path path = new Path();
						 float strokeSize = size/2.0f;
						 // Crop frames (frameAngle 1) get no path, stroke or clip here.
						 if (frameView.frameAngle != 1){	
							 if (controls.pagerLayout.getVisibility() == View.GONE){     			
								 controls.pagerLayout.setVisibility(View.VISIBLE);
							 }
						 int width = frameView.getWidth();
						 int height = frameView.getHeight();
						 RectF rect = new RectF(strokeSize, strokeSize, width-strokeSize, height-strokeSize);
						 path.addRoundRect(rect, 0, 0, Path.Direction.CW);
							if (shadowEnabled){
								
								Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
					    			// The strokeWidth field is set only here, at draw time, and
					    			// the outline and rounded-clip drawables read it for their own
					    			// strokes.
					    			strokeWidth = size;
					    			paint.setStyle(Paint.Style.STROKE);
					    			paint.setStrokeWidth(strokeWidth);
					    			canvas.drawPath(path, paint);
					    			canvas.clipRect(new RectF(strokeSize*2, strokeSize*2, width-strokeSize*2, height-strokeSize*2));	
								}}
					}
		
					@Override
					public int getOpacity() {
						return PixelFormat.UNKNOWN;
					}
		
					@Override
					public void setAlpha(int alpha) {
					}
		
					@Override
					public void setColorFilter(ColorFilter colorFilter) {
					}});}
	}
	public int angleSteps = 0;
	/**
	 * Flips each frame whose id matches the selection; layoutFrames gives every frame a distinct
	 * id.
	 */
	public void flipSelectedFrame() {

		for (CollageFrameView view :frameViews){
			if (view.getFrameId() == selectedFrameId){
				 view.flipHorizontally();
 			}}
	}
	/**
	 * Shadow blur radius used by every styling drawable; it stays 0 until a shadow drawable with a
	 * non-zero radius draws.
	 */
	int shadowRadius = 0;
	/**
	 * Replaces every frame's background with a shadow drawable for rectangular frames. The path is
	 * drawn in the paint's default style with a black shadow layer. Unlike setStrokeWidth, the
	 * clip applies even when shadowEnabled is false: radius 8 insets the path by 4 and the clip by
	 * 8, and radius 0 leaves the clip at the full view.
	 */
	public void setShadowRadius(final int radius) {
		if (radius == 0){
			shadowEnabled = false;
		}else{
			shadowEnabled = true;
		}
			for (CollageFrameView view :frameViews){
	               view.setBackgroundDrawable(new Drawable() {
			        final CollageFrameView frameView = view;
					@Override
					public void draw(Canvas canvas) {
						 Path path = new Path();
						 float strokeSize = radius/2.0f;
						 if (frameView.frameAngle != 1){
	                        if (controls.pagerLayout.getVisibility() == View.GONE){     			
	                            controls.pagerLayout.setVisibility(View.VISIBLE);
	                        }
						 int width = frameView.getWidth();
						 int height = frameView.getHeight();
						 RectF rect = new RectF(strokeSize, strokeSize, width-strokeSize, height-strokeSize);
						 path.addRoundRect(rect, 0, 0, Path.Direction.CW);
							if (shadowEnabled){
								Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
					    			// As with strokeWidth, the field is stored only when this
					    			// drawable draws with a shadow.
					    			shadowRadius = radius;
					    			paint.setShadowLayer(shadowRadius, 0, 0, Color.BLACK);
					    			canvas.drawPath(path, paint);
								}
							canvas.clipRect(new RectF(strokeSize*2, strokeSize*2, width-strokeSize*2, height-strokeSize*2));	
						 }
					}
					@Override
					public int getOpacity() {
						return PixelFormat.UNKNOWN;
					}
		
					@Override
					public void setAlpha(int alpha) {
					}
		
					@Override
					public void setColorFilter(ColorFilter colorFilter) {
					}});}
}
	public void rotateSelectedFrame(){
		
			for (CollageFrameView view :frameViews){
 			if (view.getFrameId() == selectedFrameId){
 				   view.rotateBitmap();
 			}}

	}
	/**
	 * Gives every frame, crop frames included, a rounded rectangle with corner radius r, inset by
	 * r/2 (float, so 25 insets 12.5). It strokes the rectangle with the shared stroke width and
	 * shadow when shadowEnabled, clips to it, and invalidates each view so the new background
	 * draws at once.
	 */
	public void applyRoundedClip(final int radius) {
		for (CollageFrameView view :frameViews){
			view.setBackgroundDrawable(new Drawable() {			
			        float r = radius;
			        final CollageFrameView frameView = view;
					@Override
					public void draw(Canvas canvas) {
						 Path path = new Path();
						 float strokeSize = r/2;
						 RectF rc = new RectF(strokeSize, strokeSize, frameView.getWidth()-strokeSize, frameView.getHeight()-strokeSize);
					     path.addRoundRect(rc, r, r, Path.Direction.CW);
						 if (shadowEnabled){
							 Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  							paint.setShadowLayer(shadowRadius, 0, 0, Color.BLACK);
  							paint.setStyle(Paint.Style.STROKE);
  							paint.setStrokeWidth(strokeWidth);
  							canvas.drawPath(path, paint);
						}
			    			canvas.clipPath(path);
						}

					@Override
					public int getOpacity() {
						return PixelFormat.UNKNOWN;
					}
			
					@Override
					public void setAlpha(int alpha) {
					}
			
					@Override
					public void setColorFilter(ColorFilter colorFilter) {
					}});
			view.invalidate();
		}
	}
	public void setBaseColor(int color) {
		baseLayout.setBackgroundColor(color);
	}
	/**
	 * Switches to another layout for the same photo count and rebuilds the frames, with
	 * layoutFrames reusing the decoded bitmaps; the scale and outline are applied again because
	 * the frames are new views.
	 */
	public void showSpecs(int index) {
		frameSpecs = specsByCount.get(index);
		layoutFrames();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
		frameContainer.setScaleX(scale);
        frameContainer.setScaleY(scale);
        applyRoundedOutline(cornerRadius);
        if (index <2 && index > 5){
        	applyRoundedClip(borderRoundness);
        }
		}
	}
	/**
	 * -1 means no frame is selected; frame ids start at 0.
	 */
	int selectedFrameId = -1;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		for (CollageFrameView view :frameViews){
			if (view.getFrameId() == selectedFrameId){
				  view.loadPhoto();
 			}}
	}
	/**
	 * Decodes one photo off the UI thread and puts it into the frame it was started for.
	 */
	class FrameBitmapTask extends AsyncTask<String, Void, Bitmap>{
		 private int frameId;
	     
		 public FrameBitmapTask(int frameId) {
			 this.frameId = frameId;
		}
		
		@Override
		protected Bitmap doInBackground(String... paths) {
        	
            return decodeScaled(paths[0]);
        }

        @Override
        protected void onPostExecute(final Bitmap bitmap) {
        	super.onPostExecute(bitmap);
        	// bitmaps grows in completion order, which can differ from frame order, and
        	// layoutFrames and nextPermutation hand bitmaps out by this list order.
        	bitmaps.add(new PhotoBitmap(bitmap, frameId));
        	// frameId also serves as the index into frameViews, matching how layoutFrames assigns
        	// ids; if the frames were rebuilt since the task started, this is the new view at that
        	// index.
        	CollageFrameView view = frameViews.get(frameId);
		     
			view.setBitmap( bitmap,view.getLeft(),view.getTop());
            selectedFrameId = -1;
       }
    }
}
