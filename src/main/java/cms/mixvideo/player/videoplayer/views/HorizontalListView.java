/*
 * Shows every adapter entry as a child view in one row, each measured to its own width at the
 * list's full height. Horizontal scrolling is done by the GestureDetector: scrollContent shifts
 * the children in place, and onLayout rebuilds them at the stored offset. The same detector
 * hit-tests taps and long presses against the children, whose indexes match adapter positions
 * because every entry always gets a child.
 */
package cms.mixvideo.player.videoplayer.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list that lays its adapter's views out side by side and scrolls sideways. A tap on an entry
 * goes to the item click listener, a long press to the item long-click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Pixels scrolled from the left edge, kept between 0 and mContentWidth minus the view width.
     */
    private int mScrollX;
    /**
     * Sum of the children's measured widths, recomputed on every layout. scrollContent uses it as
     * the scroll limit.
     */
    private int mContentWidth;
    private final GestureDetector mGesture;

    /**
     * Any change in the adapter's data leads to a full relayout, which rebuilds all children.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what makes the detector deliver the scroll, tap and
                // long-press events that follow.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which increases the offset and
                // shows content further to the right.
                scrollContent((int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int i = childAt(e);
                if (i >= 0)
                    performItemClick(getChildAt(i), i, mAdapter.getItemId(i));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int i = childAt(e);
                if (i >= 0)
                    getOnItemLongClickListener().onItemLongClick(HorizontalListView.this, getChildAt(i), i,
                            mAdapter.getItemId(i));
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Old children are collected before removal, so the adapter can refill them for the same
        // positions.
        super.onLayout(changed, left, top, right, bottom);
        // Every entry gets a view, the old ones handed back to the adapter for reuse.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++)
            old[i] = getChildAt(i);
        removeAllViewsInLayout();
        int height = bottom - top;
        int x = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // The view at the same index is passed back for reuse; entries beyond the old count
            // get null.
            View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null)
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            addViewInLayout(child, -1, lp, true);
            // Only a positive width is exact. MATCH_PARENT and WRAP_CONTENT are both negative, so
            // either kind measures at its natural width.
            int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // Children are placed at their running x minus the scroll, so a relayout keeps the
            // current scroll position.
            child.layout(x - mScrollX, 0, x - mScrollX + child.getMeasuredWidth(), height);
            x += child.getMeasuredWidth();
        }
        mContentWidth = x;
    }

    private void scrollContent(int dx) {
        // Clamps the offset. With content 1000 wide, a view 400 wide and a scroll of 550, a dx of
        // 100 gives min(650, 600) = 600. Content narrower than the view makes the upper bound
        // negative, so max pins the offset to 0.
        int newScroll = Math.max(0, Math.min(mScrollX + dx, mContentWidth - getWidth()));
        // dx becomes the move actually allowed, so children shift only by what the clamp left.
        dx = newScroll - mScrollX;
        if (dx == 0)
            return;
        mScrollX = newScroll;
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).offsetLeftAndRight(-dx);
        invalidate();
    }

    /**
     * Gives the index of the first child whose bounds hold the touch point, or -1 when the point
     * is in a gap or past the last child.
     */
    private int childAt(MotionEvent e) {
        Rect rect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getHitRect(rect);
            if (rect.contains((int) e.getX(), (int) e.getY()))
                return i;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGesture.onTouchEvent(event);
    }
}
