/*
 * Drives GestureLinearLayout with a down and an up event and checks which slide directions it
 * reports to its OnSlidingListener. The layout gets a full-size child so the test also shows the
 * layout does not swallow the events its child would see.
 */
package com.torbevan.utilsproject.custom;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GestureLinearLayoutTest {

	@Test
	public void reportsSlideDirections() {
		GestureLinearLayout layout = new GestureLinearLayout(RuntimeEnvironment.getApplication());
		final List<Integer> seen = new ArrayList<Integer>();
		layout.setOnSlidingListener(new GestureLinearLayout.OnSlidingListener() {
			@Override
			public void onSlidingOrientation(int type) {
				seen.add(type);
			}
		});
		// a child under the finger still sees each lift
		final List<Integer> childSaw = new ArrayList<Integer>();
		View child = new View(RuntimeEnvironment.getApplication());
		child.setOnTouchListener((v, e) -> childSaw.add(e.getAction()));
		layout.addView(child);
		// Both are laid out over the same 600 by 600 area, so every touch at the centre lands on
		// the child.
		layout.layout(0, 0, 600, 600);
		child.layout(0, 0, 600, 600);
		// Each slide starts at (300, 300); here the larger offset is horizontal and positive,
		// giving RIGHT.
		slide(layout, 300, 210); // right
		slide(layout, -200, 5);  // left
		slide(layout, 10, 300);  // down
		// This offset is too small to count as a slide in any direction.
		slide(layout, 30, -20);  // too short: nothing
		assertEquals(List.of(GestureLinearLayout.OnSlidingListener.RIGHT,
				GestureLinearLayout.OnSlidingListener.LEFT,
				GestureLinearLayout.OnSlidingListener.DOWN), seen);
		// Each of the four slides, the too-short one included, reaches the child as ACTION_DOWN
		// (0) then ACTION_UP (1).
		assertEquals(List.of(0, 1, 0, 1, 0, 1, 0, 1), childSaw); // down, up
	}

	private static void slide(GestureLinearLayout layout, float dx, float dy) {
		// Down and up are 10 ms apart, with the up point shifted by the offset.
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
	}
}
