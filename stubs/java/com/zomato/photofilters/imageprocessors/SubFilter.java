// Stand-in for the photofilters library's sub filter type: one step that rewrites ARGB pixels in place (alpha kept).
package com.zomato.photofilters.imageprocessors;

public interface SubFilter {
	void process(int[] pixels, int width, int height);

	/** Rounds and clamps a channel value to 0..255. */
	static int clamp(float value) {
		return value <= 0 ? 0 : value >= 255 ? 255 : Math.round(value);
	}
}
