/*
 * Fills ThanksActivity's web view and progress bar fields from its layout by id, using
 * ButterKnife. On unbind it clears both fields, so the binding no longer holds the activity.
 */
package com.velrinor.gohosts.ui.activity;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrinor.factory.widget.LWebView;
import com.velrinor.go_hosts.R;

public class ThanksActivity_ViewBinding implements Unbinder {
  private ThanksActivity target;

  public ThanksActivity_ViewBinding(ThanksActivity target, View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.a_thanks_webview, "field 'webview'", LWebView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.a_thanks_progressbar, "field 'progressbar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ThanksActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
    target.progressbar = null;
  }
}
