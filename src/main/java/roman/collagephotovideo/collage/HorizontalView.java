/*
 * Lays out adapter items in a horizontal row and scrolls them with drags and flings, keeping
 * attached only the children that overlap the visible width. Touches go to a GestureDetector whose
 * listener changes scrollPosition or starts the Scroller, then asks for a layout. onLayout turns
 * the change into an offset, recycles children that leave the view, adds adapter views at either
 * end, and positions the children in a row. leftIndex, rightIndex and leftEdge record which
 * adapter positions are attached and where the first child starts, and every layout pass updates
 * them together.
 */
package roman.collagephotovideo.collage;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

public class HorizontalView extends AdapterView {

	protected Scroller scroller;
	protected ListAdapter adapter;
	public boolean scrollable = true;
	private boolean dataChanged = false;
	private AdapterView.OnItemClickListener onItemClickListener;

	private GestureDetector gestureDetector;
	private int leftEdge = 0;
	/**
	 * Adapter position just before the first attached child, so child i shows position leftIndex +
	 * 1 + i; -1 means position 0 is first.
	 */
	private int leftIndex = -1;
	/**
	 * Furthest allowed scroll offset; it stays unbounded until the last adapter item has been
	 * measured.
	 */
	private int maxScroll = Integer.MAX_VALUE;
	protected int scrollPosition;
	protected int lastScrollPosition;

