/*
 * Lays out adapter views in a single horizontal row and scrolls them by drags and flings. Touches
 * go through a GestureDetector whose listener changes scrollPosition or starts the Scroller and
 * then requests a layout; onLayout is where all movement happens: it clamps the position to
 * 0..maxScroll, appends or prepends views to cover the width, and shifts every child by the change
 * since the last pass. Adapter changes arrive through the DataSetObserver, which either rebuilds
 * at the same offset or resets to the start. Taps and long presses are mapped back to adapter
 * positions from the child index.
 */
package roman.collagephotovideo.filmstrip;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

public class HorizontalViewFilm extends AdapterView
{
  public HorizontalViewFilm(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Creates the Scroller and GestureDetector, which the first touch and layout need; field
		// initialisers have already run, so gestureListener is set by now.
		reset();
	}
  
  
  protected Scroller scroller;
  /**
   * scrollPosition used in the previous layout pass; its difference from the new value is the
   * pixel shift applied to the children.
   */
  protected int previousOffset;
  /**
   * Requested horizontal scroll in pixels from the start of the strip; 0 puts the first item at
   * the left edge.
   */
  protected int scrollPosition;
  public boolean scrollEnabled = true;
  /**
   * Set by the observer and consumed in the next onLayout, both under the view's monitor.
   */
  private boolean dataChanged = false;

  private OnItemClickListener itemClickListener;
  private OnItemSelectedListener itemSelectedListener;
  private OnItemLongClickListener itemLongClickListener;
  private GestureDetector gestureDetector;
  protected ListAdapter adapter;
  
   
	private DataSetObserver dataSetObserver = 
			new DataSetObserver()
			{
				@Override
				public void onChanged() 
				{
					// Only flags the change; the rebuild is done in onLayout so views are removed
					// and refilled within a layout pass.
					synchronized(HorizontalViewFilm.this)
					{
						dataChanged = true;
					}
					invalidate();
					requestLayout();
				}

				@Override
				public void onInvalidated()
				{
					// Invalidation discards every child and returns to offset 0, unlike onChanged,
					// which keeps the offset.
					resetViews();
					invalidate();
					requestLayout();
				}
			};

	@Override
	public ListAdapter getAdapter()
	{
		return adapter;
	}

	
  @Override
  public View getSelectedView() 
  {
	  // Selection is not supported
	  return null;
  }

  @Override
  protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
	  super.onLayout(changed, left, top, right, bottom);

	  if (adapter == null)
	  {
			return;
	  }
	  
	  if (dataChanged)
	  {
			// The offset is saved because reset zeroes it, so the rebuilt strip reopens at the
			// same scroll position while refilling from the first item.
			int savedOffset = previousOffset;
			reset();
			removeAllViewsInLayout();
			scrollPosition = savedOffset;
			dataChanged = false;
	  }
	  
	  // While a fling runs, the Scroller's current x replaces the position set by drags.
	  if (scroller.computeScrollOffset())
	  {
			scrollPosition = scroller.getCurrX();
	  }
	  
	  // Keep to bounds of adapter
	  if (scrollPosition <= 0)
	  {
			scrollPosition = 0;
			scroller.forceFinished(true);
	  }
	  
	  // maxScroll stays Integer.MAX_VALUE until the last item has been attached, so this clamp
	  // takes effect only once the end of the data has been laid out.
	  if (scrollPosition >= maxScroll)
	  {
			scrollPosition = maxScroll;
			scroller.forceFinished(true);
	  }
	  
	  // Positive dx moves content right. Example: previousOffset 100 and scrollPosition 130 give
	  // dx -30, so children shift 30 px left and fillRight checks whether the right edge minus 30
	  // still covers the width.
	  int dx = previousOffset - scrollPosition;
	  
	  // Filling runs before shifting so the newly attached views are positioned in the same
	  // shiftChildren pass.
	  fillViews(dx);
	  shiftChildren(dx);
	  
