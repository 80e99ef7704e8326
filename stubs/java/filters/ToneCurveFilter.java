// Stand-in for the photofilters library's ToneCurveFilter: maps channels through curves drawn as straight lines between the given points.
package filters;

import com.zomato.photofilters.imageprocessors.SubFilter;

import geometry.CurvePoint;

import java.util.Arrays;
import java.util.Comparator;

public class ToneCurveFilter implements SubFilter {
	private final int[] rgb, red, green, blue;

	/** rgb applies to all three channels, then red, green and blue each to its own; null means none. */
	public ToneCurveFilter(CurvePoint[] rgb, CurvePoint[] red, CurvePoint[] green, CurvePoint[] blue) {
		this.rgb = lookup(rgb);
		this.red = lookup(red);
		this.green = lookup(green);
		this.blue = lookup(blue);
	}

	/** 256-entry table through the points (sorted by x), flat beyond the first and last; null for no points. */
	private static int[] lookup(CurvePoint[] points) {
		if (points == null || points.length == 0) {
			return null;
		}
		CurvePoint[] sorted = points.clone();
		Arrays.sort(sorted, new Comparator<CurvePoint>() {
			@Override
			public int compare(CurvePoint a, CurvePoint b) {
				return Float.compare(a.x, b.x);
			}
		});
		int[] table = new int[256];
		int k = 0;
		for (int i = 0; i < 256; i++) {
			while (k < sorted.length - 1 && sorted[k + 1].x <= i) {
				k++;
			}
			CurvePoint p = sorted[k];
			float y = p.y;
			if (i > p.x && k < sorted.length - 1) {
				CurvePoint q = sorted[k + 1];
				y = p.y + (q.y - p.y) * (i - p.x) / (q.x - p.x);
			}
			table[i] = SubFilter.clamp(y);
		}
		return table;
	}

	@Override
	public void process(int[] pixels, int width, int height) {
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
			if (rgb != null) {
				r = rgb[r];
				g = rgb[g];
				b = rgb[b];
			}
			if (red != null) {
				r = red[r];
			}
			if (green != null) {
				g = green[g];
			}
			if (blue != null) {
				b = blue[b];
			}
			pixels[i] = (p & 0xff000000) | r << 16 | g << 8 | b;
		}
	}
}
