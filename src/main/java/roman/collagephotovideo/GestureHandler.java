package roman.collagephotovideo;

import android.view.MotionEvent;

/**
 * Turns touch events into moves of one item: one finger drags the item found under it, two
 * fingers also scale it by the change of their distance and turn it by the change of their angle.
 * The listener finds the item, seeds the starting state and applies each new state.
 */
public class GestureHandler<T> {

	public interface Listener<T> {
		T findItemAt(TouchState touch);

		void onTouchDown(T item, TouchState touch);

		void readTransform(T item, TransformState state);

		boolean applyGesture(T item, TransformState state, TouchState touch);
	}

	private static final int MAX_TOUCHES = 2;

	private Listener<T> listener;
	private T item;
	private TouchState touch = new TouchState();
	private TouchState startTouch = new TouchState();
	private TransformState startState = new TransformState();
	private TransformState state = new TransformState();

	public GestureHandler(Listener<T> listener) {
		this.listener = listener;
	}

	public boolean onTouch(MotionEvent event) {
		int action = event.getActionMasked();
		touch.readFrom(event, action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			item = listener.findItemAt(touch);
			listener.onTouchDown(item, touch);
			anchor();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// A finger joined or left: restart from where the item is now, with the fingers that
			// stay down, so the item does not jump.
			if (action == MotionEvent.ACTION_POINTER_UP) {
				touch.dropPointer(event.getActionIndex());
			}
			anchor();
			break;
		case MotionEvent.ACTION_MOVE:
			if (item != null) {
				move();
			}
			break;
		default:
			item = null;
			break;
		}
		return true;
	}

	private void anchor() {
		startTouch.copyFrom(touch);
		if (item != null) {
			listener.readTransform(item, startState);
		}
	}

	private void move() {
		float x = startState.x + touch.getMidX() - startTouch.getMidX();
		float y = startState.y + touch.getMidY() - startTouch.getMidY();
		float scale = startState.scale;
		float scaleX = startState.scaleX;
		float scaleY = startState.scaleY;
		float rotation = startState.rotation;
		if (touch.getCount() >= 2 && startTouch.getCount() >= 2) {
			if (startState.uniformScale && startTouch.getDistance() > 0) {
				scale = startState.scale * touch.getDistance() / startTouch.getDistance();
			}
			if (startState.separateScale) {
				if (startTouch.getSpanX() > 0) {
					scaleX = startState.scaleX * touch.getSpanX() / startTouch.getSpanX();
				}
				if (startTouch.getSpanY() > 0) {
					scaleY = startState.scaleY * touch.getSpanY() / startTouch.getSpanY();
				}
			}
			if (!startState.rotationLocked) {
				rotation = startState.rotation + touch.getAngle() - startTouch.getAngle();
			}
		}
		state.set(x, y, startState.uniformScale, scale, startState.separateScale, scaleX, scaleY,
				startState.rotationLocked, rotation);
		listener.applyGesture(item, state, touch);
	}

	/**
	 * Positions and sizes of up to two fingers.
	 */
	public static class TouchState {
		private float[] xs = new float[MAX_TOUCHES];
		private float[] ys = new float[MAX_TOUCHES];
		private float[] sizes = new float[MAX_TOUCHES];
		private int count;
		private boolean active;

		void readFrom(MotionEvent event, boolean down) {
			count = Math.min(event.getPointerCount(), MAX_TOUCHES);
			for (int i = 0; i < count; i++) {
				xs[i] = event.getX(i);
				ys[i] = event.getY(i);
				sizes[i] = event.getSize(i);
			}
			active = down;
		}

		void dropPointer(int index) {
			if (index < count) {
				for (int i = index; i < count - 1; i++) {
					xs[i] = xs[i + 1];
					ys[i] = ys[i + 1];
					sizes[i] = sizes[i + 1];
				}
				count--;
			}
		}

		public void copyFrom(TouchState other) {
			System.arraycopy(other.xs, 0, xs, 0, MAX_TOUCHES);
			System.arraycopy(other.ys, 0, ys, 0, MAX_TOUCHES);
			System.arraycopy(other.sizes, 0, sizes, 0, MAX_TOUCHES);
			count = other.count;
			active = other.active;
		}

		public boolean isActive() {
			return active;
		}

		public float[] getXs() {
			return xs;
		}

		public float[] getYs() {
			return ys;
		}

		public float[] getSizes() {
			return sizes;
		}

		public int getCount() {
			return count;
		}

		public float getX() {
			return xs[0];
		}

		public float getY() {
			return ys[0];
		}

		float getMidX() {
			return count >= 2 ? (xs[0] + xs[1]) / 2 : xs[0];
		}

		float getMidY() {
			return count >= 2 ? (ys[0] + ys[1]) / 2 : ys[0];
		}

		float getSpanX() {
			return Math.abs(xs[1] - xs[0]);
		}

		float getSpanY() {
			return Math.abs(ys[1] - ys[0]);
		}

		float getDistance() {
			return (float) Math.hypot(xs[1] - xs[0], ys[1] - ys[0]);
		}

		/**
		 * Angle of the line from the first finger to the second, in radians.
		 */
		float getAngle() {
			return (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]);
		}
	}

	/**
	 * Centre, scale and rotation (radians) of an item, with the rules for changing them.
	 */
	public static class TransformState {
		private float x, y, scale = 1, scaleX = 1, scaleY = 1, rotation;
		private boolean uniformScale, separateScale, rotationLocked;

		public void set(float x, float y, boolean uniformScale, float scale, boolean separateScale,
				float scaleX, float scaleY, boolean rotationLocked, float rotation) {
			this.x = x;
			this.y = y;
			this.uniformScale = uniformScale;
			this.scale = scale;
			this.separateScale = separateScale;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.rotationLocked = rotationLocked;
			this.rotation = rotation;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		public float getScale() {
			return scale;
		}

		public float getScaleX() {
			return scaleX;
		}

		public float getScaleY() {
			return scaleY;
		}

		public float getRotation() {
			return rotation;
		}
	}
}
