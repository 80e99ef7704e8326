// Stand-in for the Google Mobile Ads SDK's AdRequest under its short name c_2 (c_2.a is AdRequest.a); a_2 is its builder.
package com.google.android.gms.ads;

public class c_2 extends AdRequest {

	public static class a_2 {
		public a_2 b(String deviceId) {
			return this;
		}

		public c_2 a() {
			return new c_2();
		}
	}
}
