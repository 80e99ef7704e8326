// Stand-in for the Facebook Audience Network SDK's NativeAdView: renders a native ad as an empty View.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {

	public enum Type {
		HEIGHT_120
	}

	public static View render(Context context, NativeAd ad, Type type) {
		return new View(context);
	}
}
