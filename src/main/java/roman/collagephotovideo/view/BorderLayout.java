/*
 * A FrameLayout that inflates the border_designlayout resource into itself. Its only constructor
 * is the (Context, AttributeSet) form that the layout inflater calls.
 */
package roman.collagephotovideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import roman.collagephotovideo.R;

public class BorderLayout extends FrameLayout {
	 	public BorderLayout(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        
	        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        inflater.inflate(R.layout.border_designlayout, this, true);
	    }

}
