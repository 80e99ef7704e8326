/*
 * A FrameLayout that inflates the stroke_layout resource into itself. It declares only the
 * (Context, AttributeSet) constructor that XML inflation uses.
 */
package roman.collagephotovideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import roman.collagephotovideo.R;

public class StrokeLayout extends FrameLayout {
	
	public StrokeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.stroke_layout, this, true);
    }

}
