package app.collage.fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.io.IOException;

import roman.collagephotovideo.BitmapHelper;

/**
 * Decodes an image from a path or content URI, downscaled toward 612 wide by 816 high and rotated
 * by its EXIF orientation.
 */
public class PhotoScaleFragment extends Fragment {

    /**
     * If the resolver returns a cursor, the DATA column of its first row is used, or null when it
     * has no row or no such column. Otherwise the URI's own path part is used.
     */
    private String resolvePath ( String path ) {
        Uri uri = Uri.parse(path);
        ContentResolver cr = getActivity().getContentResolver();
        Cursor cursor = cr.query( uri , null , null , null , null );
        if ( cursor == null ) {
            path = uri.getPath();
        } else {
            int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
            path = cursor.moveToFirst() && index >= 0 ? cursor.getString( index ) : null;
            cursor.close();
        }
        return path;
    }


    public Bitmap decodeScaled(String path) {
        /* Resolve a content URI to a file path; keep the given string if none is found. */
        String resolved = resolvePath(path);
        if (resolved != null) {
            path = resolved;
        }
        /* Constants for scaling. */
        final int MAX_HEIGHT = 816;
        final int MAX_WIDTH = 612;
        /* Read only the image bounds first. */
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        int height = options.outHeight;
        int width = options.outWidth;
        final float PORTRAIT = (float)3/(float)4;
        float ratio = (float) width / height;
        /* Determine the target size for the image, keeping the same aspect ratio. */
        if (height > MAX_HEIGHT || width > MAX_WIDTH) {
            if (ratio < PORTRAIT) {
                height = MAX_HEIGHT;
                width = (int) (options.outWidth * ((float)MAX_HEIGHT / (float)options.outHeight));
            } else if (ratio > PORTRAIT) {
                height = (int) ((float) MAX_WIDTH / options.outWidth * options.outHeight);
                width = MAX_WIDTH;
            } else {
                height = MAX_HEIGHT;
                width = MAX_WIDTH;
            }
        }

        /* Pick an inSampleSize to keep memory consumption down. */
        new BitmapHelper(getActivity());
        // At this point options still carries the bounds read above.
        options.inSampleSize = BitmapHelper.computeSampleSize(options, width, height);

        /* Decode bitmap with inSampleSize set */
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPurgeable=true;
        options.inInputShareable=true;
        options.inTempStorage = new byte[16 * 1024];
        try {
            decoded = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError o) {
            o.printStackTrace();
        }

        Bitmap scaledBitmap = null;
        try {
            scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError o) {
            o.printStackTrace();
        }
        /* Use a matrix + canvas to get the final scaled bitmap. */
        float ratioX = width / (float)options.outWidth;
        float ratioY = height / (float)options.outHeight;
        float middleX = width / 2.0f;
        float middleY = height / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // The bitmap is centred on the pivot used by the scale, so after scaling it fills the
        // target.
        canvas.drawBitmap(decoded, middleX - decoded.getWidth() / 2, middleY - decoded.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        /* Check if the image is rotated or not */
        try {
            // EXIF is read from the resolved file path. An IOException leaves the unrotated bitmap
            // as the result. Orientations other than 90, 180 and 270, including mirrored ones, get
            // the identity matrix.
            ExifInterface exif = new ExifInterface(path);
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Log.d("EXIF", "Exif: " + exifOrientation);
            Matrix matrix = new Matrix();
            if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
                Log.d("EXIF", "Exif: " + exifOrientation);
            } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
                Log.d("EXIF", "Exif: " + exifOrientation);
            } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
                Log.d("EXIF", "Exif: " + exifOrientation);
            }
            // For 90 and 270 degrees, the result's width and height are swapped relative to the
            // target.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return scaledBitmap;
    }

}
