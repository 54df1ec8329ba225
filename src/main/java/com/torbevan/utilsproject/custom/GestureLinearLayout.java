/*
 * Detects a swipe over a LinearLayout by recording where a touch goes down and comparing it with
 * where it lifts, then reports one of four directions to an OnSlidingListener. The down position
 * is kept in fields between the two dispatchTouchEvent calls, and init sets the ratio that
 * handleGesture uses to split horizontal from vertical swipes.
 */
package com.torbevan.utilsproject.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 自定义布局文件，用于处理触摸滑动事件
 * 
 */
public class GestureLinearLayout extends LinearLayout {
	/**
	 * Start and end coordinates of the current touch in this view's coordinates; x1 and y1 hold
	 * meaningful values only after an ACTION_DOWN.
	 */
	private float x1;
	private float x2;
	private float y1;
	private float y2;
	private OnSlidingListener onSlidingListener;
	/**
	 * 判断是否滑动的敏感距离
	 */
	private final int space = 40;
	/**
	 * 判断是否是纯左、右滑动的阈值
	 */
	private float rate = 0.001f;

	public GestureLinearLayout(Context context) {
		super(context);
		init();
	}

	public GestureLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public GestureLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setOnSlidingListener(OnSlidingListener onSlidingListener) {
		this.onSlidingListener = onSlidingListener;
	}

	private void init() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Screen width divided by height, so a 1080x1920 display gives 0.5625; this replaces the
		// 0.001 field default before any touch arrives.
		rate = dm.widthPixels * 1.0f / dm.heightPixels;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x1 = event.getX();
			y1 = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			x2 = event.getX();
			y2 = event.getY();

			float x = x2 - x1;
			float y = y2 - y1;
			// A move of more than 40 pixels on either axis counts as a swipe; shorter moves fall
			// through to normal dispatch.
			if (Math.abs(x) > space || Math.abs(y) > space) {
				// 子控件仍需收到抬起事件
				super.dispatchTouchEvent(event);
				// Returns true when no listener is set and false once the listener has been told.
				return handleGesture(x, y);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 处理滑动布局
	 * 
	 * @param x
	 * @param y
	 * @return 是否在处理之后拦截
	 */
	private boolean handleGesture(float x, float y) {
		boolean intercept = true;
		if (onSlidingListener != null) {
			// With x=100 and y=150, |x/y| is about 0.667, which is at least 0.5625, so the swipe
			// counts as horizontal and is reported as RIGHT; a y of 0 always counts as horizontal.
			if (y == 0 || Math.abs(x / y) >= rate) {
				// 判断左右滑动方向
				if (x > 0) {
					onSlidingListener.onSlidingOrientation(OnSlidingListener.RIGHT);
				} else {
					onSlidingListener.onSlidingOrientation(OnSlidingListener.LEFT);
				}
			} else {
				// 判断上下滑动方向
				if (y > 0) {
					onSlidingListener.onSlidingOrientation(OnSlidingListener.DOWN);
				} else {
					onSlidingListener.onSlidingOrientation(OnSlidingListener.UP);
				}
			}
			intercept = false;
		}

		return intercept;
	}

	public interface OnSlidingListener {
		/**
		 * 上滑
		 */
		public static final int UP = 1;
		/**
		 * 下滑
		 */
		public static final int DOWN = 2;
		/**
		 * 左滑
		 */
		public static final int LEFT = 3;
		/**
		 * 右滑
		 */
		public static final int RIGHT = 4;

		/**
		 * 滑动事件触发
		 * 
		 * @param type
		 *            触发的事件类型
		 */
		public void onSlidingOrientation(int type);
	}
}
