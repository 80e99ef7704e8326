package roman.collagephotovideo.Splash;

import android.view.View;

/**
 * An adapter view that reports taps with itself as the parent.
 */
public interface TwoWayAdapterView<T> {

	interface OnItemClickListener {
		void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id);
	}
}
