// Stand-in for the Facebook Audience Network SDK's banner AdView: an empty View that never loads an ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

	public AdView(Context context, String placementId, AdSize size) {
		super(context);
	}

	public void loadAd() {
	}

	// No ad, no content: takes no room unless the layout gives it a fixed size.
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		setMeasuredDimension(resolveSize(0, widthSpec), resolveSize(0, heightSpec));
	}
}
