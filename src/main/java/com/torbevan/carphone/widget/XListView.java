/*
 * The header starts at height 0, and touch events set its height. Moves made while the first row
 * is visible grow or shrink it; on release it either starts a refresh and stays open, or
 * collapses. A refresh lasts until stopRefresh, and while it runs, moves do not resize the header
 * and the hint stays on loading.
 */
package com.torbevan.carphone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbevan.carphone.R;

/**
 * A ListView with a pull-to-refresh header (layout xlistview_header) that is always its first row:
 * pulling the list down past the header's trigger height and letting go calls onRefresh until
 * stopRefresh.
 */
public class XListView extends ListView {

	/** Told when the user pulls the list to refresh it. */
	public interface IXListViewListener {
		public void onRefresh();
	}

	/**
	 * Header height in pixels, set through its layout params, above which a release starts a
	 * refresh.
	 */
	private static final int TRIGGER_HEIGHT = 60;
	/**
	 * Finger travel is divided by this, so a single 120 px move grows the header by 66, which
	 * passes the trigger.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;
	private View mHeaderContent;
	private TextView mHintView;
	private float mLastY = -1;
	private boolean mEnablePullRefresh = true;
	private boolean mRefreshing = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHintView = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		setHeaderHeight(0);
		addHeaderView(header);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void stopRefresh() {
		// The flag is cleared first so that setHeaderHeight resets the hint to normal.
		mRefreshing = false;
		setHeaderHeight(0);
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams() == null ? 0 : mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Negative heights become 0, so pushing up can never give the header a negative height.
		mHeaderContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.max(height, 0)));
		if (!mRefreshing)
			mHintView.setText(height > TRIGGER_HEIGHT ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			// mLastY is updated on every move, so each delta is only the travel since the previous
			// event.
			mLastY = ev.getRawY();
			// The header resizes only when the header row is at the top and the header is already
			// open or the finger moves down; the event is then consumed so the list does not
			// scroll.
			if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				return true;
			}
			break;
		default:
			// Any other action, such as a lift or a cancel, counts as a release.
			mLastY = -1;
			if (!mRefreshing && getHeaderHeight() > TRIGGER_HEIGHT) {
				mRefreshing = true;
				mHintView.setText(R.string.xlistview_header_hint_loading);
				// The header keeps its pulled height until stopRefresh.
				if (mListener != null)
					mListener.onRefresh();
			} else if (!mRefreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
