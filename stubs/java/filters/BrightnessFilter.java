// Stand-in for the photofilters library's BrightnessFilter: adds one amount to every channel.
package filters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class BrightnessFilter implements SubFilter {
	private final int brightness;

	public BrightnessFilter(int brightness) {
		this.brightness = brightness;
	}

	@Override
	public void process(int[] pixels, int width, int height) {
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			pixels[i] = (p & 0xff000000)
					| SubFilter.clamp(((p >> 16) & 0xff) + brightness) << 16
					| SubFilter.clamp(((p >> 8) & 0xff) + brightness) << 8
					| SubFilter.clamp((p & 0xff) + brightness);
		}
	}
}
