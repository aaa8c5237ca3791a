package com.velrinor.factory.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.b.l;
import android.support.v4.b.n;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;

import com.velrinor.factory.ResourceIds;

/**
 * Dialog fragment that passes back-key releases to shouldDismissOnBack() and notifies its
 * ResultListener from a().
 */
public class BackKeyDialogFragment extends l {

	private ResultListener resultListener;

	public n fragmentManager;

	private Object result;

	public static interface ResultListener {
		public void onResult(Object result);
	}

	public BackKeyDialogFragment setResultListener(ResultListener resultListener) {
		this.resultListener = resultListener;

		return this;
	}

	private void bindBackButton() {
		View backBtn = findView(ResourceIds.Id.btn_back);
		if (backBtn != null) backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				a();
			}
		});
	}

	/**
	 * The key listener returns this value. True consumes the back-key release; false passes it on
	 * to the dialog's own handling.
	 */
	public boolean shouldDismissOnBack() {
		return false;
	}

	@Override
	public void a() {
		super.a();

		// The listener is notified only after super.a() has returned.
		if (resultListener != null) resultListener.onResult(result);
	}

	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);

		fragmentManager = k();
	}

	@Override
	public void d(Bundle savedInstanceState) {
		super.d(savedInstanceState);

		b().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only the release of the back key is inspected. The press and every other key
				// return false.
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
	public void e() {
		super.e();

		DisplayMetrics dMetrics = new DisplayMetrics();
		k().getWindowManager().getDefaultDisplay().getMetrics(dMetrics);

		// Stretches the window to the full display width in pixels and keeps its current height.
		b().getWindow().setLayout(dMetrics.widthPixels, b().getWindow().getAttributes().height);
	}

	@Override
	public void s() {
		super.s();
	}

	public View findView(int id) {
		return r() == null? null: r().findViewById(id);
	}
}
