// Stand-in for the photofilters library's SaturationFilter: moves each pixel away from (level > 1) or towards (level < 1) its luminance grey.
package filters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class SaturationFilter implements SubFilter {
	private final float level;

	public SaturationFilter(float level) {
		this.level = level;
	}

	@Override
	public void process(int[] pixels, int width, int height) {
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
			float grey = 0.299f * r + 0.587f * g + 0.114f * b;
			pixels[i] = (p & 0xff000000)
					| SubFilter.clamp(grey + (r - grey) * level) << 16
					| SubFilter.clamp(grey + (g - grey) * level) << 8
					| SubFilter.clamp(grey + (b - grey) * level);
		}
	}
}
