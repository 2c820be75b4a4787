/*
 * Makes a WebView act as a nested scrolling child, so that vertical drags are offered to a
 * scrolling parent before and after the WebView scrolls itself. The NestedScrollingChild methods
 * delegate to the NestedScrollingChildHelper created in init. onTouchEvent starts a nested scroll
 * on down, dispatches pre-scroll and scroll on move, and stops on up, cancel or an extra pointer.
 * nestedOffsetY accumulates how far the view has moved in its window, so that the coordinates
 * passed to WebView stay consistent.
 */
package com.velvomex.empatbahasa;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class NestedScrollWebView extends WebView implements NestedScrollingChild {
    public static final String TAG = NestedScrollWebView.class.getSimpleName();

    /**
     * Last touch y in view coordinates, corrected for any movement of the view.
     */
    private int lastTouchY;
    private int nestedOffsetY;

    private NestedScrollingChildHelper childHelper;
    /**
     * Reused output arrays; index 1 holds the vertical value.
     */
    private final int[] scrollConsumed = new int[2];
    private final int[] scrollOffset = new int[2];

    public NestedScrollWebView(Context context) {
        super(context);
        init();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The helper must exist before setNestedScrollingEnabled, because that override delegates
        // to it.
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The copy receives the offset corrections, while the original event is passed through
        // unchanged on down.
        MotionEvent vtev = MotionEvent.obtain(event);
        int actionMasked = event.getActionMasked();

        if (actionMasked == MotionEvent.ACTION_DOWN) {
            // A new gesture starts without any accumulated offset.
            nestedOffsetY = 0;
        }

        int eventY = (int) event.getY();
        vtev.offsetLocation(0, nestedOffsetY);

        boolean handled = false;
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = eventY;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                handled = super.onTouchEvent(event);
                break;

            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up; for example, lastTouchY 500 and eventY 480
                // give deltaY 20.
                int deltaY = lastTouchY - eventY;

                // NestedPreScroll
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    // The parent takes its share first; if it consumes 12 of 20, 8 remain for the
                    // WebView.
                    deltaY -= scrollConsumed[1];
                    vtev.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }

                int oldY = getScrollY();
                // Corrects for the view having moved in the window, so the next delta does not
                // count that movement as finger travel.
                eventY -= scrollOffset[1];
                lastTouchY = eventY;
                // Scroll cannot go above 0. For example, oldY 5 and deltaY -8 give newY 0 and
                // scrolledDeltaY -5, so unconsumedY -3 is offered to the parent.
                int newY = Math.max(0, oldY + deltaY);
                int scrolledDeltaY = newY - oldY;
                int unconsumedY = deltaY - scrolledDeltaY;

                // NestedScroll
                if (dispatchNestedScroll(0, scrolledDeltaY, 0, unconsumedY, scrollOffset)) {
                    // The view moved again during the parent's scroll, so the reference point
                    // shifts with it.
                    lastTouchY -= scrollOffset[1];
                    vtev.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }

                handled = super.onTouchEvent(vtev);
                vtev.recycle();
                break;

            // A second finger also ends the nested scroll.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                handled = super.onTouchEvent(vtev);
                break;
        }

        return handled;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
    	childHelper.stopNestedScroll();
    }
}
