/*
 * A FrameLayout for the collage bottom bar. Its constructor inflates collage_bottom_bar1 and
 * attaches the result as this view's children.
 */
package roman.collagephotovideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import roman.collagephotovideo.R;

public class Bottom_Bar_Collage extends FrameLayout {
	 
	public Bottom_Bar_Collage(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        
	        LayoutInflater inflater = LayoutInflater.from(context);
	        inflater.inflate(R.layout.collage_bottom_bar1, this, true);
	        
	    }
	

}
