/*
 * Backs the gallery grid with a list of picked photos that addAll replaces as a whole, and tracks
 * which of them are selected through each photo's own selected flag. changeSelection flips one
 * flag, and when multiple pick is off it first clears all the others, so at most one photo stays
 * selected. getSelected and getItemsAt return new lists built from the current photos, and getView
 * loads each thumbnail from the photo's file path.
 */
package app.collage.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import roman.collagephotovideo.R;

/**
 * Gallery grid cells: one thumbnail per device photo, loaded through the ImageLoader.
 */
public class GalleryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * The flags live on these shared PickedPhoto objects, so whoever passes a list to addAll sees
	 * selection changes too.
	 */
	private ArrayList<PickedPhoto> photos = new ArrayList<PickedPhoto>();
	private boolean multiplePick;

	public GalleryAdapter(Context context, ImageLoader imageLoader) {
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
	}

	public void setMultiplePick(boolean multiplePick) {
		this.multiplePick = multiplePick;
	}

	public void addAll(ArrayList<PickedPhoto> files) {
		// Clears before adding, so calling this twice leaves only the second list.
		photos.clear();
		photos.addAll(files);
		notifyDataSetChanged();
	}

	/**
	 * The photos from position on; the first is the one at position.
	 */
	public ArrayList<PickedPhoto> getItemsAt(int position) {
		// Copies the view, so a later addAll does not change the returned list. A position equal
		// to the size gives an empty list, and a larger one throws IndexOutOfBoundsException.
		return new ArrayList<PickedPhoto>(photos.subList(position, photos.size()));
	}

	/**
	 * Toggles the photo's selection. In single pick mode any other selection is cleared first.
	 */
	public void changeSelection(int position) {
		PickedPhoto photo = photos.get(position);
		// In single pick mode, with photo 2 selected, tapping photo 5 clears 2 and selects 5.
		// Tapping 5 again deselects it, leaving nothing selected.
		if (!multiplePick) {
			for (PickedPhoto other : photos) {
				if (other != photo) {
					other.selected = false;
				}
			}
		}
		photo.selected = !photo.selected;
		notifyDataSetChanged();
	}

	public ArrayList<PickedPhoto> getSelected() {
		ArrayList<PickedPhoto> selected = new ArrayList<PickedPhoto>();
		for (PickedPhoto photo : photos) {
			if (photo.selected) {
				selected.add(photo);
			}
		}
		return selected;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gallery_item, null);
		}
		ImageView thumbnail = (ImageView) convertView.findViewById(R.id.imgQueue);
		// Blanks a recycled cell first, so it does not show the previous photo while the new one
		// loads.
		thumbnail.setImageDrawable(null);
		// The loader takes a URI, so the plain path gets the file scheme in front.
		imageLoader.displayImage("file://" + photos.get(position).path, thumbnail);
		return convertView;
	}
}
