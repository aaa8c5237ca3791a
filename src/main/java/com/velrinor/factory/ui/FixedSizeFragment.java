package com.velrinor.factory.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.b.m;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.velrinor.factory.ResourceIds;

import java.util.List;

public class FixedSizeFragment extends m {

	/**
	 * -1 means a dimension is not fixed. With both at -1, applyFixedSize does nothing.
	 */
	private int width = -1;

	private int height = -1;

	public Context activity;

	private boolean ready;

	private View view;

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return view;
	}

	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		activity = k();
	}

	@Override
	public void a(View view, Bundle savedInstanceState) {
		super.a(view, savedInstanceState);
		applyFixedSize();
	}

	public void propagateState(int state) {
		List<m> fragments = n().c();
		if (fragments == null || fragments.isEmpty()) return;
		// Recurses only into child fragments of this type for which p() is true. All others are
		// skipped.
		for (m _fragment: fragments) if (_fragment instanceof FixedSizeFragment && _fragment.p()) ((FixedSizeFragment) _fragment).propagateState(state);
	}

	@Override
	public void d() {
		super.d();
	}

	@Override
	public void u() {
		super.u();
	}

	@Override
	public void a(Context context) {
		super.a(context);
	}

	private void applyFixedSize() {
		if (r() == null || (height == -1 && width == -1)) return;

		// The view stays transparent until the first layout pass, so it is never seen at its
		// unfixed size.
		r().setAlpha(0);
		r().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself on its first callback, so the sizes are applied
				// once. removeGlobalOnLayoutListener is the name available below API 16.
				if (Build.VERSION.SDK_INT < 16) {
					r().getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					r().getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}

				ViewGroup.LayoutParams lp = r().getLayoutParams();

				// Each dimension is overridden only when it is not -1. Otherwise the layout's own
				// value is kept.
				if (height != -1) lp.height = height;
				if (width != -1) lp.width = width;
				r().setLayoutParams(lp);
				r().setAlpha(1);
			}
		});
	}

	public View findView(int id) {
		return r() == null? null: r().findViewById(id);
	}

	@Override
	public void d(Bundle savedInstanceState) {
		super.d(savedInstanceState);

		activity = k();

		bindBackButton();

		// ready is true only between d(Bundle) and g().
		ready = true;
	}

	@Override
	public void g() {
		super.g();

		ready = false;
	}

	private void bindBackButton() {
		View backBtn = findView(ResourceIds.Id.btn_back);
		if (backBtn != null) backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				k().finish();
			}
		});
	}
}
