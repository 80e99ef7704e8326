/*
 * A background picker panel with two horizontal lists, one of tile images and one of colours. A
 * tap applies the choice to the collage editor. A tile tap decodes that tile's image, wraps it in
 * a drawable that repeats in both directions and passes it to the fragment in the content frame. A
 * colour tap parses that colour string and passes the int. Both taps act only when the hosting
 * context is the collage main activity.
 */
package roman.collagephotovideo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import adapter.ColorBackgroundAdapter;
import adapter.TileBackgroundAdapter;
import roman.collagephotovideo.collage.HorizontalView;
import roman.collagephotovideo.R;
import roman.collagephotovideo.collage.CollageEditorFragment;
import roman.collagephotovideo.collage.Collage_MainActivity;

public class BGLayout extends FrameLayout {

	HorizontalView tileListView;
	HorizontalView colorListView;

	public BGLayout(final Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.bg_layout, this, true);

		tileListView = (HorizontalView) findViewById(R.id.bgGridView);
		colorListView = (HorizontalView) findViewById(R.id.colorListView);
		colorListView.setAdapter(new ColorBackgroundAdapter(context));

		initLayout();

		tileListView.setAdapter(new TileBackgroundAdapter(context, 60));

		tileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SuppressLint("NewApi")
			@SuppressWarnings("deprecation")
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The tapped position indexes the adapter's static tileImageIds array, so the
				// list's item order must match that array.
				BitmapDrawable drawable = new BitmapDrawable(BitmapFactory.decodeResource(
						getResources(), TileBackgroundAdapter.tileImageIds[position]));
				drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				// The fragment in the content frame is cast to CollageEditorFragment, so a
				// different fragment there throws ClassCastException.
				if (context instanceof Collage_MainActivity) {
					((CollageEditorFragment) ((Collage_MainActivity) context)
							.getSupportFragmentManager().findFragmentById(R.id.content_frame))
							.setGridBackground(drawable);
				}
			}
		});

		colorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				
				if (context instanceof Collage_MainActivity) {
					((CollageEditorFragment) ((Collage_MainActivity) context)
							.getSupportFragmentManager().findFragmentById(R.id.content_frame))
							.setGridBackgroundColor(Color.parseColor(ColorBackgroundAdapter.colorValues[position]));
				}
			}
		});
	}

	private void initLayout() {

	}
	 /**
	  * Returns the default display's width in pixels. If Display.getSize is missing on an older
	  * platform, the NoSuchMethodError is caught and the deprecated getWidth value is used
	  * instead.
	  */
	 @SuppressLint("NewApi")
	    public int getScreenWidth() {
	    	 
	    	Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	    	Point size = new Point();
	    	try {
	    		display.getSize(size);
	    	} catch (java.lang.NoSuchMethodError ignore) {
	    		size.x = display.getWidth();
	    		size.y = display.getHeight();
	    	}
	    	return size.x;
	    }

}
