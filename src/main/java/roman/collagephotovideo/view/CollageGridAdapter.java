package roman.collagephotovideo.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.collage.fragment.TextStickerFragment;

import roman.collagephotovideo.R;

/**
 * One grid cell per font in TextStickerFragment.fontList, each showing the same label in that
 * font.
 */
public class CollageGridAdapter extends BaseAdapter {

	Context context;

	// Constructor
	public CollageGridAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return TextStickerFragment.fontList.size();
	}

	@Override
	public Object getItem(int position) {

		// The item is the position itself; there is no separate data object.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Create View
		View row = convertView;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The text is set when a row is first inflated; a recycled convertView keeps it and gets
		// the typeface of its new position.
		if (row == null) {
			View view = new View(context);
			// inflate the grid cell layout
			row = inflater.inflate(R.layout.grid_single, null);

			// set value into textview
			TextView textView = (TextView) row.findViewById(R.id.grid_text);
			textView.setText("Collage View");
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.WHITE);

		}
		((TextView) row.findViewById(R.id.grid_text)).setTypeface(TextStickerFragment.fontList.get(position));
		return row;
	}
}
