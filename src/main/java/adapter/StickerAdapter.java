/*
 * Supplies a grid or list with one image cell per drawable id from an int array, the same array
 * position giving the cell and the item. With no array given, the twelve stickerIds are used; the
 * protected constructor lets a subclass supply its own array. getView reuses a handed-back cell
 * and only swaps its image.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import roman.collagephotovideo.R;

/**
 * One cell per sticker drawable; list position n shows stickerIds[n].
 */
public class StickerAdapter extends BaseAdapter {
    /**
     * Public, static and mutable: the no-array constructor holds this same array, so writes to it
     * change what every such adapter shows.
     */
    public static int[] stickerIds = {R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3,
            R.drawable.sticker_4, R.drawable.sticker_5, R.drawable.sticker_6, R.drawable.sticker_7,
            R.drawable.sticker_8, R.drawable.sticker_9, R.drawable.sticker_10, R.drawable.sticker_11,
            R.drawable.sticker_12};
    private int[] imageIds;
    private LayoutInflater inflater;

    public StickerAdapter(Context context) {
        this(context, stickerIds);
    }

    /**
     * Keeps the array by reference rather than copying it, so getCount and getView always read its
     * current contents.
     */
    protected StickerAdapter(Context context, int[] imageIds) {
        this.imageIds = imageIds;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return imageIds.length;
    }

    public Object getItem(int position) {
        // Returns the drawable resource id boxed as an Integer, not a view or a bitmap.
        return imageIds[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View child, ViewGroup parent) {
        if (child == null) {
            // A null parent is passed, so the layout's root layout parameters are not applied on
            // inflation.
            child = inflater.inflate(R.layout.sticker_item, null);
        }
        ((ImageView) child.findViewById(R.id.img_sticker)).setImageResource(imageIds[position]);
        return child;
    }
}
