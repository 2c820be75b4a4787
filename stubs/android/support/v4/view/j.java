// Stand-in for the Android support library's nested-scrolling child helper: finds the ancestor that
// accepts a nested scroll and hands each step to it through the framework's ViewParent calls.
package android.support.v4.view;

import android.view.View;
import android.view.ViewParent;

public class j {
	private final View view;
	private ViewParent parent;
	private final int[] start = new int[2];

	/** Whether nested scrolling is enabled. */
	public boolean a;

	public j(View view) {
		this.view = view;
	}

	/** Enables or disables nested scrolling. */
	public void a(boolean enabled) {
		a = enabled;
	}

	/** Whether a nested-scrolling parent is engaged. */
	public boolean a(int type) {
		return parent != null;
	}

	/** Starts a nested scroll along the given axes with the nearest ancestor that accepts it. */
	public boolean a(int axes, int type) {
		if (parent != null) {
			return true;
		}
		if (!a) {
			return false;
		}
		View child = view;
		for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
			if (p.onStartNestedScroll(child, view, axes)) {
				parent = p;
				p.onNestedScrollAccepted(child, view, axes);
				return true;
			}
			if (p instanceof View) {
				child = (View) p;
			}
		}
		return false;
	}

	/** Stops the nested scroll. */
	public void b(int type) {
		if (parent != null) {
			parent.onStopNestedScroll(view);
			parent = null;
		}
	}

	/** Dispatches a scroll step. */
	public boolean a(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
		if (!engaged(offsetInWindow)) {
			return false;
		}
		if (dxConsumed == 0 && dyConsumed == 0 && dxUnconsumed == 0 && dyUnconsumed == 0) {
			return false;
		}
		parent.onNestedScroll(view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
		moved(offsetInWindow);
		return true;
	}

	/** Dispatches a pre-scroll step; consumed receives what the parent took. */
	public boolean a(int dx, int dy, int[] consumed, int[] offsetInWindow) {
		if (!engaged(offsetInWindow) || (dx == 0 && dy == 0)) {
			return false;
		}
		consumed[0] = 0;
		consumed[1] = 0;
		parent.onNestedPreScroll(view, dx, dy, consumed);
		moved(offsetInWindow);
		return consumed[0] != 0 || consumed[1] != 0;
	}

	/** Dispatches a fling. */
	public boolean a(float velocityX, float velocityY, boolean consumed) {
		return a && parent != null && parent.onNestedFling(view, velocityX, velocityY, consumed);
	}

	/** Dispatches a pre-fling. */
	public boolean a(float velocityX, float velocityY) {
		return a && parent != null && parent.onNestedPreFling(view, velocityX, velocityY);
	}

	/** Whether a step can go to the parent; notes where the view stands on screen before it. */
	private boolean engaged(int[] offsetInWindow) {
		if (offsetInWindow != null) {
			offsetInWindow[0] = 0;
			offsetInWindow[1] = 0;
		}
		if (!a || parent == null) {
			return false;
		}
		view.getLocationInWindow(start);
		return true;
	}

	/** Fills offsetInWindow with how far the view moved on screen during the step. */
	private void moved(int[] offsetInWindow) {
		if (offsetInWindow != null) {
			view.getLocationInWindow(offsetInWindow);
			offsetInWindow[0] -= start[0];
			offsetInWindow[1] -= start[1];
		}
	}
}
