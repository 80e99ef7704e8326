package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import roman.collagephotovideo.R;

/**
 * Grid adapter over a fixed list of tile drawables. getItem and getItemId both return the position
 * itself.
 */
public class TileBackgroundAdapter extends BaseAdapter {
    /**
     * Filled once by the static block below. Adapter position n shows entry n, so reordering
     * entries changes which tile a stored index refers to.
     */
    public static Integer[] tileImageIds;
    private Context context;
    LayoutInflater inflater;
    private int selectedIndex;

    public TileBackgroundAdapter(Context context, int selectedTile) {
        this.context = context;
        this.selectedIndex = selectedTile;
        // Created once here and reused for every row that has to be inflated.
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return tileImageIds.length;
    }

    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * A recycled row brings its holder in the tag. Only a null child is inflated and looked up
     * with findViewById.
     */
    public View getView(int position, View child, ViewGroup parent) {
        TileViewHolder viewHolder;
        if (child == null) {
            viewHolder = new TileViewHolder();
            child = this.inflater.inflate(R.layout.collage_background_list_item, null);
            viewHolder = new TileViewHolder();
            viewHolder.image = (ImageView) child.findViewById(com.facebook.ads.R.id.icon);
            child.setTag(viewHolder);
        } else {
            viewHolder = (TileViewHolder) child.getTag();
        }
        viewHolder.image.setImageResource(tileImageIds[position].intValue());
        // FIT_XY stretches each tile to the cell bounds whatever its own aspect ratio.
        viewHolder.image.setScaleType(ScaleType.FIT_XY);
        return child;
    }

    private static class TileViewHolder {
        ImageView image;
    }

    static {
        // 26 slots, indices 0 to 25, each filled below. A slot left unassigned stays null, and
        // getView would throw when unboxing it with intValue().
        Integer[] numArr = new Integer[26];
        numArr[0] = Integer.valueOf(R.drawable.tile_1);
        numArr[1] = Integer.valueOf(R.drawable.tile_2);
        numArr[2] = Integer.valueOf(R.drawable.tile_3);
        numArr[3] = Integer.valueOf(R.drawable.tile_4);
        numArr[4] = Integer.valueOf(R.drawable.tile_5);
        numArr[5] = Integer.valueOf(R.drawable.tile_6);
        numArr[6] = Integer.valueOf(R.drawable.tile_7);
        numArr[7] = Integer.valueOf(R.drawable.tile_8);
        numArr[8] = Integer.valueOf(R.drawable.tile_9);
        numArr[9] = Integer.valueOf(R.drawable.tile_10);
        numArr[10] = Integer.valueOf(R.drawable.tile_11);
        numArr[11] = Integer.valueOf(R.drawable.tile_12);
        numArr[12] = Integer.valueOf(R.drawable.tile_16);
        numArr[13] = Integer.valueOf(R.drawable.tile_17);
        numArr[14] = Integer.valueOf(R.drawable.tile_18);
        numArr[15] = Integer.valueOf(R.drawable.tile_20);
        numArr[16] = Integer.valueOf(R.drawable.tile_21);
        numArr[17] = Integer.valueOf(R.drawable.tile_22);
        numArr[18] = Integer.valueOf(R.drawable.tile_44);
        numArr[19] = Integer.valueOf(R.drawable.tile_45);
        numArr[20] = Integer.valueOf(R.drawable.tile_46);
        numArr[21] = Integer.valueOf(R.drawable.tile_47);
        numArr[22] = Integer.valueOf(R.drawable.tile_40);
        numArr[23] = Integer.valueOf(R.drawable.tile_41);
        numArr[24] = Integer.valueOf(R.drawable.tile_42);
        numArr[25] = Integer.valueOf(R.drawable.tile_43);
        tileImageIds = numArr;
    }
}
