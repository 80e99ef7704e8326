/*
 * Manages one cell of a photo collage. It shows a photo in a zoomable ImageViewTouch, and a plain
 * duplicateView holds the same bitmap, which flipping, rotating, saving, dragging and tapping read
 * back from. The frame size set through setFrameSize is the target for every scale-to-cover step:
 * when LoadPhotoTask loads a picked photo, and when setBitmap, flipHorizontally and rotateBitmap
 * run. Filters replace the image in both views without changing currentBitmap. A tap toggles
 * selection through CollageFragment. A long-press stores this frame's views and bitmap in the
 * static ImageHolder fields, so the frame it is dropped on can swap images with it. SaveBitmapTask
 * writes duplicateView's bitmap to a timestamped JPEG and blocks the caller until it finishes.
 */
package roman.collagephotovideo.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore.Images.ImageColumns;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import filters.ToneCurveFilter;
import filters.VignetteFilter;

import app.collage.fragment.CollageFragment;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import roman.collagephotovideo.R;
import app.collage.fragment.PickedPhoto;
import roman.collagephotovideo.util.BitmapFlipper;

@SuppressLint("NewApi")
public class CollageFrameView extends FrameLayout {
    /**
     * Set only by setFrameSize; frameWidth and frameHeight are divided by the bitmap size to pick
     * the cover scale in setBitmap, flipHorizontally, rotateBitmap and LoadPhotoTask.
     */
    private float frameWidth;
    private float frameHeight;
    private float frameTop;
    private float frameLeft;
    public float frameAngle;

    Context context;
    Activity activity;
    /**
     * Made visible by the first tap that selects this frame, and hidden again by the next tap or
     * by hidePlaceholder.
     */
    ImageView placeholderView;
    Fragment fragment;
    /**
     * Always given the same bitmap as imageView, so flip, rotate, save, drag and the tap handler
     * can read the shown image from it; they cast its drawable to BitmapDrawable, so it must hold
     * one.
     */
    public ImageView duplicateView;
    ImageViewTouch imageView;
    /**
     * Written only by setBitmap, with the width and height ratios of frame to bitmap.
     */
    float scaleX, scaleY;
    /**
     * Working bitmap that has been scaled, flipped or rotated but not filtered; snapshotSource
     * copies it as the input for each filter.
     */
    private Bitmap currentBitmap;

    /**
     * Corners A to D, stored unchanged by setCropBounds.
     */
    public float cornerAx, cornerAy, cornerBx, cornerBy, cornerCx, cornerCy, cornerDx, cornerDy;
    /**
     * Built anew on each applyFilter call, so sub-filters from an earlier call are never carried
     * over.
     */
    com.zomato.photofilters.imageprocessors.Filter imageProcessor;
    private int frameId;
    Bitmap filteredBitmap;
    /**
     * Serves two purposes: LoadPhotoTask stores the picked photo's path here, and SaveBitmapTask
     * then overwrites it with the saved file's path, or with null.
     */
    private String savedPath;
    private Bitmap sourceBitmap;
    /**
     * After each filter it holds the same bitmap as filteredBitmap.
     */
    private Bitmap lastFilteredBitmap;
    private boolean busy = false;
    /**
     * Stays -1 until the first onMeasure pass records the size.
     */
    int measuredHeight = -1;
    int measuredWidth = -1;
    /**
     * Flipped by each ACTION_DOWN on imageView: true while this frame is selected and its
     * placeholder is shown.
     */
    public boolean swapping = false;
    private int rotationDegrees = 0;

    static {
        // Runs once, when the class is first loaded and before any constructor; if the library is
        // missing, class initialisation fails with UnsatisfiedLinkError.
        System.loadLibrary("NativeImageProcessor");

    }

