// Stand-in for the Facebook Audience Network SDK's NativeAd: never loads an ad.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
	private AdListener listener;

	public NativeAd(Context context, String placementId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
	}
}
