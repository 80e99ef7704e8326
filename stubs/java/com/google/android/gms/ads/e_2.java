// Stand-in for the Google Mobile Ads SDK's AdView under its short name e_2 (a(c_2) is loadAd).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public class e_2 extends AdView {

	public e_2(Context context) {
		super(context);
	}

	public e_2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void a(c_2 request) {
		loadAd(request);
	}
}
