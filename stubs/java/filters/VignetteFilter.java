// Stand-in for the photofilters library's VignetteFilter: darkens towards the corners (by alpha/255 at the corners, not at all at the centre).
package filters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class VignetteFilter implements SubFilter {
	private final float strength;

	public VignetteFilter(Context context, int alpha) {
		strength = Math.max(0, Math.min(255, alpha)) / 255f;
	}

	@Override
	public void process(int[] pixels, int width, int height) {
		float cx = (width - 1) / 2f, cy = (height - 1) / 2f;
		for (int y = 0; y < height; y++) {
			float dy = cy > 0 ? (y - cy) / cy : 0;
			for (int x = 0; x < width; x++) {
				float dx = cx > 0 ? (x - cx) / cx : 0;
				// 0 at the centre, 1 at the corners
				float factor = 1 - strength * (dx * dx + dy * dy) / 2;
				int i = y * width + x;
				int p = pixels[i];
				pixels[i] = (p & 0xff000000)
						| SubFilter.clamp(((p >> 16) & 0xff) * factor) << 16
						| SubFilter.clamp(((p >> 8) & 0xff) * factor) << 8
						| SubFilter.clamp((p & 0xff) * factor);
			}
		}
	}
}
