/*
 * Wraps ViewPager's touch interception so that a zoom gesture in a child page does not end the app
 * with an exception.
 */
package com.welrario.whatsup.status.saver.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that holds zoomable PhotoViews: pinch-zooming one can make the pager's intercept
 * throw IllegalArgumentException (pointer index out of range), which is swallowed here.
 */
public class HackyViewPager extends ViewPager {
    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Not intercepting leaves the gesture with the child, so the zoom continues and the
            // pager does not swipe for that event.
            return false;
        }
    }
}
