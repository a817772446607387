// Stand-in for androidx.viewpager.widget.ViewPager (AndroidX viewpager, not served): shows the
// adapter's selected page (pages side by side, scrolled to the selected one), keeps its neighbours
// made, switches pages from code or by a horizontal swipe, and tells the page-change listeners.
package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private static class Page {
        final Object object;
        final int position;

        Page(Object object, int position) {
            this.object = object;
            this.position = position;
        }
    }

    private Scroller mScroller;
    private PagerAdapter adapter;
    private int currentItem;
    private final List<Page> pages = new ArrayList<>();
    /**
     * Only onPageSelected and onPageScrolled are called; unlike AndroidX, onPageScrollStateChanged
     * never reports dragging, settling or idle.
     */
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private float downX;
    private boolean dragging;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            for (Page page : new ArrayList<>(pages)) adapter.destroyItem(ViewPager.this, page.position, page.object);
            pages.clear();
            currentItem = Math.max(0, Math.min(currentItem, adapter.getCount() - 1));
            populate();
        }
    };

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
            for (Page page : pages) adapter.destroyItem(this, page.position, page.object);
            pages.clear();
        }
        adapter = newAdapter;
        currentItem = 0;
        scrollTo(0, 0);
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() == 0) return;
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != currentItem;
        currentItem = item;
        populate();
        int targetX = item * pageWidth();
        if (smoothScroll && getScrollX() != targetX) {
            // Every smooth scroll takes a fixed 600 ms; AndroidX scales the settle time by
            // distance and velocity, with 600 ms as its upper bound.
            mScroller.startScroll(getScrollX(), 0, targetX - getScrollX(), 0, 600);
            postInvalidateOnAnimation();
        } else {
            mScroller.abortAnimation();
            scrollTo(targetX, 0);
        }
        if (changed) {
            for (OnPageChangeListener listener : new ArrayList<>(listeners)) listener.onPageSelected(item);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    /** Makes the pages next to the selected one and destroys the others. */
    private void populate() {
        int count = adapter.getCount();
        for (Page page : new ArrayList<>(pages)) {
            if (Math.abs(page.position - currentItem) > 1 || page.position >= count) {
                pages.remove(page);
                adapter.destroyItem(this, page.position, page.object);
            }
        }
        for (int position = Math.max(0, currentItem - 1); position <= Math.min(count - 1, currentItem + 1); position++) {
            if (pageAt(position) == null) pages.add(new Page(adapter.instantiateItem(this, position), position));
        }
        requestLayout();
    }

    private Page pageAt(int position) {
        for (Page page : pages) if (page.position == position) return page;
        return null;
    }

    private Page pageOf(View child) {
        for (Page page : pages) if (adapter.isViewFromObject(child, page.object)) return page;
        return null;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).measure(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = pageWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Page page = adapter == null ? null : pageOf(child);
            int left = getPaddingLeft() + (page == null ? 0 : page.position * width);
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        if (mScroller.isFinished()) scrollTo(currentItem * width, 0);
    }

    @Override
    public void computeScroll() {
        if (!mScroller.isFinished() && mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            int width = pageWidth();
            if (width > 0) {
                int position = getScrollX() / width;
                for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                    listener.onPageScrolled(position, (getScrollX() - position * width) / (float) width, getScrollX() - position * width);
                }
            }
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                // The pages do not follow the finger: nothing scrolls until release, and then only
                // a move longer than a quarter page switches pages, with no fling velocity
                // counted, unlike AndroidX.
                if (Math.abs(dx) > pageWidth() / 4f) setCurrentItem(currentItem + (dx < 0 ? 1 : -1), true);
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
