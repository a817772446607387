/*
 * ViewPager that ignores every touch, so pages change only when code calls for it, and whose page
 * scrolls all take the same fixed time. The constructor uses reflection to swap the pager's
 * private scroller for FixedSpeedScroller. If that fails, the stack trace is printed and the
 * default scroller stays in use.
 */
package com.bralavo.progati.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class NonSwipeableViewPager extends androidx.viewpager.widget.ViewPager {

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        replaceScroller();
    }

    // Swaps the pager's internal Scroller field for one with a fixed duration
    private void replaceScroller() {
        try {
            final Class<?> viewpager = androidx.viewpager.widget.ViewPager.class;

                // The lookup uses ViewPager.class rather than getClass(), because getDeclaredField
                // only finds fields declared on that exact class.
                final Field scroller = viewpager.getDeclaredField("mScroller");
                scroller.setAccessible(true);

                scroller.set(this, new FixedSpeedScroller(getContext()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Neither touch method intercepts or consumes a drag, so swipes never change pages while
        // touches still reach the pages' children.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    // Scroller that always scrolls over 350 ms, ignoring the requested duration
    public class FixedSpeedScroller extends Scroller {
        public FixedSpeedScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, 350);
        }
    }
}
