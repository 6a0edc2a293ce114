/*
 * Handles a tap on the cycle circle: with a host attached, it calls the host's cancel hook, logs
 * the click, then has the host show a new main view fragment.
 */
package cc.bridenex.rosycalc.fragments;

import android.view.View;

import app.util.AppUtils;

class CircleClickListener implements View.OnClickListener {
	final NewCircleFragment fragment;

	CircleClickListener(final NewCircleFragment pFragment) {
		super();
		fragment = pFragment;
	}

	@Override
	public void onClick(final View v) {
		// The host is null after the fragment detaches, so a late tap does nothing.
		if (fragment.host != null) {
			if (fragment.host != null) {
				fragment.host.onCancelled();
			}

			AppUtils.logEvent("Circle", "circle", "event_click");
			fragment.host.onOptionSelected(new MainViewFragment.MainViewFragmentBuilder().build());
		}
	}
}
