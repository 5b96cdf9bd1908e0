/*
 * setAdapter registers an observer so that every data change reruns populate, which keeps one
 * child per adapter item in item order. onMeasure sizes each child to one column's width at its
 * natural height. onLayout then places the children in turn into the column whose bottom is
 * highest and records the total content height that bounds scrolling. Touches are taken from
 * children once they move past the touch slop: drags scroll directly, a release flings through
 * mScroller, and a tap that did not stop a fling is matched against the child frames to report an
 * item click.
 */
package gujarati.picture.editor.staggeredgridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A vertically scrolling grid that puts each adapter view in the shortest of its columns, so
 * items of different heights pack without gaps.
 */
public class StaggeredGridView extends ViewGroup {

	public interface OnItemClickListener {
		void onItemClick(StaggeredGridView parent, View view, int position, long id);
	}

	/**
	 * Fixed number of columns; both onMeasure and onLayout divide the padded width by it.
	 */
	private static final int COLUMN_COUNT = 2;

	private ListAdapter mAdapter;
	private OnItemClickListener mOnItemClickListener;
	private final Scroller mScroller;
	private final int mTouchSlop;
	private VelocityTracker mVelocityTracker;
	private float mDownY, mLastY;
	private boolean mDragging, mFlingCaught;
	/**
	 * Padding plus the tallest column, set in onLayout. maxScroll, and so every scrollTo, depends
	 * on it; before the first layout it is 0, so any scroll is clamped to 0.
	 */
	private int mContentHeight;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}
	};

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// Old children are dropped so the new adapter is never handed views from the old one to
		// reuse.
		removeAllViews();
		scrollTo(0, 0);
		populate();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/**
	 * Binds a view for every item, handing each adapter the view it showed before at that
	 * position.
	 */
	private void populate() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// Child i is the view shown at position i, because populate keeps children in item
			// order; for new items past the end, getChildAt returns null.
			View old = getChildAt(i);
			View child = mAdapter.getView(i, old, this);
			// A new view replaces the old one at the same index; a recycled view returned as-is is
			// left in place.
			if (child != old) {
				if (old != null) {
					removeViewAt(i);
				}
				// Views without layout params get full width and natural height; onMeasure sets
				// the width anyway.
				addView(child, i, child.getLayoutParams() != null ? child.getLayoutParams()
						: new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}
		// Trims the views left over when the adapter shrank; for example, 5 children and 3 items
		// removes children 3 and 4.
		if (getChildCount() > count) {
			removeViews(count, getChildCount() - count);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Example: a width of 720 with padding of 20 on each side gives columns of 340.
		int columnWidth = (width - getPaddingLeft() - getPaddingRight()) / COLUMN_COUNT;
		for (int i = 0; i < getChildCount(); i++) {
			// An unspecified height lets each child take its natural height.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		// Keeps the height the parent offers rather than growing to fit the content; the content
		// scrolls instead.
		setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int columnWidth = (r - l - getPaddingLeft() - getPaddingRight()) / COLUMN_COUNT;
		int[] columnBottoms = new int[COLUMN_COUNT];
		for (int i = 0; i < getChildCount(); i++) {
			// Picks the column with the smallest bottom, taking the first on ties, so items go
			// left to right while the columns are level.
			int column = 0;
			for (int c = 1; c < COLUMN_COUNT; c++) {
				if (columnBottoms[c] < columnBottoms[column]) {
					column = c;
				}
			}
			View child = getChildAt(i);
			int left = getPaddingLeft() + column * columnWidth;
			int top = getPaddingTop() + columnBottoms[column];
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			// Example: heights 100, 60 and 50 go to column 0, column 1, then column 1 again since
			// 60 is less than 100, leaving bottoms of 100 and 110.
			columnBottoms[column] += child.getMeasuredHeight();
		}
		mContentHeight = getPaddingTop() + getPaddingBottom();
		int tallest = 0;
		for (int bottom : columnBottoms) {
			tallest = Math.max(tallest, bottom);
		}
		mContentHeight += tallest;
		// Clamps the current scroll against the new content height, so a list that got shorter
		// does not stay scrolled past its end.
		scrollTo(0, getScrollY());
	}

	private int maxScroll() {
		// Zero when the content fits, so nothing scrolls.
		return Math.max(0, mContentHeight - getHeight());
	}

	@Override
	public void scrollTo(int x, int y) {
		// Drags, flings and layout all scroll through here; y is clamped between 0 and maxScroll,
		// and x is always 0.
		super.scrollTo(0, Math.max(0, Math.min(y, maxScroll())));
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			// Asks for another frame while the fling runs; drawing that frame calls computeScroll
			// again.
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = mLastY = ev.getY();
			mDragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
			mDragging = true;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			// Obtained on the first event of a gesture and recycled on up or cancel.
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = ev.getY();
			mDragging = false;
			// A touch that stops a running fling only stops it; it is not a tap.
			mFlingCaught = !mScroller.isFinished() && ScrollerCompatIcs.getCurrVelocity(mScroller) > 0;
			mScroller.abortAnimation();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				// A finger moving up scrolls the content down; for example, moving from 300 to 280
				// adds 20 to the scroll.
				scrollTo(0, getScrollY() + (int) (mLastY - ev.getY()));
			}
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				// Velocity is in pixels per second; it is negated because a downward finger fling
				// must lower the scroll offset.
				mVelocityTracker.computeCurrentVelocity(1000);
				// The fling is bounded between 0 and maxScroll, so it stops at either end.
				mScroller.fling(0, getScrollY(), 0, (int) -mVelocityTracker.getYVelocity(), 0, 0, 0, maxScroll());
				postInvalidate();
			} else if (!mFlingCaught) {
				// Adds the scroll to turn view coordinates into content coordinates, the space in
				// which the children were laid out.
				performItemClickAt((int) ev.getX() + getScrollX(), (int) ev.getY() + getScrollY());
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			// Up falls through to here, so the tracker is released whether the gesture ends or is
			// cancelled.
			mDragging = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		// Returns true so the rest of the gesture keeps arriving, even over empty space.
		return true;
	}

	private void performItemClickAt(int x, int y) {
		Rect frame = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.getHitRect(frame);
			// getHitRect gives each frame in content coordinates, the same space as x and y; the
			// first child that contains the point wins.
			if (frame.contains(x, y)) {
				if (mOnItemClickListener != null) {
					// The id comes from the adapter at the same index, because children follow
					// item order.
					mOnItemClickListener.onItemClick(this, child, i, mAdapter.getItemId(i));
				}
				return;
			}
		}
	}
}
