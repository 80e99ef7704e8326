/*
 * Lists 26 tiling background images by drawable resource ID, one inflated cell per position.
 * getView reuses cells through a holder kept in each cell's tag, so the icon ImageView is looked
 * up once per cell, then sets the tile for the current position. getItem and getItemId both return
 * the position itself, so a click handler can index tileImageIds with the value it receives.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import roman.collagephotovideo.R;

public class TileBackgroundAdapter extends BaseAdapter {
    /**
     * Public and static, filled once when the class loads. getCount and getView both read it, so
     * its length sets how many cells appear.
     */
    public static Integer[] tileImageIds;
    private Context context;
    LayoutInflater inflater;
    private int selectedIndex;

    public TileBackgroundAdapter(Context context, int selectedTile) {
        this.context = context;
        this.selectedIndex = selectedTile;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return tileImageIds.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View child, ViewGroup parent) {
        TileViewHolder viewHolder;
        if (child == null) {
            viewHolder = new TileViewHolder();
            child = this.inflater.inflate(R.layout.collage_background_list_item, null);
            viewHolder = new TileViewHolder();
            viewHolder.image = (ImageView) child.findViewById(R.id.icon);
            child.setTag(viewHolder);
        } else {
            viewHolder = (TileViewHolder) child.getTag();
        }
        // This is set on every call, new or recycled, so a reused cell never keeps the tile of its
        // previous position.
        viewHolder.image.setImageResource(tileImageIds[position].intValue());
        // FIT_XY scales each side on its own, so a tile that is not the icon's shape is stretched
        // rather than cropped.
        viewHolder.image.setScaleType(ScaleType.FIT_XY);
        return child;
    }

    private static class TileViewHolder {
        ImageView image;
    }

    static {
        // The resource numbers skip some values (13 to 15, 19, and 23 to 39) and put 44 to 47
        // before 40 to 43. Cell order follows the array index, not the number in the name.
        tileImageIds = new Integer[26];
        tileImageIds[0] = R.drawable.tile_1;
        tileImageIds[1] = R.drawable.tile_2;
        tileImageIds[2] = R.drawable.tile_3;
        tileImageIds[3] = R.drawable.tile_4;
        tileImageIds[4] = R.drawable.tile_5;
        tileImageIds[5] = R.drawable.tile_6;
        tileImageIds[6] = R.drawable.tile_7;
        tileImageIds[7] = R.drawable.tile_8;
        tileImageIds[8] = R.drawable.tile_9;
        tileImageIds[9] = R.drawable.tile_10;
        tileImageIds[10] = R.drawable.tile_11;
        tileImageIds[11] = R.drawable.tile_12;
        tileImageIds[12] = R.drawable.tile_16;
        tileImageIds[13] = R.drawable.tile_17;
        tileImageIds[14] = R.drawable.tile_18;
        tileImageIds[15] = R.drawable.tile_20;
        tileImageIds[16] = R.drawable.tile_21;
        tileImageIds[17] = R.drawable.tile_22;
        tileImageIds[18] = R.drawable.tile_44;
        tileImageIds[19] = R.drawable.tile_45;
        tileImageIds[20] = R.drawable.tile_46;
        tileImageIds[21] = R.drawable.tile_47;
        tileImageIds[22] = R.drawable.tile_40;
        tileImageIds[23] = R.drawable.tile_41;
        tileImageIds[24] = R.drawable.tile_42;
        tileImageIds[25] = R.drawable.tile_43;
    }
}
