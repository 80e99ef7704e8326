// Stand-in for the Google Mobile Ads SDK's AdSize under its short name d_2 (d_2.g is AdSize.g).
package com.google.android.gms.ads;

public class d_2 extends AdSize {
}
