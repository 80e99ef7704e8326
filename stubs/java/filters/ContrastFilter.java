// Stand-in for the photofilters library's ContrastFilter: scales each channel's distance from 128.
package filters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ContrastFilter implements SubFilter {
	private final float contrast;

	public ContrastFilter(float contrast) {
		this.contrast = contrast;
	}

	@Override
	public void process(int[] pixels, int width, int height) {
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			pixels[i] = (p & 0xff000000)
					| SubFilter.clamp((((p >> 16) & 0xff) - 128) * contrast + 128) << 16
					| SubFilter.clamp((((p >> 8) & 0xff) - 128) * contrast + 128) << 8
					| SubFilter.clamp(((p & 0xff) - 128) * contrast + 128);
		}
	}
}
