/*
 * Handles one gesture at a time. ACTION_DOWN picks the row under the finger and closes any other
 * row left open. ACTION_MOVE decides whether the gesture is a horizontal swipe; once it is, the
 * list's own touch handling is cancelled and stays off until the next down. mShownRow remembers
 * the single open row across gestures.
 */
package com.torbevan.carphone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torbevan.carphone.R;

/**
 * An XListView whose rows slide left by the width of their right part (the right_width attribute
 * of swipelistviewstyle) when swiped left, and back when swiped right or another row is touched.
 */
public class SwipeListView extends XListView {

	private int mRightViewWidth;
	private float mDownX;
	private float mDownY;
	private View mCurrentRow;
	private View mShownRow;
	/** a row slid in this gesture: the list's own handling of it (a tap, a scroll) is cancelled */
	private boolean mSwiped;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.swipelistviewstyle);
		// The default of 200 is in pixels, and getDimension also converts the XML value to pixels.
		mRightViewWidth = (int) a.getDimension(R.styleable.swipelistviewstyle_right_width, 200);
		a.recycle();
	}

	public int getRightViewWidth() {
		return mRightViewWidth;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			int position = pointToPosition((int) mDownX, (int) mDownY);
			// A touch outside any row gives an invalid position, so getChildAt returns null and
			// the gesture cannot swipe.
			mCurrentRow = getChildAt(position - getFirstVisiblePosition());
			mSwiped = false;
			if (mShownRow != null && mShownRow != mCurrentRow) {
				mShownRow.scrollTo(0, 0);
				mShownRow = null;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			if (mCurrentRow != null && Math.abs(dx) > Math.abs(ev.getY() - mDownY)
					&& Math.abs(dx) > mRightViewWidth / 4) {
				// The move must be mostly sideways and longer than a quarter of the width: with
				// 200 px, a move 60 left and 10 down scrolls the row content to x = 200 and opens
				// it, and a move to the right returns it to 0.
				mCurrentRow.scrollTo(dx < 0 ? mRightViewWidth : 0, 0);
				mShownRow = dx < 0 ? mCurrentRow : null;
				if (!mSwiped) {
					mSwiped = true;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					// Sent once per gesture so the list drops its pressed row and pending tap;
					// XListView's release handling receives it as well.
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				return true;
			}
			break;
		}
		// After a swipe, the later events of the gesture, the lift included, are consumed here and
		// never reach the list.
		return mSwiped || super.onTouchEvent(ev);
	}
}
