/*
 * A panel listing collage layout choices that match the number of photos picked. Built inside the
 * collage main activity, it reads the count of selected image paths and calls setupUI. setupUI
 * picks one of four fixed lists of raw resource ids for counts 2 to 5. loadStyles then turns each
 * id into a drawable and sets a new adapter on the horizontal list.
 */
package roman.collagephotovideo.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import adapter.DrawableAdapter;

import java.util.ArrayList;
import java.util.List;

import roman.collagephotovideo.collage.HorizontalView;
import roman.collagephotovideo.R;
import roman.collagephotovideo.collage.Collage_MainActivity;

public class StyleLayout extends FrameLayout {

	private List<Drawable> drawables;
    private DrawableAdapter styleAdapter;

    /**
     * Drawables are built in this array order, so list order follows the order of ids here. This
     * array holds 8 ids for two photos.
     */
    int[] styles2Ids = new int[] { R.raw.g2_1, R.raw.g2_2, R.raw.g2_3,
			R.raw.g2_4, R.raw.g2_5, R.raw.g2_6, R.raw.g2_2l, R.raw.g2_2lx };

	/**
	 * For three photos this array holds 20 ids; the four-photo array also holds 20 and the
	 * five-photo array holds 18.
	 */
	int[] styles3Ids = new int[] { R.raw.g3_4,  R.raw.g3_4x,
			R.raw.g3_4y, R.raw.g3_4z, R.raw.g3_5, R.raw.g3_5x,
			R.raw.g3_5y, R.raw.g3_6, R.raw.g3_6x, R.raw.g3_6y,
			R.raw.g3_6z, R.raw.g3_1, R.raw.g3_2, R.raw.g3_3,
			R.raw.g3_3x, R.raw.g3_3y, R.raw.g3_3z, R.raw.g3_2l,
			R.raw.g3_3l, R.raw.g3_3lx };

	int[] styles4Ids = new int[] { R.raw.g4_1, R.raw.g4_2, 
			R.raw.g4_2x, R.raw.g4_2y, R.raw.g4_2z, R.raw.g4_3,
			R.raw.g4_3x, R.raw.g4_4, R.raw.g4_4x, R.raw.g4_4y,
			R.raw.g4_5, R.raw.g4_7, R.raw.g4_7x, R.raw.g4_8,
			R.raw.g4_9, R.raw.g4_10, R.raw.g4_2l, R.raw.g4_2lx,
			R.raw.g4_3l, R.raw.g4_3lx };

	int[] styles5Ids = new int[] { R.raw.g5_2, R.raw.g5_2x, R.raw.g5_3, R.raw.g5_4,
			R.raw.g5_5, R.raw.g5_6, R.raw.g5_7, R.raw.g5_7x,
			R.raw.g5_8, R.raw.g5_9, R.raw.g5_9x, R.raw.g5_10,
			R.raw.g5_10x, R.raw.g5_11x, R.raw.g5_12, R.raw.g5_13,
			R.raw.g5_2l, R.raw.g5_2lx };
	
	private HorizontalView styleListView;

	public StyleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.style_layout, this, true);
        
        styleListView = (HorizontalView) findViewById(R.id.styleListView);

        // setupUI runs here only when the context is the collage main activity. In any other
        // context the list has no adapter until setupUI is called.
        if (context instanceof Collage_MainActivity) {
        	int photoCount = Collage_MainActivity.selectedImagePaths.size();
			setupUI(photoCount);
		}
		
	}
	
	/**
	 * Each call replaces both the drawable list and the adapter, so calling setupUI again swaps
	 * the styles shown.
	 */
	private void loadStyles(int[] styleIds) {
		drawables = new ArrayList<Drawable>();
		
		for (int id : styleIds) {
			// Each raw resource is loaded through Resources.getDrawable, so every listed id must
			// hold data that can be read as a drawable.
			drawables.add(this.getResources().getDrawable(id));
		}
		styleAdapter = new DrawableAdapter(this.getContext(), drawables);
		styleListView.setAdapter(styleAdapter);
	}

    /**
     * Public, so it can be called again with a new count. For example, a count of 3 loads the 20
     * ids of styles3Ids.
     */
    public void setupUI(int photoCount) {
		switch (photoCount) {
		case 2:
			loadStyles(styles2Ids);
			break;

		case 3:
			loadStyles(styles3Ids);
			break;

		case 4:
			loadStyles(styles4Ids);
			break;

		case 5:
			loadStyles(styles5Ids);
			break;
		// Counts outside 2 to 5, such as 1 or 6, end here and keep whatever adapter was set
		// before, if any.
		default:
			break;
		}
	}
	

}