	  previousOffset = scrollPosition;
	  
	  
	  // A fling advances only when onLayout runs, so another layout is posted for the next frame
	  // until the Scroller finishes.
	  if (!scroller.isFinished())
	  {
		  post(new Runnable()
		  {
		    	@Override
		    	public void run() 
		    	{
		    		requestLayout();
		    	}
		  });
	  }
  }

  private void fillViews(int dx)
  {
		// With no children both edges start at 0, so fillRight fills from the left edge and
		// fillLeft adds nothing.
		View rightView = getChildAt(getChildCount() - 1);
		
		int rightEdge = rightView != null ?
						rightView.getRight() :
						0;
		
		fillRight(rightEdge, dx);
		
		View leftView = getChildAt(0);
		int leftEdge = leftView != null ?
					   leftView.getLeft() :
					   0;
		
		fillLeft(leftEdge, dx);  
  }
  

  
  
  
  private Queue<View> scrapViews = new LinkedList<View>();
  /**
   * Adapter position of the next view to append on the right.
   */
  private int nextIndex = 0;

	/**
	 * x position of the first child; moved by every dx and by the width of each view prepended on
	 * the left.
	 */
	private int viewLeft = 0;
	/**
	 * Adapter position of the next view to prepend; children cover positions from leftIndex + 1
	 * onward, which is how touches turn a child index into a position.
	 */
	private int leftIndex = -1;

  private void fillRight(int rightEdge, int dx)
  {
		int width = getWidth();
  
		// Appends views until the shifted right edge reaches the view width or the adapter runs
		// out; the view passed to getView for reuse is null when the queue is empty.
		while ((rightEdge + dx) < width && nextIndex < adapter.getCount())
		{
			View view = adapter.getView(nextIndex, scrapViews.poll(), this);
			
			attachView(view, -1);
			rightEdge += view.getMeasuredWidth();
			
			//Check if this is the last object
			if (nextIndex == (adapter.getCount() - 1))
			{
				// Total strip width minus view width, in scroll units. Example: previousOffset 0,
				// last item ending at 900 and width 720 give maxScroll 180; a strip narrower than
				// the view gives a negative value, clamped to 0 below.
				maxScroll = (previousOffset + rightEdge) - width;
			}
			
			if (maxScroll < 0)
			{
				maxScroll = 0;
			}
			
			nextIndex++;
		}
  }

  private void fillLeft(int leftEdge, int dx)
  {
		View view;
		
		// Prepends earlier items while the shifted left edge is still right of 0 and earlier
		// positions remain; viewLeft moves left by each width so shiftChildren places them before
		// the old first child.
		while ((leftEdge + dx) > 0 && leftIndex >= 0)
		{
			view = adapter.getView(leftIndex, scrapViews.poll(), this);
			attachView(view, 0);
			leftEdge -= view.getMeasuredWidth();
			leftIndex--;
			viewLeft -= view.getMeasuredWidth();
		}  
  }

  private void attachView(View view, int index)
	{
	  ViewGroup.LayoutParams params = view.getLayoutParams();
	  
	  if(params == null) 
	  {
		  // Views without layout params get fill-parent params; the measure below still caps them
		  // at the strip's size.
		  params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	  }

	  // With preventRequestLayout true the child is added during onLayout without requesting
	  // another pass; index -1 appends and 0 prepends.
	  addViewInLayout(view, index, params, true);
	  
	  // AT_MOST bounds let each child take its own width up to the strip's; fillRight and fillLeft
	  // read the measured width right after this call.
	  view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), 
	               MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	}  
  
  /**
   * Integer.MAX_VALUE means the end of the data has not been laid out yet.
   */
  private int maxScroll = Integer.MAX_VALUE;
  
  private synchronized void resetViews()
  {
      reset();
      removeAllViewsInLayout();
      requestLayout();
  }

	private synchronized void reset()
	{
	    viewLeft = 0;
	    leftIndex = -1;
		nextIndex = 0;
		previousOffset = 0;
		scrollPosition = 0;
		maxScroll = Integer.MAX_VALUE;
		// A fresh Scroller drops any running fling.
		scroller = new Scroller(getContext());
	    gestureDetector = new GestureDetector(getContext(),gestureListener);
	}	
	
	private void shiftChildren(int dx)
	{	
		if (getChildCount() > 0)
		{
			// Children sit edge to edge from viewLeft, each at its measured size with top 0.
			viewLeft += dx;
			int left = viewLeft;
			
			for (int index = 0; index < getChildCount(); index++)
			{
				View view = getChildAt(index);
			       
				int width = view.getMeasuredWidth();
				
				view.layout(left, 
						    0, 
						    left + width, 
						    view.getMeasuredHeight());
				
				left += width;
			}
		}
	}

@Override
public void setAdapter(Adapter adapter) 
{
    // The observer moves from the old adapter to the new one so only the current adapter triggers
    // relayouts.
    if(this.adapter != null) 
    {
    	this.adapter.unregisterDataSetObserver(dataSetObserver);
    }
    
    // The adapter must be a non-null ListAdapter, or the cast or the registration below throws.
    this.adapter = (ListAdapter)adapter;
    this.adapter.registerDataSetObserver(this.dataSetObserver);
    
    resetViews();
}

