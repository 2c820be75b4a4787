/*
 * Hosts a NestedScrollWebView inside a parent that takes part in vertical nested scrolling. Touch
 * events are fed to the view one at a time, and the parent records what it receives. This checks
 * that a drag the page can't use goes to the parent and the nesting ends on ACTION_UP. It also
 * checks that the view's adjustment for its own movement doesn't alter the event the caller passed
 * in.
 */
package com.velvomex.empatbahasa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NestedScrollWebViewTest {
	/** A parent that accepts vertical nested scrolling and notes what it is handed. */
	static class ScrollingParent extends FrameLayout {
		int[] scrolled;
		boolean stopped;
		/** How much of each drag the parent takes, moving the view that far up the window. */
		int takes;

		ScrollingParent(Context context) {
			super(context);
		}

		@Override
		public boolean onStartNestedScroll(View child, View target, int axes) {
			// Only vertical axes are accepted, so a purely horizontal scroll gets no parent.
			return (axes & View.SCROLL_AXIS_VERTICAL) != 0;
		}

		@Override
		public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
			// Keeps only the latest call, so asserts see the last move's split.
			scrolled = new int[] {dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed};
		}

		@Override
		public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
			// Claims takes pixels of the vertical drag before the child scrolls, and shifts the
			// child as a parent that moves would.
			consumed[1] = takes;
			target.offsetTopAndBottom(-takes);
		}

		@Override
		public void onStopNestedScroll(View target) {
			stopped = true;
		}
	}

	private static MotionEvent touch(int action, float y) {
		long now = SystemClock.uptimeMillis();
		// x stays at 50, so every move is vertical; down time and event time are both now.
		return MotionEvent.obtain(now, now, action, 50, y, 0);
	}

	private ScrollingParent parent;
	private NestedScrollWebView webView;

	@Before
	public void setUp() {
		// The parent is put in a live activity's window so the web view has a real parent chain to
		// find.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		parent = new ScrollingParent(activity);
		webView = new NestedScrollWebView(activity);
		parent.addView(webView);
		activity.setContentView(parent);
	}

	@Test
	public void handsTheParentTheMovementItCannotUse() {
		webView.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
		assertTrue(webView.hasNestedScrollingParent());
		// At the top, a downward drag of 30 can't scroll the page: all of it goes to the parent.
		webView.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 130));
		// Moving from 100 to 130 is a scroll delta of 100 - 130 = -30; at the top the page
		// consumes none of it, so all of it is unconsumed.
		assertArrayEquals(new int[] {0, 0, 0, -30}, parent.scrolled);
		webView.onTouchEvent(touch(MotionEvent.ACTION_UP, 130));
		assertTrue(parent.stopped);
		// ACTION_UP ends the nesting, so the parent is told to stop and the link is dropped.
		assertFalse(webView.hasNestedScrollingParent());
	}

	@Test
	public void leavesTheCallersEventAsItIs() {
		parent.takes = 10;
		webView.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
		// The parent takes 10 of this drag and moves the view up by as much.
		webView.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 80));
		MotionEvent next = touch(MotionEvent.ACTION_MOVE, 60);
		webView.onTouchEvent(next);
		// The view has moved, so its tracking must allow for that shift; the assert shows that
		// none of the adjustment stays on the event the caller passed in.
		assertEquals(60, next.getY(), 0);
	}
}