    /**
     * Inflates the cell layout into this view and links it to collageFragment: taps call the
     * fragment's resetFrames, selectFrame and resetControls, and its activity shows the save
     * toast.
     */
    public CollageFrameView(Context context, final CollageFragment collageFragment) {
        super(context);

        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the content layout
        layoutInflater.inflate(R.layout.collage_custom_framelayout, this, true);
        this.context = context;
        this.activity = collageFragment.getActivity();

        // These lookups only work after the inflate call above has added the child views to this
        // layout.
        placeholderView = (ImageView) this.findViewById(R.id.image_add_photo);
        this.fragment = collageFragment;
        this.imageView = (ImageViewTouch) this.findViewById(R.id.image);

        // NONE stops the zoom view from fitting the image itself, so the cover scaling done in
        // this class sets the starting size.
        imageView.setDisplayType(it.sephiroth.android.library.imagezoom.ImageViewTouchBase.DisplayType.NONE);
        this.duplicateView = (ImageView) this.findViewById(R.id.duplicateimage);

        // setLayerType exists only from API 11, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        imageView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The first tap selects this frame. It reloads currentBitmap from
                        // duplicateView, so a filter applied next starts from the image on screen,
                        // including any earlier filter.
                        if (!swapping) {
                            collageFragment.resetFrames();
                            collageFragment.selectFrame(frameId);
                            placeholderView.setVisibility(View.VISIBLE);
                            swapping = true;
                            currentBitmap = ((BitmapDrawable) duplicateView.getDrawable()).getBitmap();
                        } else {
                            // A second tap deselects the frame and hides the placeholder, so the
                            // next tap selects it again.
                            swapping = false;
                            placeholderView.setVisibility(View.INVISIBLE);
                            collageFragment.resetControls();
                        }
                        break;

                    default:
                        break;
                }
                // Returning false lets ImageViewTouch still receive the event, so panning, zooming
                // and long-click detection keep working.
                return false;
            }
        });

        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Puts the dragged frame's zoom view, drawable, duplicate view and bitmap into
                // static fields, because the drop arrives at the listener of another frame's view.
                ImageHolder.imageViewTouch = imageView;
                ImageHolder.drawable = imageView.getDrawable();
                ImageHolder.duplicateView = duplicateView;
                ImageHolder.bitmap = ((BitmapDrawable) duplicateView.getDrawable())
                        .getBitmap();

                // The drag carries no ClipData; the frame's state travels only through
                // ImageHolder.
                v.startDrag(null, new View.DragShadowBuilder(imageView), v, 0);

                return false;


            }
        });

        // Each frame listens for drops on its own zoom view, so any frame can be the target for
        // any other frame.
        imageView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {

                switch (event.getAction()) {

                    case DragEvent.ACTION_DRAG_STARTED:
                        Log.d("abcd", "Drag event started");
                        break;

                    case DragEvent.ACTION_DRAG_ENTERED:
                        Log.d("abcd", "Drag event entered into " + v.toString());
                        break;

                    case DragEvent.ACTION_DRAG_EXITED:
                        Log.d("abcd", "Drag event exited from " + v.toString());
                        break;

                    case DragEvent.ACTION_DROP:
                        Log.d("abcd", "Dropped");
                        int dropX = (int) event.getX();
                        int dropY = (int) event.getY();
                        // Swaps the images between the source frame in ImageHolder and this frame.
                        // The source view takes this frame's drawable before this frame is
                        // overwritten with ImageHolder.drawable, which still holds the source's
                        // drawable. If a frame is dropped on itself, the same images are written
                        // back.
                        ImageHolder.imageViewTouch.setImageDrawable(imageView.getDrawable());
                        imageView.setImageDrawable(ImageHolder.drawable);
                        // The duplicate views swap in the same order, so each frame's duplicate
                        // keeps matching its zoom view after the drop.
                        ImageHolder.duplicateView.setImageBitmap(((BitmapDrawable) duplicateView.getDrawable())
                                .getBitmap());
                        duplicateView.setImageBitmap(ImageHolder.bitmap);

                        break;

                    case DragEvent.ACTION_DRAG_ENDED:
                    default:
                        break;
                }
                Log.d("abcd", "Drag ended");
                // Returns true for every event, ACTION_DRAG_STARTED included; a view that returns
                // false on that event receives no more events for the drag, including the drop.
                return true;
            }
        });
    }

    /**
     * Maps a content Uri to a file path through the DATA column. When the resolver gives no
     * cursor, the Uri's own path is used. A cursor with no row or no DATA column gives null.
     */
    private String resolveFilePath(String sourceUri) {
        Uri imageUri = Uri.parse(sourceUri);
        Cursor cursor = getContext().getContentResolver().query(imageUri, null, null, null, null);
        if (cursor == null) {
            return imageUri.getPath();
        } else {
            int idx = cursor.getColumnIndex(ImageColumns.DATA);
            String path = cursor.moveToFirst() && idx >= 0 ? cursor.getString(idx) : null;
            // The cursor is closed before returning, whether or not a path was found.
            cursor.close();
            return path;
        }

    }

    /**
     * Returns true only when the file existed and was deleted. A null path makes the File
     * constructor throw NullPointerException, which is caught and gives false.
     */
    private boolean deleteFile(String filePath) {
        boolean deleted = false;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                deleted = file.delete();
            }
        } catch (NullPointerException ex) {

        }
        return deleted;
    }

    /**
     * Returns {vertical, horizontal}: index 0 holds the top offset and index 1 the left.
     */
    public static int[] getViewOffsets(View v, boolean withMargin) {
        int[] offset = new int[2];
        float[] values = new float[9];

        offset[0] = (int) values[Matrix.MTRANS_Y];
        offset[1] = (int) values[Matrix.MTRANS_X];

        // add the view's own margins and padding
        if (withMargin) {
            // The cast needs the view's layout params to be MarginLayoutParams; any other kind
            // throws ClassCastException.
            ViewGroup.MarginLayoutParams vlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            offset[0] += vlp.topMargin + v.getPaddingTop();
            offset[1] += vlp.leftMargin + v.getPaddingLeft();
        }
        return offset;
    }

    /**
     * filePath may be a content Uri string or a plain file path. If resolveFilePath finds a path,
     * that path is used; otherwise the string is decoded as given.
     */
    public Bitmap decodeBitmap(String filePath) {
        String resolvedPath = resolveFilePath(filePath);
        if (resolvedPath != null) {
            filePath = resolvedPath;
        }

        Bitmap image = null;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        try {
            // Decodes at full size; an OutOfMemoryError is caught here, and image then stays null.
            image = BitmapFactory.decodeFile(filePath);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        Matrix m = new Matrix();
        try {
            m.setScale(scaleX, scaleY);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // Null when the file is missing, cannot be decoded, or did not fit in memory.
        return image;
    }

    public void hidePlaceholder() {
        this.placeholderView.setVisibility(View.INVISIBLE);
    }

    public void setCropBounds(float ax, float ay, float bx, float by, float cx, float cy, float dx, float dy) {
        cornerAx = ax;
        cornerAy = ay;
        cornerBx = bx;
        cornerBy = by;
        cornerCx = cx;
        cornerCy = cy;
        cornerDx = dx;
        cornerDy = dy;
    }

    /**
     * Ids 0 to 19 each replace the shown image; any other id leaves everything unchanged. Every
     * case first copies currentBitmap into sourceBitmap and filters the copy. A filter never
     * writes back to currentBitmap, so two filters in a row replace each other unless
     * currentBitmap is reloaded in between, as a tap does. Both views get the result, so saving,
     * swapping, flipping and rotating all use the filtered image.
     */
    public void applyFilter(int filterId) {

        // Every case has the same shape: snapshot, build one sub-filter, process, then show the
        // result in both views. Only the sub-filter and its arguments differ.
        switch (filterId) {
            case 0:
            	// Gives the filter a fresh ARGB_8888 copy, so currentBitmap itself stays
            	// unfiltered.
            	snapshotSource();
            	imageProcessor =  new com.zomato.photofilters.imageprocessors.Filter();
            	imageProcessor.addSubFilter(new filters.SaturationFilter(2.3f));
            	filteredBitmap = imageProcessor.processFilter(sourceBitmap);
            	lastFilteredBitmap = filteredBitmap;
            	imageView.setImageBitmap(filteredBitmap);
            	duplicateView.setImageBitmap(filteredBitmap);
                break;
            case 1:
            	snapshotSource();
            	imageProcessor =  new com.zomato.photofilters.imageprocessors.Filter();
            	imageProcessor.addSubFilter(new filters.ColorOverlayFilter(100, 0.7f,0f, 1f));
            	filteredBitmap = imageProcessor.processFilter(sourceBitmap);
            	lastFilteredBitmap = filteredBitmap;
            	imageView.setImageBitmap(filteredBitmap);
            	duplicateView.setImageBitmap(filteredBitmap);
                break;
            case 2:
            	snapshotSource();
            	imageProcessor =  new com.zomato.photofilters.imageprocessors.Filter();
            	imageProcessor.addSubFilter(new filters.ColorOverlayFilter(100, 0.2f,0.2f, 0));
            	filteredBitmap = imageProcessor.processFilter(sourceBitmap);
            	lastFilteredBitmap = filteredBitmap;
            	imageView.setImageBitmap(filteredBitmap);
            	duplicateView.setImageBitmap(filteredBitmap);
                break;
            case 3:
            	snapshotSource();
            	imageProcessor =  new com.zomato.photofilters.imageprocessors.Filter();
            	imageProcessor.addSubFilter(new filters.ContrastFilter(1.2f));
            	filteredBitmap = imageProcessor.processFilter(sourceBitmap);
            	lastFilteredBitmap = filteredBitmap;
            	imageView.setImageBitmap(filteredBitmap);
            	duplicateView.setImageBitmap(filteredBitmap);
                break;
            case 4:
            	snapshotSource();
            	imageProcessor =  new com.zomato.photofilters.imageprocessors.Filter();
            	imageProcessor.addSubFilter(new filters.BrightnessFilter(30));
            	filteredBitmap = imageProcessor.processFilter(sourceBitmap);
            	lastFilteredBitmap = filteredBitmap;
            	imageView.setImageBitmap(filteredBitmap);
            	duplicateView.setImageBitmap(filteredBitmap);
                break;
            case 5:
            	snapshotSource();
            	imageProcessor =  new com.zomato.photofilters.imageprocessors.Filter();
            	imageProcessor.addSubFilter(new filters.ColorOverlayFilter(100, 0f, 0.4f,1f));
            	filteredBitmap = imageProcessor.processFilter(sourceBitmap);
            	lastFilteredBitmap = filteredBitmap;
            	imageView.setImageBitmap(filteredBitmap);
            	duplicateView.setImageBitmap(filteredBitmap);
                break;
            case 6:
            	snapshotSource();
            	imageProcessor =  new com.zomato.photofilters.imageprocessors.Filter();
            	imageProcessor.addSubFilter(new filters.ColorOverlayFilter(100, 0.5f, 0.5f,0.5f));
            	filteredBitmap = imageProcessor.processFilter(sourceBitmap);
            	lastFilteredBitmap = filteredBitmap;
            	imageView.setImageBitmap(filteredBitmap);
            	duplicateView.setImageBitmap(filteredBitmap);
                break;
            case 7:
            	snapshotSource();
            	imageProcessor =  new com.zomato.photofilters.imageprocessors.Filter();
            	imageProcessor.addSubFilter(new filters.ColorOverlayFilter(100, 0.1f, 1f,0.8f));
            	filteredBitmap = imageProcessor.processFilter(sourceBitmap);
            	lastFilteredBitmap = filteredBitmap;
            	imageView.setImageBitmap(filteredBitmap);
            	duplicateView.setImageBitmap(filteredBitmap);
                break;
            case 8:
            	snapshotSource();
            	imageProcessor =  new com.zomato.photofilters.imageprocessors.Filter();
            	imageProcessor.addSubFilter(new filters.ColorOverlayFilter(100, 0.3f, 0.5f,0f));
            	filteredBitmap = imageProcessor.processFilter(sourceBitmap);
            	lastFilteredBitmap = filteredBitmap;
            	imageView.setImageBitmap(filteredBitmap);
            	duplicateView.setImageBitmap(filteredBitmap);
                break;
            case 9:
            	snapshotSource();
            	imageProcessor =  new com.zomato.photofilters.imageprocessors.Filter();
            	imageProcessor.addSubFilter(new filters.ColorOverlayFilter(100, 0.8f, 0.0f,0.5f));
            	filteredBitmap = imageProcessor.processFilter(sourceBitmap);
            	lastFilteredBitmap = filteredBitmap;
            	imageView.setImageBitmap(filteredBitmap);
            	duplicateView.setImageBitmap(filteredBitmap);
                break;
            case 10:
            	snapshotSource();
            	imageProcessor =  new com.zomato.photofilters.imageprocessors.Filter();
            	imageProcessor.addSubFilter(new filters.ColorOverlayFilter(100, 1f, 0.5f,0f));
            	filteredBitmap = imageProcessor.processFilter(sourceBitmap);
            	lastFilteredBitmap = filteredBitmap;
            	imageView.setImageBitmap(filteredBitmap);
            	duplicateView.setImageBitmap(filteredBitmap);
                break;
            case 11:
            	snapshotSource();
            	imageProcessor =  new com.zomato.photofilters.imageprocessors.Filter();
            	imageProcessor.addSubFilter(new filters.ColorOverlayFilter(100, 0.0f, 0.0f,1f));
            	filteredBitmap = imageProcessor.processFilter(sourceBitmap);
            	lastFilteredBitmap = filteredBitmap;
            	imageView.setImageBitmap(filteredBitmap);
            	duplicateView.setImageBitmap(filteredBitmap);
                break;
            case 12:
            	snapshotSource();
            	imageProcessor =  new com.zomato.photofilters.imageprocessors.Filter();
            	imageProcessor.addSubFilter(new filters.ColorOverlayFilter(100, 1.0f, .5f,0f));
            	filteredBitmap = imageProcessor.processFilter(sourceBitmap);
            	lastFilteredBitmap = filteredBitmap;
            	imageView.setImageBitmap(filteredBitmap);
            	duplicateView.setImageBitmap(filteredBitmap);
                break;
            case 13:
            	snapshotSource();
            	imageProcessor =  new com.zomato.photofilters.imageprocessors.Filter();
            	imageProcessor.addSubFilter(new filters.ColorOverlayFilter(100, 0.3f, .0f,.8f));
            	filteredBitmap = imageProcessor.processFilter(sourceBitmap);
            	lastFilteredBitmap = filteredBitmap;
            	imageView.setImageBitmap(filteredBitmap);
            	duplicateView.setImageBitmap(filteredBitmap);
                break;
            case 14:
            	snapshotSource();
            	imageProcessor =  new com.zomato.photofilters.imageprocessors.Filter();
            	// This is the only filter here that needs a Context.
            	imageProcessor.addSubFilter(new VignetteFilter(this.getContext(), 200));
            	filteredBitmap = imageProcessor.processFilter(sourceBitmap);
            	lastFilteredBitmap = filteredBitmap;
            	imageView.setImageBitmap(filteredBitmap);
            	duplicateView.setImageBitmap(filteredBitmap);
                break;
            case 15:
            	snapshotSource();
            	imageProcessor =  new com.zomato.photofilters.imageprocessors.Filter();
				// The three points make up the curve array passed as the first argument; the other
				// three curve arguments are null.
				geometry.CurvePoint low15 = new geometry.CurvePoint(0f, 0);
			    geometry.CurvePoint mid15 = new geometry.CurvePoint(100f, 159);
			    geometry.CurvePoint high15 = new geometry.CurvePoint(255f, 255);
				imageProcessor.addSubFilter(new ToneCurveFilter(new geometry.CurvePoint[] { low15, mid15, high15 }, null, null, null));
            	filteredBitmap = imageProcessor.processFilter(sourceBitmap);
            	lastFilteredBitmap = filteredBitmap;
            	imageView.setImageBitmap(filteredBitmap);
            	duplicateView.setImageBitmap(filteredBitmap);
            	break;
            case 16:
            	snapshotSource();
            	imageProcessor =  new com.zomato.photofilters.imageprocessors.Filter();
            	imageProcessor.addSubFilter(new filters.ColorOverlayFilter(100, 0.8f, 0.0f,0));
            	filteredBitmap = imageProcessor.processFilter(sourceBitmap);
            	lastFilteredBitmap = filteredBitmap;
            	imageView.setImageBitmap(filteredBitmap);
            	duplicateView.setImageBitmap(filteredBitmap);
                break;
            case 17:
               	snapshotSource();
            	imageProcessor =  new com.zomato.photofilters.imageprocessors.Filter();
            	imageProcessor.addSubFilter(new filters.ColorOverlayFilter(100, 0f, 0.6f,0));
            	filteredBitmap = imageProcessor.processFilter(sourceBitmap);
            	lastFilteredBitmap = filteredBitmap;
            	imageView.setImageBitmap(filteredBitmap);
            	duplicateView.setImageBitmap(filteredBitmap);
            	break;
            case 18:
               	snapshotSource();
            	imageProcessor =  new com.zomato.photofilters.imageprocessors.Filter();
				// Same construction as case 15, with a different middle point.
				geometry.CurvePoint low18 = new geometry.CurvePoint(0f, 0);
			    geometry.CurvePoint mid18 = new geometry.CurvePoint(100f, 200);
			    geometry.CurvePoint high18 = new geometry.CurvePoint(255f, 255);
				imageProcessor.addSubFilter(new ToneCurveFilter(new geometry.CurvePoint[] { low18, mid18, high18 }, null, null, null));
            	filteredBitmap = imageProcessor.processFilter(sourceBitmap);
            	lastFilteredBitmap = filteredBitmap;
            	imageView.setImageBitmap(filteredBitmap);
            	duplicateView.setImageBitmap(filteredBitmap);
            	break;
            case 19:
               	snapshotSource();
            	imageProcessor =  new com.zomato.photofilters.imageprocessors.Filter();
            	imageProcessor.addSubFilter(new filters.SaturationFilter(4.3f));
            	filteredBitmap = imageProcessor.processFilter(sourceBitmap);
            	lastFilteredBitmap = filteredBitmap;
            	imageView.setImageBitmap(filteredBitmap);
            	duplicateView.setImageBitmap(filteredBitmap);
            	break;
        }
    }

    /**
     * Must be called before setBitmap, loadPhoto, flipHorizontally or rotateBitmap, since they all
     * divide frameWidth and frameHeight by the bitmap size.
     */
    public void setFrameSize(int left, int top, float width, float height, float angle) {
        // left and top arrive as ints and are stored widened to float.
        frameLeft = left;
        frameTop = top;
        frameWidth = width;
        frameHeight = height;
        frameAngle = angle;
    }

    public void setBitmap(Bitmap bitmap, int left, int top) {
        getViewOffsets(this, true);
        imageView.setVisibility(View.VISIBLE);

        // Takes the larger of the two ratios so the bitmap covers the frame. Example: frame
        // 300x200 and bitmap 600x800 give scaleX 0.5 and scaleY 0.25, so 0.5 is used and the
        // result is 300x400, which fills the width and overflows the height.
        scaleX = frameWidth / bitmap.getWidth();
        scaleY = frameHeight / bitmap.getHeight();
        Matrix m = new Matrix();
        if (scaleX > scaleY) {
            m.setScale(scaleX, scaleX);
        } else {
            m.setScale(scaleY, scaleY);
        }
        // filter=true smooths the scaled pixels; the scaled bitmap becomes the new working bitmap
        // for later filters, flips and rotations.
        currentBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

        imageView.setImageBitmap(currentBitmap);

        duplicateView.setImageBitmap(currentBitmap);

    }

    public boolean isBusy() {
        return busy;
    }

    public void flipHorizontally() {
        // Reads the bitmap back from duplicateView, so the flip includes any filter or dragged-in
        // image that is currently shown.
        currentBitmap = ((BitmapDrawable) duplicateView.getDrawable()).getBitmap();
        // The cover scale is worked out from the size before the flip and is applied after it.
        float widthRatio = frameWidth / currentBitmap.getWidth();
        float heightRatio = frameHeight / currentBitmap.getHeight();
        Matrix m = new Matrix();
        if (widthRatio > heightRatio) {
            m.setScale(widthRatio, widthRatio);
        } else {
            m.setScale(heightRatio, heightRatio);
        }
        currentBitmap = BitmapFlipper.flip(currentBitmap, 2);
        // Scaling happens after the flip, in the same createBitmap step that produces the bitmap
        // given to both views.
        currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), m, true);
        imageView.setImageBitmap(currentBitmap);
        duplicateView.setImageBitmap(currentBitmap);

        // Forces the zoom view to redraw with the new bitmap.
        imageView.invalidate();
    }

    /**
     * rotationDegrees runs 90, 180, 270, 360 and then starts again at 90. Each call scales the
     * bitmap to cover the frame and turns it by a further 90 degrees whatever the counter holds,
     * so width and height swap every time.
     */
    public void rotateBitmap() {
        currentBitmap = ((BitmapDrawable) duplicateView.getDrawable()).getBitmap();
        if (rotationDegrees == 360) {
            rotationDegrees = 0;
        }
        rotationDegrees = rotationDegrees + 90;
        float widthRatio = frameWidth / currentBitmap.getWidth();
        float heightRatio = frameHeight / currentBitmap.getHeight();
        Matrix m = new Matrix();
        if (widthRatio > heightRatio) {
            m.setScale(widthRatio, widthRatio);
        } else {
            m.setScale(heightRatio, heightRatio);
        }
        // Scaling comes first and the 90-degree turn after it. Example: a 400x300 bitmap in a
        // 300x300 frame gives ratios 0.75 and 1, so it scales by 1 and comes out 300x400.
        m.postRotate(90);
        currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), m, true);
        imageView.setImageBitmap(currentBitmap);
        duplicateView.setImageBitmap(currentBitmap);
    }

    

    /**
     * Shows currentBitmap in imageView, then draws that drawable into a new mutable bitmap at the
     * drawable's intrinsic size. This gives filters a separate copy to work on.
     */
    public void snapshotSource() {
    	imageView.setImageBitmap(currentBitmap);
        Drawable d = imageView.getDrawable();
        sourceBitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), 
        		d.getIntrinsicHeight(), 
        		Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(sourceBitmap);
        d.draw(canvas);
    }

    /**
     * Returns at once; the photo appears later, when onPostExecute runs on the main thread.
     */
    public void loadPhoto() {
        new LoadPhotoTask().execute();
    }

    /**
     * Returns the working bitmap, which does not include filters; the filtered image on screen is
     * held by duplicateView.
     */
    public Bitmap getBitmap() {
        return currentBitmap;
    }

    /**
     * The save runs on a background thread and this waits for it, so the returned path is the new
     * file's, or null when the write failed.
     */
    public String getBitmapPath() {
        try {
            // get() blocks the calling thread until doInBackground ends. When this is called on
            // the main thread, the toast from onPostExecute appears only after this method
            // returns.
            new SaveBitmapTask().execute().get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If waiting throws, whatever savedPath last held is returned.
        return this.savedPath;
    }

    public int getFrameId() {
        return frameId;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stores the size chosen by FrameLayout's own measuring; setMeasuredDimension then sets
        // those same values again.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        setMeasuredDimension(measuredWidth, measuredHeight);

    }


    public void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    class LoadPhotoTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... args) {
            // Runs before the assignment below, so it logs the previous savedPath.
            Log.i("I am", "true" + savedPath);
            // Takes the photo path from the shared PickedPhoto holder; it must already be set when
            // the task starts.
            savedPath = PickedPhoto.getPath();
            // Decoding runs off the main thread; the scaling and view updates wait for
            // onPostExecute.
            return decodeBitmap(savedPath);// Decode selected Photo
        }

        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null bitmap leaves both views unchanged and the picked file in place.
            if (bitmap != null) {					
                currentBitmap = bitmap;
                // Same cover scaling as setBitmap, so setFrameSize must already have run.
                float widthRatio = frameWidth / currentBitmap.getWidth();
                float heightRatio = frameHeight / currentBitmap.getHeight();
                Matrix m = new Matrix();
                if (widthRatio > heightRatio) {
                    m.setScale(widthRatio, widthRatio);
                } else {
                    m.setScale(heightRatio, heightRatio);
                }
                currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), m, true);
                imageView.setImageBitmap(currentBitmap);
                duplicateView.setImageBitmap(currentBitmap);
                // Deletes the picked file after loading, using the path as given and not the
                // resolved one. A content Uri string names no file on disk, so nothing is deleted
                // in that case.
                deleteFile(savedPath);
            }
        }
    }

    class SaveBitmapTask extends AsyncTask<Void, Void, Void> {


        protected Void doInBackground(Void... params) {

            // The mkdirs result is not checked; if the folder cannot be made, the FileOutputStream
            // below throws and path becomes null.
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory().toString() + "/Pictures/CRE_Photo_Editor/Download");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }	

            String path;
            try {
                // The name is precise only to the second, so two saves in the same second write to
                // the same file.
                path = mediaStorageDir.getAbsolutePath() + "/collage_" + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date()) + ".jpg";
            } catch (Exception e) {

                e.printStackTrace();
                path = null;
            }

            FileOutputStream fos = null;
            try {
                // A null path also ends here: the constructor throws, the exception is caught, and
                // path is set to null.
                fos = new FileOutputStream(path);
                Bitmap bitmap = ((BitmapDrawable) duplicateView.getDrawable()).getBitmap();
                // Writes the duplicateView image, which includes filters, flips and rotations, as
                // JPEG at quality 90.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            } catch (Exception e) {

                e.printStackTrace();
                path = null;
            } finally {

                // Set in finally; a failed write leaves it null.
                savedPath = path;
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread once the save is done and shows either the saved path or a
            // failure message.
            Toast.makeText(activity, savedPath != null ? savedPath : "Save Failed", Toast.LENGTH_SHORT).show();
        }
    }

}
