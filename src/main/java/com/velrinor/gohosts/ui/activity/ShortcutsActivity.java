/*
 * Carries out the one action named in its launching intent, the same actions that the shortcuts
 * built here send, and then closes. onCreate hands install, update and restore to MainPresenter.
 * It shares the hosts file itself, and offers a rate-or-donate choice for support. As a HostsView
 * it gets the presenter's callbacks: most are empty, while a few show or dismiss a progress
 * dialog, show a toast and finish. showSelection also rebuilds the app's dynamic shortcuts: only
 * install while no selection exists, and update, restore, share and support once one does.
 */
package com.velrinor.gohosts.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.velrinor.factory.activity.PresenterActivity;
import com.velrinor.factory.presenter.BasePresenter;
import com.velrinor.factory.ui.BackKeyDialogFragment;
import com.velrinor.factory.util.ToastUtil;
import com.velrinor.go_hosts.R;
import com.velrinor.gohosts.hosts.HostsUpdater;
import com.velrinor.gohosts.model.entity.Hosts;
import com.velrinor.gohosts.model.entity.HostSelection;
import com.velrinor.gohosts.presenter.MainPresenter;
import com.velrinor.gohosts.ui.dialog.DonateDialog;
import com.velrinor.gohosts.view.HostsView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ShortcutsActivity extends PresenterActivity implements HostsView {

  /**
   * Dynamic shortcuts exist only from API 25 (N_MR1), so on older systems this does nothing.
   * setDynamicShortcuts at the end replaces the whole set, so the shortcuts of the branch not
   * taken are dropped.
   */
  private void updateShortcuts(boolean showInstall) {
    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N_MR1) {
      ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);

      ArrayList<ShortcutInfo> shortcuts = new ArrayList<>();
      if(showInstall) {
        shortcuts.add(new ShortcutInfo.Builder(this, "install_hosts")
            .setShortLabel("安装Hosts")
            .setLongLabel("一键安装")
            .setIcon(Icon.createWithResource(activity, R.mipmap.ic_shortcut_install))
            .setIntent(new Intent("com.velrinor.gohosts.shortcuts.hosts.install")).build());

        // A pinned update shortcut stays on the launcher after the dynamic list is replaced, so it
        // is disabled with a message until hosts are installed; the other branch enables it again.
        shortcutManager.disableShortcuts(Arrays.asList("update_hosts"), "请先安装Hosts");
      }else{
        ShortcutInfo scutUpdate = new ShortcutInfo.Builder(this, "update_hosts")
            .setShortLabel("更新")
            .setLongLabel("更新")
            .setIcon(Icon.createWithResource(activity, R.mipmap.ic_shortcut_update))
            .setIntent(new Intent("com.velrinor.gohosts.shortcuts.hosts.update")).build();
        ShortcutInfo scutRecover = new ShortcutInfo.Builder(this, "recover_hosts")
            .setShortLabel("恢复默认")
            .setLongLabel("恢复默认")
            .setIcon(Icon.createWithResource(activity, R.mipmap.ic_shortcut_recover))
            .setIntent(new Intent("com.velrinor.gohosts.shortcuts.hosts.recover")).build();
        ShortcutInfo scutShare = new ShortcutInfo.Builder(this, "share_hosts")
            .setShortLabel("分享")
            .setLongLabel("分享HOSTS")
            .setIcon(Icon.createWithResource(activity, R.mipmap.ic_shortcut_share))
            .setIntent(new Intent("com.velrinor.gohosts.shortcuts.hosts.share")).build();
        ShortcutInfo scutSupport = new ShortcutInfo.Builder(this, "supprot")
            .setShortLabel("支持")
            .setLongLabel("支持一下")
            .setIcon(Icon.createWithResource(activity, R.mipmap.ic_shortcut_support))
            .setIntent(new Intent("com.velrinor.gohosts.shortcuts.hosts.support")).build();

        shortcuts.add(scutUpdate);
        shortcuts.add(scutRecover);
        shortcuts.add(scutShare);
        shortcuts.add(scutSupport);

        shortcutManager.enableShortcuts(Arrays.asList("update_hosts"));
      }

      shortcutManager.setDynamicShortcuts(shortcuts);
    }
  }

  /**
   * Install and update both refresh the presenter's state and then start a download; the HostsView
   * callbacks below report the outcome. Any other action finishes at once.
   */
  private void handleIntentAction(){
    switch(getIntent().getAction()){
      case "com.velrinor.gohosts.shortcuts.hosts.install":
      case "com.velrinor.gohosts.shortcuts.hosts.update":
          hostsPresenter.refreshState();
          hostsPresenter.startDownload(false);
        break;
      case "com.velrinor.gohosts.shortcuts.hosts.recover":
          hostsPresenter.restoreDefaultHosts(true);
        break;
      case "com.velrinor.gohosts.shortcuts.hosts.share":
          shareHosts();
        break;
      case "com.velrinor.gohosts.shortcuts.hosts.support":
          showSupportDialog();
        break;
      default:
        finish();
    }
  }

  /**
   * 分享Hosts
   */
  private void shareHosts(){
    try{
      // The copy goes into the app's external cache directory under the name hosts and is shared
      // from there as plain text through a system chooser.
      File hostsFile = new File(getExternalCacheDir().getAbsolutePath()+ File.separator +"hosts");
      HostsUpdater.copyHostsTo(hostsFile.getPath(),false);
      if(hostsFile.exists()){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(hostsFile));
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "分享Hosts"));
      }else{
        ToastUtil.show(activity, "提取Hosts文件失败");
      }
    }catch (Exception e) {
      e.printStackTrace();
      ToastUtil.show(activity, "未找到分享应用");
    }
    // Runs on every path, so the activity closes right after handing off to the chooser.
    finish();
  }

  /**
   * Tells the dismiss listener whether a list item has already taken charge of closing the
   * activity.
   */
  boolean dialogHandled;
  /**
   * 支持我们
   */
  private void showSupportDialog(){
    new AlertDialog.Builder(activity)
        .setItems(new String[]{"评分", "捐赠"}, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Set before the switch because tapping an item also dismisses the dialog, and the
            // dismiss listener must then leave finishing to the chosen item.
            dialogHandled = true;
            switch (which) {
              case 0:
                try {
                  String url = "market://details?id=" + getPackageName();
                  Intent intent = new Intent(Intent.ACTION_VIEW);
                  intent.setData(Uri.parse(url));
                  // Pinning the package to the Play Store app makes startActivity throw when that
                  // app is missing, which sends control to the web fallback below.
                  intent.setPackage("com.android.vending");
                  startActivity(intent);
                } catch (Exception e) {
                  e.printStackTrace();
                  try {
                    //没有安装Google Play或没有Google服务框架
                    Intent intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(intent);
                    Toast.makeText(activity, "您的没有安装 Google Play，已为您跳转至网页", Toast.LENGTH_SHORT).show();
                  } catch (Exception ex) {
                    ex.printStackTrace();
                  }
                }
                finish();
                break;
              case 1:
                // The activity stays open while the donation dialog is up and closes when that
                // dialog reports a result.
                new DonateDialog()
                    .setResultListener(new BackKeyDialogFragment.ResultListener() {
                      @Override
                      public void onResult(Object obj) {
                        finish();
                      }
                    })
                    .show(getSupportFragmentManager(), "Donate");
                break;
              default:
                dialogHandled = false;
                break;
            }
          }
        })
        .setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            // Closing the dialog without choosing, for example with back, finishes the activity.
            if(!dialogHandled) {
              finish();
            }
          }
        })
        .show();
  }


  /**
   * Assigned only in createHelpers and used by handleIntentAction, which therefore needs
   * createHelpers to have run first.
   */
  private MainPresenter hostsPresenter;

  @Override
  public BasePresenter[] createHelpers() {
    hostsPresenter = new MainPresenter(this);
    return new BasePresenter[]{hostsPresenter};
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    handleIntentAction();
  }

  /*----HostsView----*/
  @Override
  public void updateProgress(int whichStep, int newState) {

  }

  @Override
  public void showHosts(Hosts hosts) {

  }

  @Override
  public void showSelection(final HostSelection selection) {
    // Posted to the UI thread, like showEmpty, so it works whichever thread the presenter calls
    // from. A null selection means none has been made yet, and only install is offered.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if(selection==null) {
          updateShortcuts(true);
        }else{
          updateShortcuts(false);
        }
      }
    });
  }

  @Override
  public void hideProgress() {

  }

  @Override
  public void showError(Exception e, String msg) {

  }

  @Override
  public void updateHosts(Hosts hosts) {

  }

  @Override
  public void showMessage(String msg) {

  }

  private ProgressDialog progressDialog;
  @Override
  public void showEmpty() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Indeterminate and cancelable; kept in a field so the later result callbacks can dismiss
        // it.
        progressDialog = ProgressDialog.show(activity, null, "正在执行...", true, true);
      }
    });
  }

  @Override
  public void setLoading(boolean isLoading) {

  }

  @Override
  public void showUrl(String msg) {

  }

  @Override
  public void showTitle(String msg) {
    if(progressDialog!=null){
      progressDialog.dismiss();
    }
    if(msg!=null){
      // A message containing a loopback or all-zero address is replaced by a toast advising a
      // restore of the default hosts; others are shown as they are. This callback leaves the
      // activity open.
      if(msg.contains("127.0.0.1") || msg.contains("0.0.0.0")){
        ToastUtil.show(activity, "检测到源地址被污染, 请点击\"恢复默认hosts\"后再试");
      }else {
        ToastUtil.show(activity, msg);
      }
    }
  }

  @Override
  public void showSubtitle(String msg) {

  }

  @Override
  public void showHint(String msg) {
    if(progressDialog!=null){
      progressDialog.dismiss();
    }
    if(msg!=null){
      ToastUtil.show(activity, msg);
    }
    // Unlike showTitle, a hint always ends the activity.
    finish();
  }

  @Override
  public void refresh() {

  }

  @Override
  public void clearAll() {
    if(progressDialog!=null){
      progressDialog.dismiss();
    }
    // The same callback serves install and update, so the launching action picks which completion
    // toast is shown.
    if("com.velrinor.gohosts.shortcuts.hosts.install".equals(getIntent().getAction())) {
      ToastUtil.show(activity, "Hosts安装完成.");
    }else{
      ToastUtil.show(activity, "已更新至最新HOSTS.");
    }
    finish();
  }

  @Override
  public void finishView() {
    if(progressDialog!=null){
      progressDialog.dismiss();
    }
    // Toasts that the default hosts were restored, then closes.
    ToastUtil.show(activity, "已恢复至默认hosts");
    finish();
  }
}
