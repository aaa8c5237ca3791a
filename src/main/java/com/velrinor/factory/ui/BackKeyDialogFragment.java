/*
 * Dialog fragment that stretches its window to the full display width in onStart while keeping the
 * height. It routes back-key releases through a key listener set in onActivityCreated and wires an
 * optional back view to dismiss.
 */
package com.velrinor.factory.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;

import com.velrinor.factory.ResourceIds;

/**
 * Dialog fragment that passes back-key releases to shouldDismissOnBack() and notifies its
 * ResultListener from dismiss().
 */
public class BackKeyDialogFragment extends DialogFragment {

	private ResultListener resultListener;

	public FragmentActivity activity;

	private Object result;

	public static interface ResultListener {
		public void onResult(Object result);
	}

	public BackKeyDialogFragment setResultListener(ResultListener resultListener) {
		this.resultListener = resultListener;

		return this;
	}

	/**
	 * Looks up the back view inside this fragment's own layout. When the layout has none, nothing
	 * is bound.
	 */
	private void bindBackButton() {
		View backBtn = findView(ResourceIds.Id.btn_back);
		if (backBtn != null) backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Returning true consumes the back release so the dialog does not act on it. The default false
	 * leaves the key to the dialog's normal handling.
	 */
	public boolean shouldDismissOnBack() {
		return false;
	}

	@Override
	public void dismiss() {
		super.dismiss();

		// The listener is notified only after super.dismiss() has returned.
		if (resultListener != null) resultListener.onResult(result);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = getActivity();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Set here because getDialog() returns the dialog only once it has been created. Key
		// presses and all other keys return false and pass through.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					return shouldDismissOnBack();
				} else {
					return false;
				}
			}
		});

		bindBackButton();
	}

	@Override
	public void onStart() {
		super.onStart();

		DisplayMetrics dMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dMetrics);

		// The height argument is the window's current height, so only the width changes.
		getDialog().getWindow().setLayout(dMetrics.widthPixels, getDialog().getWindow().getAttributes().height);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public View findView(int id) {
		return getView() == null? null: getView().findViewById(id);
	}
}
