/*
 * Draws a stack of bitmaps that the user can move, scale and rotate, and keeps the index of the
 * one last hit. Touch events go to a GestureHandler, which calls back through the Listener
 * methods: findItemAt picks the topmost item under the touch, readTransform loads that item's
 * position, scale and angle into the handler's state, and applyGesture writes the updated state
 * back through placeAt, redrawing only when the placement is accepted. Items draw in list order,
 * so later ones appear above earlier ones.
 */
package roman.collagephotovideo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import roman.collagephotovideo.GestureHandler;

public class CollageViewMaker extends View implements GestureHandler.Listener<CollageViewMaker.CollageItem>{
    /**
     * Index into items of the item last found under a touch, or -1; findItemAt sets it and
     * deleteSelected consumes it.
     */
    public int selectedIndex=-1;
    private ArrayList<CollageItem> items=new ArrayList<CollageItem>();
    private GestureHandler<CollageItem> gestureHandler=new GestureHandler<CollageItem>(this);
    private GestureHandler.TouchState touchTracker=new GestureHandler.TouchState();
    Context context;
    private boolean drawingTouch=false;
    // Bit 1: rotation locked, bit 2: separate X/Y scaling
    private int flags=1;
    private Paint paint =new Paint();
    public CollageViewMaker(Context context) {
        this(context , null);
    }

    public CollageViewMaker(Context context, AttributeSet attrs) {
        this(context , attrs , 0);
    }

