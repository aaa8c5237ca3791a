/*
 * Shows an acknowledgements web page in an LWebView, with a progress bar that appears while a page
 * loads and hides when it finishes. Back steps through the web view's history before leaving the
 * screen. A menu item opens the current page in an outside browser.
 */
package com.velrinor.gohosts.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velrinor.factory.widget.LWebView;
import com.velrinor.go_hosts.R;

public class ThanksActivity extends BaseActivity {

  @BindView(R.id.a_thanks_webview)
  LWebView webview;
  @BindView(R.id.a_thanks_progressbar)
  ProgressBar progressbar;

  private void initView(){
    setTitle("鸣谢");

    webview.setupSettings();
    webview.setOnLoadListener(new LWebView.OnLoadListener() {
      @Override
      public void onLoadStart(WebView view, int progress) {
        progressbar.setVisibility(View.VISIBLE);
        progressbar.setProgress(progress);
      }

      @Override
      public void onLoadFinish(WebView view, int progress) {
        progressbar.setProgress(progress);
        progressbar.setVisibility(View.GONE);
      }
    });
    webview.loadUrl("http://gohosts.example:8080/GoHosts/thank.html");
  }

  @Override
  public void onBackPressed() {
    // Back goes to the previous page while the web view has history, and closes the screen only
    // once none is left.
    if(webview.canGoBack()){
      webview.goBack();
    }else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_thanks);
    // Must follow setContentView, since the bound views are looked up in the content just set.
    ButterKnife.bind(this);

    initView();
  }

  /*---ToolBar Menu---*/
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Item id 2 is the value matched in onOptionsItemSelected.
    menu.add(0, 2, 2, "在浏览器中打开");

    return super.onCreateOptionsMenu(menu);
  }
  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    switch (menuItem.getItemId()) {
      case 2:
        // A failure to start a viewer, such as no app handling the URL, is caught, so the tap then
        // does nothing.
        try{
          Intent intent = new Intent();
          intent.setAction(Intent.ACTION_VIEW);
          intent.setData(Uri.parse(webview.getUrl()));
          startActivity(intent);
        }catch (Exception e){
          e.printStackTrace();
        }
        break;
    }
    return super.onOptionsItemSelected(menuItem);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Destroying the web view releases it when the screen goes away; the null check covers the
    // case where the field was never set.
    if(webview!=null){
      webview.destroy();
    }
  }
}