@Override
public void setSelection(int position) 
{
  // Selection is not supported
}	
  
  
	protected boolean startFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		synchronized(HorizontalViewFilm.this)
		{
			// Velocity is negated because a leftward swipe (negative velocityX) must increase
			// scrollPosition; the fling is bounded to 0..maxScroll.
			scroller.fling(scrollPosition, 0, (int) -velocityX, 0, 0, maxScroll, 0, 0);
		}
		requestLayout();
	    return true;
	}
	
	protected boolean stopFling(MotionEvent e)
	{
		// Called on every touch down, so touching the strip halts a running fling.
		scroller.forceFinished(true);
	    return true;
	}
	
	
	@Override
	public void setOnItemLongClickListener(
			OnItemLongClickListener onItemLongClickListener) 
	{
	     this.itemLongClickListener = onItemLongClickListener;
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) 
	{
		this.itemClickListener = listener;
	}
	
	@Override
	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) 
	{
		this.itemSelectedListener = listener;
	}

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) 
  {
	  // Children receive the event first and the gesture detector sees every event regardless; the
	  // event counts as handled if either handled it.
	  boolean handled = super.dispatchTouchEvent(ev);
	  handled |= gestureDetector.onTouchEvent(ev);
	  return handled;
  }

	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener()
	{
			// Compares the event's raw screen coordinates with the child's on-screen rectangle, so
			// no scroll or parent offset has to be applied.
			private boolean isOnView(MotionEvent e, View v)
			{
				Rect viewRect = new Rect();
				int[] location = new int[2];
				
				v.getLocationOnScreen(location);
				
				int x = location[0];
				int y = location[1];
				
				viewRect.set(x, y, x + v.getWidth(), y + v.getHeight());
				
				return viewRect.contains((int)e.getRawX(), (int)e.getRawY());
			}
			
			
	        @Override
	        public boolean onDown(MotionEvent e) 
	        {
	        	return stopFling(e);
	        }

	        @Override
	        public boolean onScroll(MotionEvent e1, MotionEvent e2,
	                final float distanceX, final float distanceY)
	        {
	        	synchronized(HorizontalViewFilm.this)
	        	{
	        		// distanceX is the previous x minus the current x, so dragging the finger left
	        		// gives a positive value and moves the strip forward; clamping happens in
	        		// onLayout.
	        		scrollPosition += (int) distanceX;
	        	}
        		
	        	requestLayout();
	        	
	      		return true;
	        }

	        @Override
	        public boolean onFling(MotionEvent e1, MotionEvent e2,
	                final float velocityX, final float velocityY)
	        {
	        	return startFling(e1, e2, velocityX, velocityY);
	        }

	     
	        @Override
	        public boolean onSingleTapConfirmed(MotionEvent e)
	        {
	           // Children are tested left to right and only the first one under the tap is
	           // reported; its position is leftIndex + 1 plus the child index.
	           for(int index = 0; index < getChildCount(); index++)
	           {
	              View view = getChildAt(index);
	              
	              if(isOnView(e, view)) 
	              {
	            	  if(itemClickListener != null) 
	            	  {
	            		  itemClickListener.onItemClick(HorizontalViewFilm.this, 
	            				                        view, 
	            				                        leftIndex + 1 + index, 
	            				                        adapter.getItemId(leftIndex + 1 + index));
	            	  }
	            	  
	                  if(itemSelectedListener != null) 
	                  {
	                      itemSelectedListener.onItemSelected(HorizontalViewFilm.this, 
	                    		                              view, 
	                    		                              leftIndex + 1 + index, 
	                    		                              adapter.getItemId(leftIndex + 1 + index));
	                  }
	                 	                  
	            	  break;
	              }
	              
	           }
	           return true;
	       }
	        
	        @Override
	        public void onLongPress(MotionEvent e)
	        {
	        	// Same hit test and position mapping as taps, reporting to the long-click
	        	// listener.
	        	for(int index = 0; index < getChildCount(); index++)
	        	{
	        		View child = getChildAt(index); 
	        		if(isOnView(e, child)) 
	        		{
	        			if(itemLongClickListener != null) 
	        			{
	        				itemLongClickListener.onItemLongClick(HorizontalViewFilm.this, 
	        						                              child, 
	        						                              leftIndex + 1 + index, 
	        						                              adapter.getItemId(leftIndex + 1 + index));
	        			}
	        			break;
	        		}
	        	}
	        }

	 };
}
