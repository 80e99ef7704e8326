/*
 * Shows a caller-supplied list of drawables in an adapter-backed list, one inflated cell per
 * entry. getView uses the holder pattern: a new cell has its icon ImageView looked up once and
 * stored in the cell's tag, and a recycled cell reads that holder back, so only the drawable
 * changes per position.
 */
package adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import roman.collagephotovideo.R;

/**
 * Shows the list of drawables kept as given, one per cell.
 */
public class DrawableAdapter extends BaseAdapter {
    private static DrawableViewHolder viewHolder;
    private Context context;
    private List<Drawable> drawables;
    private LayoutInflater inflater;

    public DrawableAdapter(Context context, List<Drawable> drawables) {
        this.context = context;
        this.drawables = drawables;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        // The size is read from the list on each call, so the list must not shrink while the view
        // can still ask for old positions, or get(position) throws.
        return this.drawables.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View child, ViewGroup parent) {
        if (child == null) {
            viewHolder = new DrawableViewHolder();
            child = this.inflater.inflate(R.layout.collage_background_list_item, null);
            viewHolder = new DrawableViewHolder();
            viewHolder.image = (ImageView) child.findViewById(R.id.icon);
            child.setTag(viewHolder);
        } else {
            // This works only for cells this adapter inflated, because any other tag fails the
            // cast.
            viewHolder = (DrawableViewHolder) child.getTag();
        }
        viewHolder.image.setImageDrawable(this.drawables.get(position));
        return child;
    }

    private static class DrawableViewHolder {
        ImageView image;
    }
}
