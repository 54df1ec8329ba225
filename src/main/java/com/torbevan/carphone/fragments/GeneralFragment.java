/*
 * Base for the tab fragments, which read mActivity after attachment; attaching one to any activity
 * other than MainFragmentActivity makes the cast in onAttach throw ClassCastException.
 */
package com.torbevan.carphone.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.torbevan.carphone.MainFragmentActivity;

/**
 * Base of the main screen's four tab fragments: keeps the main screen they are attached to.
 */
public class GeneralFragment extends Fragment {

	protected MainFragmentActivity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainFragmentActivity) activity;
	}
}
