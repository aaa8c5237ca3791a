/*
 * Fragment that can force its root view to a fixed width and height after the first layout pass,
 * keeping the view transparent until the new size is applied. onViewCreated starts that step, and
 * onActivityCreated binds an optional back view that finishes the host activity. propagateState
 * walks down nested fragments of the same type.
 */
package com.velrinor.factory.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.velrinor.factory.ResourceIds;

import java.util.List;

public class FixedSizeFragment extends Fragment {

	/**
	 * -1 means leave this dimension as the layout defines it. The same holds for height.
	 */
	private int width = -1;

	private int height = -1;

	public Context activity;

	private boolean ready;

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		applyFixedSize();
	}

	public void propagateState(int state) {
		List<Fragment> fragments = getChildFragmentManager().getFragments();
		if (fragments == null || fragments.isEmpty()) return;
		// Recurses only into child fragments of this type for which isAdded() is true. All others are
		// skipped.
		for (Fragment fragment: fragments) if (fragment instanceof FixedSizeFragment && fragment.isAdded()) ((FixedSizeFragment) fragment).propagateState(state);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	private void applyFixedSize() {
		// With both sizes at -1 there is nothing to apply, so the view is neither hidden nor
		// observed.
		if (getView() == null || (height == -1 && width == -1)) return;

		// Alpha 0 keeps the view from showing at its unforced size during the first layout.
		getView().setAlpha(0);
		getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					// The listener removes itself first so the size is applied only once. The
					// older method name is needed below Jelly Bean.
					getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}

				ViewGroup.LayoutParams lp = getView().getLayoutParams();

				// Only dimensions other than -1 are written, so height 300 with width -1 changes
				// the height and keeps the layout's width.
				if (height != -1) lp.height = height;
				if (width != -1) lp.width = width;
				getView().setLayoutParams(lp);
				getView().setAlpha(1);
			}
		});
	}

	public View findView(int id) {
		return getView() == null? null: getView().findViewById(id);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		activity = getActivity();

		bindBackButton();

		// ready is true only between onActivityCreated and onDestroyView.
		ready = true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		ready = false;
	}

	private void bindBackButton() {
		View backBtn = findView(ResourceIds.Id.btn_back);
		if (backBtn != null) backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the whole host activity rather than only this fragment.
				getActivity().finish();
			}
		});
	}
}
