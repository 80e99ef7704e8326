// Stand-in for the Google Mobile Ads SDK's InterstitialAd under its short name h_2 (a(String) unit id, a(c_2) load, a(a_2) listener).
package com.google.android.gms.ads;

import android.content.Context;

public class h_2 extends InterstitialAd {

	public h_2(Context context) {
		super(context);
	}

	public void a(String adUnitId) {
		setAdUnitId(adUnitId);
	}

	public void a(c_2 request) {
		loadAd(request);
	}

	public void a(a_2 listener) {
		setAdListener(listener);
	}
}
