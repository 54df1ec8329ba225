/*
 * Subclasses SlidingDrawer and only passes both constructor forms through, so it behaves exactly
 * like the platform drawer.
 */
package com.torbevan.carphone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

public class WrapSlidingDrawer extends SlidingDrawer
{

	public WrapSlidingDrawer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public WrapSlidingDrawer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
}
