/*
 * Static slot for one Bitmap; the collage editor stores its rendered collage here before swapping
 * fragments.
 */
package roman.collagephotovideo.collage;

import android.graphics.Bitmap;

public class BitmapHolder {

    public static Bitmap sharedBitmap;
}
