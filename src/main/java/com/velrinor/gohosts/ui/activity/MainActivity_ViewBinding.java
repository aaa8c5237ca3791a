/*
 * Connects MainActivity's view fields and click handler to the views of its layout, using the
 * ButterKnife library. The constructor looks up each view by id under source and writes it into
 * the matching target field. For seven clickable views it installs a listener that passes the
 * tapped view to target.onViewClicked. It keeps its own references to those seven views, so unbind
 * can detach their listeners and null every field, after which neither side holds the other.
 */
package com.velrinor.gohosts.ui.activity;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import carbon.widget.ImageView;

import com.velrinor.go_hosts.R;
import com.velrinor.gohosts.ui.widget.StateView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; null once unbind has run.
   */
  private MainActivity target;

  private View versionServerView;
  private View mergeView;
  private View goView;
  private View menuView;
  private View addHostsView;
  private View defaultView;
  private View alertView;

  /**
   * Each lookup throws if the id is absent or the view has the wrong type; the quoted description
   * names the field or method in that error.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    target.tv_version_local = Utils.findRequiredViewAsType(source, R.id.a_main_tv_version_local, "field 'tv_version_local'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.a_main_tv_version_server, "field 'tv_version_server' and method 'onViewClicked'");
    target.tv_version_server = Utils.castView(view, R.id.a_main_tv_version_server, "field 'tv_version_server'", TextView.class);
    versionServerView = view;
    // DebouncingOnClickListener ignores taps that arrive right behind one still being handled, so
    // one quick double tap does not run onViewClicked twice. Every listener passes the view
    // itself, so onViewClicked tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View cView) {
        target.onViewClicked(cView);
      }
    });
    target.sv_init = Utils.findRequiredViewAsType(source, R.id.a_main_btn_sv_init, "field 'sv_init'", StateView.class);
    target.sv_download = Utils.findRequiredViewAsType(source, R.id.a_main_btn_sv_download, "field 'sv_download'", StateView.class);
    target.tv_download = Utils.findRequiredViewAsType(source, R.id.a_main_btn_tv_download, "field 'tv_download'", TextView.class);
    view = Utils.findRequiredView(source, R.id.a_main_btn_tv_merge, "field 'tv_merge' and method 'onViewClicked'");
    target.tv_merge = Utils.castView(view, R.id.a_main_btn_tv_merge, "field 'tv_merge'", AppCompatTextView.class);
    mergeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View cView) {
        target.onViewClicked(cView);
      }
    });
    target.sv_merge = Utils.findRequiredViewAsType(source, R.id.a_main_btn_sv_merge, "field 'sv_merge'", StateView.class);
    target.sv_install = Utils.findRequiredViewAsType(source, R.id.a_main_btn_sv_install, "field 'sv_install'", StateView.class);
    target.tv_install = Utils.findRequiredViewAsType(source, R.id.a_main_btn_tv_install, "field 'tv_install'", TextView.class);
    view = Utils.findRequiredView(source, R.id.a_main_btn_go, "field 'btn_go' and method 'onViewClicked'");
    target.btn_go = Utils.castView(view, R.id.a_main_btn_go, "field 'btn_go'", AppCompatButton.class);
    goView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View cView) {
        target.onViewClicked(cView);
      }
    });
    view = Utils.findRequiredView(source, R.id.a_main_btn_menu, "field 'btn_menu' and method 'onViewClicked'");
    target.btn_menu = Utils.castView(view, R.id.a_main_btn_menu, "field 'btn_menu'", ImageView.class);
    menuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View cView) {
        target.onViewClicked(cView);
      }
    });
    // These three views have no field in MainActivity; only their listener is bound, and the View
    // is kept just so unbind can remove it.
    view = Utils.findRequiredView(source, R.id.a_main_btn_tv_addhosts, "method 'onViewClicked'");
    addHostsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View cView) {
        target.onViewClicked(cView);
      }
    });
    view = Utils.findRequiredView(source, R.id.a_main_btn_default, "method 'onViewClicked'");
    defaultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View cView) {
        target.onViewClicked(cView);
      }
    });
    view = Utils.findRequiredView(source, R.id.a_main_btn_alert, "method 'onViewClicked'");
    alertView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View cView) {
        target.onViewClicked(cView);
      }
    });
  }

  /**
   * Can be called only once: the first call clears target, and a second call finds it null and
   * throws.
   */
  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated call fails at the check above instead of touching a
    // half-cleared target.
    this.target = null;

    target.tv_version_local = null;
    target.tv_version_server = null;
    target.sv_init = null;
    target.sv_download = null;
    target.tv_download = null;
    target.tv_merge = null;
    target.sv_merge = null;
    target.sv_install = null;
    target.tv_install = null;
    target.btn_go = null;
    target.btn_menu = null;

    // Removing the listeners stops each view from keeping its anonymous listener, and through it
    // the activity, alive after unbind.
    versionServerView.setOnClickListener(null);
    versionServerView = null;
    mergeView.setOnClickListener(null);
    mergeView = null;
    goView.setOnClickListener(null);
    goView = null;
    menuView.setOnClickListener(null);
    menuView = null;
    addHostsView.setOnClickListener(null);
    addHostsView = null;
    defaultView.setOnClickListener(null);
    defaultView = null;
    alertView.setOnClickListener(null);
    alertView = null;
  }
}
