// Stand-in for the photofilters library's curve point: one (x, y) point of a tone curve, both 0..255.
package geometry;

public class CurvePoint {
	public final float x, y;

	public CurvePoint(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
