// Stand-in for the photofilters library's ColorOverlayFilter: adds depth * r, depth * g, depth * b to the channels.
package filters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ColorOverlayFilter implements SubFilter {
	private final float addRed, addGreen, addBlue;

	public ColorOverlayFilter(int depth, float red, float green, float blue) {
		addRed = depth * red;
		addGreen = depth * green;
		addBlue = depth * blue;
	}

	@Override
	public void process(int[] pixels, int width, int height) {
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			pixels[i] = (p & 0xff000000)
					| SubFilter.clamp(((p >> 16) & 0xff) + addRed) << 16
					| SubFilter.clamp(((p >> 8) & 0xff) + addGreen) << 8
					| SubFilter.clamp((p & 0xff) + addBlue);
		}
	}
}
