// Stand-in for the photofilters library's Filter: runs its sub filters, in the order added, over a copy of a bitmap's pixels.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Filter {
	private final List<SubFilter> subFilters = new ArrayList<SubFilter>();

	public void addSubFilter(SubFilter subFilter) {
		subFilters.add(subFilter);
	}

	/** Returns a new mutable ARGB_8888 bitmap; the input is left untouched. */
	public Bitmap processFilter(Bitmap input) {
		int width = input.getWidth();
		int height = input.getHeight();
		int[] pixels = new int[width * height];
		input.getPixels(pixels, 0, width, 0, 0, width, height);
		for (SubFilter subFilter : subFilters) {
			subFilter.process(pixels, width, height);
		}
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		output.setPixels(pixels, 0, width, 0, 0, width, height);
		return output;
	}
}
