/*
 * Lets the base ViewPager handle vertical swipes by rewriting each touch event's coordinates
 * before passing it on. While mPagingEnabled is false, both touch methods return false, so the
 * pager neither intercepts nor consumes touches.
 */
package com.cysanix.card.instagram.popup;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager of the detail screen: a vertical swipe turns the page. Paging can be stopped and
 * restarted while a page settles.
 */
public class VerticalViewPager extends ViewPager {

	private boolean mPagingEnabled = true;

	public VerticalViewPager(Context context) {
		super(context);
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingDisabled() {
		mPagingEnabled = false;
	}

	public void setPagingEnabled() {
		mPagingEnabled = true;
	}

	/**
	 * Swaps the axes of the event, so the pager reads a vertical swipe as its own horizontal one.
	 */
	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		if (width > 0 && height > 0) {
			// Scales each axis into the other's range: on a 1080x1920 pager, (540, 480) becomes
			// (480/1920*1080, 540/1080*1920) = (270, 960). Before layout, a zero size leaves the
			// event unchanged.
			ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
		}
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mPagingEnabled) {
			return false;
		}
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// Swaps back, because the same event object is dispatched on to the children afterwards.
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mPagingEnabled) {
			return false;
		}
		return super.onTouchEvent(swapXY(ev));
	}
}
