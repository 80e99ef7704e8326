// Stand-in for the Google Mobile Ads SDK's NativeExpressAdView: an empty View for layouts that never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeExpressAdView extends View {

	public NativeExpressAdView(Context context) {
		super(context);
	}

	public NativeExpressAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}

	// No ad, no content: takes no room unless the layout gives it a fixed size.
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		setMeasuredDimension(resolveSize(0, widthSpec), resolveSize(0, heightSpec));
	}
}
