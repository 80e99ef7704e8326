/*
 * A FrameLayout that, as it is built, inflates the alighnment_layout resource and attaches the
 * inflated views as its own children.
 */
package roman.collagephotovideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import roman.collagephotovideo.R;

public class AlighnmentLayout extends FrameLayout {
	public AlighnmentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.alighnment_layout, this, true);
	}
}
