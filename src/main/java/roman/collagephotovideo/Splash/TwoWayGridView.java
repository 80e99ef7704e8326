/*
 * Shows the start screen's apps in one horizontally scrolling row, laying them out and scrolling
 * them through HorizontalView. Taps are reported through the TwoWayAdapterView listener type, by
 * wrapping it in the platform AdapterView listener that HorizontalView accepts.
 */
package roman.collagephotovideo.Splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import roman.collagephotovideo.collage.HorizontalView;

/**
 * The start screen's app list: a horizontally scrolling row, laid out and scrolled by
 * HorizontalView.
 */
public class TwoWayGridView extends HorizontalView implements TwoWayAdapterView<ListAdapter> {

	public TwoWayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(final TwoWayAdapterView.OnItemClickListener listener) {
		// The wrapper calls the listener without a null check, so the listener must not be null.
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes this grid as the parent instead of the platform parent, and keeps the
				// view, position and id unchanged.
				listener.onItemClick(TwoWayGridView.this, view, position, id);
			}
		});
	}
}