    /**
     * onChanged keeps the scroll offset and lets onLayout rebuild the children; onInvalidated
     * discards the offset and starts again from the first item.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            synchronized(HorizontalView.this) {
                dataChanged = true;
            }
            invalidate();
			requestLayout();
        }

        @Override
        public void onInvalidated() {
            resetView();
            invalidate();
            requestLayout();
        }
    };

	private AdapterView.OnItemSelectedListener onItemSelectedListener;

	private OnItemLongClickListener onItemLongClickListener;

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        // Both the child bounds and the event use screen coordinates, so the test holds wherever
        // this view sits on screen.
        private boolean isTouchOnView(MotionEvent e, View child) {
			Rect viewRect = new Rect();
			int[] childPosition = new int[2];
			child.getLocationOnScreen(childPosition);
			int left = childPosition[0];
			int right = left + child.getWidth();
			int top = childPosition[1];
			int bottom = top + child.getHeight();
			viewRect.set(left, top, right, bottom);
			return  viewRect.contains((int)e.getRawX(), (int)e.getRawY());
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return HorizontalView.this.onTouchDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return HorizontalView.this.handleFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            synchronized(HorizontalView.this) {
                scrollPosition += (int)distanceX;
            }
            requestLayout();
            return true;
        }

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// A tap over a child reports the adapter position leftIndex + 1 + i to the click and
			// selection listeners; a tap between children reports nothing.
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (isTouchOnView(e, child)) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(HorizontalView.this, child, leftIndex + 1 + i, adapter.getItemId(leftIndex + 1 + i));
					}
					if (onItemSelectedListener != null) {
						onItemSelectedListener.onItemSelected(HorizontalView.this, child, leftIndex + 1 + i, adapter.getItemId(leftIndex + 1 + i));
					}

					break;
				}
			}
            return true;
        }

        @Override
		public void onLongPress(MotionEvent e) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (isTouchOnView(e, child)) {
					if (onItemLongClickListener != null) {
						onItemLongClickListener.onItemLongClick(HorizontalView.this, child, leftIndex + 1 + i, adapter.getItemId(leftIndex + 1 + i));
					}
					break;
				}
			}
		}
    };

	public HorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs);
                
        reset();
	}
    
    /**
     * Puts the indexes and offsets back to an unscrolled, empty state with fresh Scroller and
     * GestureDetector instances; attached children are left alone.
     */
    private synchronized void reset() {
        leftIndex = -1;
        rightIndex = 0;
        leftEdge = 0;
        lastScrollPosition = 0;
        scrollPosition = 0;
        maxScroll = Integer.MAX_VALUE;
        scroller = new Scroller(getContext());
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

	/**
	 * The right end is filled first from the last child's right edge, then the left end from the
	 * first child's left edge; with no children both start at 0.
	 */
	private void fillViews(int delta) {
		View lastChild = getChildAt(getChildCount() -1);
        int rightEdge = 0;
        if (lastChild != null) {
            rightEdge = lastChild.getRight();
        }
		fillRight(rightEdge, delta );
        View firstChild = getChildAt(0);
        int leftEdge = 0;
        if (firstChild != null) {
        	leftEdge = firstChild.getLeft();
        }
        fillLeft(leftEdge, delta);   
	}
	
	/**
	 * Adapter position of the next item to attach after the last child.
	 */
	private int rightIndex = 0;
	
	private Queue<View> recycler = new LinkedList<View>();


	/**
	 * Children that the shift by delta takes past either edge go to the recycler, so only the
	 * items in view stay attached.
	 */
	private void removeNonVisibleItems(int delta) {
		View child = getChildAt(0);
		// leftEdge grows by each removed width so the remaining children keep their positions when
		// shiftChildren lays them out again.
		while (child != null && child.getRight() + delta <= 0) {
			leftEdge += child.getMeasuredWidth();
			recycler.offer(child);
			removeViewInLayout(child);
			leftIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + delta >= getWidth()) {
			recycler.offer(child);
			removeViewInLayout(child);
			rightIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void fillRight(int rightEdge, int delta) {
		// Adds views until the row, shifted by delta, reaches the right border or the adapter runs
		// out; recycled views are offered back to getView.
		while ( rightEdge + delta < getWidth() && rightIndex < adapter.getCount()) {  
			View view = adapter.getView(rightIndex, recycler.poll(), this);
			addAndMeasureChild(view, -1);
			rightEdge += view.getMeasuredWidth();
			if (rightIndex == adapter.getCount()-1) {
				// With width 400, lastScrollPosition 0 and a last item ending at x 1000, maxScroll
				// is 600; content narrower than the view clamps it to 0.
				maxScroll = lastScrollPosition + rightEdge - getWidth();
			}
			if (maxScroll < 0) {
				maxScroll = 0;
			}
			rightIndex++;
		}		
	}
	
	private void fillLeft(int leftEdge, int delta) {
		// Adds earlier items at index 0 while the first child's shifted left edge is still inside
		// the view, moving leftEdge left by each width.
		while (leftEdge + delta > 0 && leftIndex >=0) {
			View view = adapter.getView(leftIndex, recycler.poll(), this);
			addAndMeasureChild(view, 0);
			leftEdge -= view.getMeasuredWidth();
			leftIndex--;
			this.leftEdge -= view.getMeasuredWidth();
		}		
	}

	private void addAndMeasureChild(View child, int viewPos) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        
		addViewInLayout(child, viewPos, params, true);
		// Each child may be at most as wide and tall as this view; its measured size then sets its
		// slot in the row.
		child.measure(
				MeasureSpec.makeMeasureSpec(this.getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(this.getHeight(), MeasureSpec.AT_MOST)
				);
	}

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View getSelectedView() {
        return null;
    }

	private synchronized void resetView() {
        reset();
		removeAllViewsInLayout();
		requestLayout();
	}

	/**
	 * leftEdge moves by delta, then the children are placed one after another from it at the top,
	 * each at its measured size.
	 */
	private void shiftChildren(int delta) {
		if (getChildCount() > 0) {
			leftEdge += delta;
			int childLeftEdge = leftEdge;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(childLeftEdge, 0, childLeftEdge + childWidth, child.getMeasuredHeight());
				childLeftEdge += childWidth;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The non-short-circuit OR sends every event to the gesture detector even when a child has
		// already consumed it.
		return super.dispatchTouchEvent(ev) | gestureDetector.onTouchEvent(ev);
	}

	protected boolean onTouchDown(MotionEvent e) {
		// Touching down stops a running fling so the content stays under the finger.
		scroller.forceFinished(true);
		return true;
	}

	protected boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        synchronized(HorizontalView.this) {
		    // The velocity is negated because content moves opposite the finger; the fling is
		    // bounded to offsets 0 through maxScroll.
		    scroller.fling(scrollPosition, 0, (int)-velocityX, 0, 0, maxScroll, 0, 0);
        }
        requestLayout();
		return true;
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (this.dataChanged) {
            // Rebuilding from index 0 with the saved offset gives dx equal to minus that offset,
            // so the rows are refilled and shifted back to where they were.
            int savedScrollPosition = lastScrollPosition;
            reset();
            removeAllViewsInLayout();
            scrollPosition = savedScrollPosition;
            dataChanged = false;
        }
		if (scroller.computeScrollOffset()) {
			scrollPosition =  scroller.getCurrX();
		}
		// The offset is clamped to 0 through maxScroll, and a fling hitting either end is stopped.
		if (scrollPosition <=0) {
			scrollPosition = 0;
			scroller.forceFinished(true);
		}
		if (scrollPosition >= maxScroll) {
			scrollPosition = maxScroll;
			scroller.forceFinished(true);
		}
		// Example: scrolling from 100 to 130 gives dx = -30, so children move 30 pixels left.
		int dx = lastScrollPosition - scrollPosition;
		removeNonVisibleItems(dx);
		fillViews(dx);
		shiftChildren(dx);
		lastScrollPosition = scrollPosition;
		if (!scroller.isFinished()) {
			// While a fling runs, each pass schedules another layout, which moves the animation
			// forward.
			this.post(new Runnable() { public void run() {requestLayout(); } });
		}

	}


    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        // The cast requires a ListAdapter; the observer moves from the old adapter to the new one,
        // and the view restarts from the first item.
        this.adapter = (ListAdapter)adapter;
        this.adapter.registerDataSetObserver(dataObserver);
        resetView();
    }
    
	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;

	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.onItemSelectedListener = listener;

	}
	
    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }
}