    public CollageViewMaker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }
    private void initPaint(Context context){
        paint.setColor(Color.YELLOW);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        this.setBackgroundColor(Color.TRANSPARENT);
        this.context=context;
    }
    private void drawTouches(Canvas canvas) {
        if (touchTracker.isActive()) {
            float[] xs=touchTracker.getXs();
            float[] ys=touchTracker.getYs();
            float[] sizes=touchTracker.getSizes();
            // Only the first two pointers are drawn; the radius grows from 50 px with the pointer
            // size, so size 0.5 gives 90 px.
            int count=Math.min(touchTracker.getCount() , 2);

            for (int i=0; i<count; ++i) {
                canvas.drawCircle(xs[i] , ys[i] , 50 + 80 * sizes[i] , paint);
            }

            if (count == 2) {
                // A line joins the two pointers during a two-finger gesture.
                canvas.drawLine(xs[0] , ys[0] , xs[1] , ys[1] , paint);
            }
        }
    }

    public int deleteSelected(){
        try {
            // With nothing selected this only redraws; the result is the remaining item count
            // either way.
            if (selectedIndex!=-1){
                items.remove(selectedIndex);
                // Cleared because the indices after the removed item shift down by one.
                selectedIndex=-1;
            }
            invalidate();
        }catch (Exception e){
            e.printStackTrace();
            // A failed removal is reported with a toast instead of being thrown to the caller.
            Toast.makeText(getContext() , "Nothing to Delete" , Toast.LENGTH_SHORT).show();
        }
        return items.size();
    }

    public int addImage(Context context, Bitmap bitmap){

        // The new item goes last, so it draws on top and findItemAt finds it first.
        items.add(new CollageItem(bitmap));
        int size = items.size();

        for (int i=0; i<size; ++i) {
            // setBitmap on the newest item builds its drawable and centres it on the placement
            // area at scale 1.
            items.get(size-1).setBitmap(bitmap);
        }

        invalidate();
        return size;
    }

    class CollageItem {
        private float rotation;
        private Drawable drawable;
        private float scaleX , scaleY;
        private float left, top, right, bottom,x , y;
        private int width;
        private int height;
        /**
         * Fixed placement area that placeAt checks bounds against and setBitmap centres on.
         */
        private int screenHeight=1280;
        private int screenWidth=720;
        private Bitmap bitmap;

        public CollageItem(Bitmap bitmap) {
            this.bitmap=bitmap;
        }


        private boolean randomScale=true;

        public void setBitmap(Bitmap unusedBitmap){
            // Builds the drawable from the bitmap stored by the constructor; width and height come
            // from its intrinsic size.
            drawable=new BitmapDrawable(getResources() , bitmap);
            width=drawable.getIntrinsicWidth();
            height=drawable.getIntrinsicHeight();
            if (randomScale) {
                float scale=(float)((float)Math.max(screenWidth , screenHeight) / Math.max(width , height) * Math.random() * 0.3d + 0.2d);
            } else {
                float x=this.x;
                float y=this.y;
                float sx=scaleX;
                float sy=scaleY;
                if (right >= 100 && left > screenWidth - 100) {
                    x=screenWidth - 100;
                }

                if (bottom <= 100 && top > screenHeight - 100) {
                    y=screenHeight - 100;
                }
            }
            // Starts each item at the centre, unscaled and unrotated. Example: a 400x300 bitmap
            // gets left 160, top 490, right 560, bottom 790.
            placeAt(screenWidth / 2 , screenHeight / 2 , 1,1,0);
            Log.i("image", "hello");
        }

        /**
         * Rejects any placement that keeps less than 100 px of the item on the 720x1280 area on
         * some side; the old state is kept and false returned. Example: width 400 at scale 1
         * centred at x = -150 gives right = 50, so it is rejected.
         */
        private boolean placeAt(float x, float y, float sx, float sy, float angle) {
            // Half sizes use integer division before scaling, so an odd width loses half a pixel:
            // 401 at scale 2 gives a half width of 400, not 401.
            float halfWidth=(width / 2) * sx;
            float halfHeight=(height / 2) * sy;
            float left=x - halfWidth;
            float top=y - halfHeight;
            float right=x + halfWidth;
            float bottom=y + halfHeight;

            if (left > screenWidth - 100 || right < 100 || top > screenHeight - 100 || bottom < 100) {
                return false;
            }

            this.x=x;
            this.y=y;
            this.scaleX=sx;
            this.scaleY=sy;
            this.rotation=angle;

            this.left=left;
            this.top=top;
            this.right=right;
            this.bottom=bottom;
            return true;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public float getRotation() {
            return rotation;
        }

        public void draw(Canvas canvas) {
            canvas.save();

            float cx=(right + left) / 2;
            float cy=(bottom + top) / 2;

            drawable.setBounds((int)left , (int)top , (int)right , (int)bottom);
            canvas.translate(cx , cy);
            // Rotation is held in radians and turned into degrees; translating to the centre and
            // back rotates the image about its own middle while the bounds stay axis-aligned.
            canvas.rotate((rotation * 180) / (float)Math.PI);
            canvas.translate(-cx , -cy);
            drawable.draw(canvas);

            canvas.restore();
        }

        /**
         * Hit testing uses the unrotated bounds, so a corner of a turned image can miss while an
         * empty corner of its box can hit.
         */
        public boolean contains(float x, float y) {
            return x >= left && x <= right && y >= top && y <= bottom;
        }

        public boolean transformFrom(GestureHandler.TransformState state) {
            // With bit 2 of flags clear both axes take the uniform scale; with it set, each axis
            // takes its own.
            return placeAt(state.getX() , state.getY() , ((flags & 2) == 0) ? state.getScale() : state.getScaleX() , ((flags & 2) == 0) ? state.getScale() : state.getScaleY() , state.getRotation());
        }

    }


    @Override
    public CollageItem findItemAt(GestureHandler.TouchState touch) {
        float x=touch.getX();
        float y=touch.getY();
        // Searches from the last item down so the topmost drawn item wins; selectedIndex ends at
        // the hit index or -1.
        for (int i=items.size() - 1; i >= 0; --i) {
            CollageItem item=items.get(i);
            if (item.contains(x , y)) {
                selectedIndex=i;
                return item;
            }
            selectedIndex=-1;
        }

        return null;
    }

    @Override
    public void onTouchDown(CollageItem item , GestureHandler.TouchState touch) {
        touchTracker.copyFrom(touch);
        invalidate();
    }

    @Override
    public void readTransform( CollageItem item, GestureHandler.TransformState state) {
        // The uniform scale is seeded with the average of both axes, and the rotation flag passed
        // is bit 1 of flags.
        state.set(item.getX() , item.getY() , (flags & 2) == 0 , (item.getScaleX() + item.getScaleY()) / 2 , (flags & 2) != 0 , item.getScaleX() , item.getScaleY() , (flags & 1) != 0 , item.getRotation());
    }

    @Override
    public boolean applyGesture( CollageItem item, GestureHandler.TransformState state , GestureHandler.TouchState touch) {
        touchTracker.copyFrom(touch);
        // A placement rejected by placeAt leaves the item unchanged and skips the redraw.
        boolean changed = item.transformFrom(state);
        if (changed) {
            invalidate();
        }

        return changed;
    }
    public int getSize(){
        return items.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int count=items.size();

        for (int i=0; i<count; ++i) {

            items.get(i).draw(canvas);
        }

        // Touch markers are drawn above every item, and only while drawingTouch is set.
        if (drawingTouch) {
            drawTouches(canvas);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Every touch goes to the GestureHandler, which calls the Listener methods above.
        return gestureHandler.onTouch(event);
    }
}
