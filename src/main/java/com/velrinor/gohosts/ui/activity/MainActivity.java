/*
 * Runs the main screen of a hosts installer. It shows the server and installed hosts versions,
 * lets the user choose a hosts source, starts the one-tap install, collects extra sources to
 * merge, and opens help, feedback and support screens. It acts as the HostsView of a
 * MainPresenter: clicks and menu picks call into the presenter (startDownload, setMode followed by
 * loadHostsInfo, addSources, restoreDefaultHosts). The presenter then calls back into the view
 * methods at the bottom, most of which post their work through runOnUiThread. The source mode
 * lives in the presenter: 0 default, 1 default plus ad blocking, 2 network, 3 local. The
 * PrefsStore keeps the user id and the chosen source record, and is created in initialize during
 * onCreate.
 */
package com.velrinor.gohosts.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import carbon.widget.ImageView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.velrinor.factory.presenter.Presenter;
import com.velrinor.factory.util.CollectionUtil;
import com.velrinor.factory.util.DeviceInfo;
import com.velrinor.factory.util.FileChooserDialog;
import com.velrinor.factory.util.ToastUtil;
import com.velrinor.go_hosts.R;
import com.velrinor.gohosts.prefs.PrefsStore;
import com.velrinor.gohosts.presenter.MainPresenter;
import com.velrinor.gohosts.hosts.BulletinChecker;
import com.velrinor.gohosts.hosts.NotifyChecker;
import com.velrinor.gohosts.hosts.VersionChecker;
import com.velrinor.gohosts.model.entity.AlertUpdate;
import com.velrinor.gohosts.model.entity.HostSelection;
import com.velrinor.gohosts.model.entity.Hosts;
import com.velrinor.gohosts.ui.dialog.DonateDialog;
import com.velrinor.gohosts.ui.dialog.FeedbackDialog;
import com.velrinor.gohosts.ui.dialog.SourceListDialog;
import com.velrinor.gohosts.ui.widget.StateView;
import com.velrinor.gohosts.view.HostsView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Main activity that also implements HostsView, so the presenter it builds in createHelpers can
 * report progress, versions and errors back to it.
 */
public class MainActivity extends BaseActivity implements HostsView {

    /**
     * The only presenter, kept so click handlers and callbacks can reach it. It is assigned in
     * createHelpers.
     */
    private MainPresenter presenter;
    /**
     * Preferences holding the user id and the chosen hosts source record. It is null until
     * initialize runs from onCreate, and the source pickers and sendAlertUpdate read it.
     */
    private PrefsStore store;

    /**
     * Views injected by ButterKnife.bind in onCreate. The four StateView fields below show the
     * init, download, merge and install steps that updateProgress addresses as whichStep 0 to 3.
     */
    @BindView(R.id.a_main_btn_go)
    AppCompatButton btn_go;
    @BindView(R.id.a_main_btn_tv_merge)
    AppCompatTextView tv_merge;
    @BindView(R.id.a_main_tv_version_local)
    TextView tv_version_local;
    @BindView(R.id.a_main_tv_version_server)
    TextView tv_version_server;
    @BindView(R.id.a_main_btn_tv_download)
    TextView tv_download;
    @BindView(R.id.a_main_btn_tv_install)
    TextView tv_install;
    @BindView(R.id.a_main_btn_menu)
    ImageView btn_menu;
    @BindView(R.id.a_main_btn_sv_download)
    StateView sv_download;
    @BindView(R.id.a_main_btn_sv_merge)
    StateView sv_merge;
    @BindView(R.id.a_main_btn_sv_install)
    StateView sv_install;
    @BindView(R.id.a_main_btn_sv_init)
    StateView sv_init;

    @Override
    public Presenter[] createHelpers() {
        // Stores the presenter in the field before returning it, so every later call in this
        // activity talks to this same instance.
        presenter = new MainPresenter(this);
        return new Presenter[]{presenter};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, because binding looks the annotated
        // views up by id in the content view.
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // initialize creates the PrefsStore, so nothing that reads store may run before this call.
        initialize();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The hardware menu key opens the same popup as the on-screen menu button, anchored to
            // that button. Returning true consumes the key so it goes no further.
            case KeyEvent.KEYCODE_MENU: {
                showMenu(btn_menu);
            }
            return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @OnClick({R.id.a_main_btn_menu, R.id.a_main_btn_go, R.id.a_main_tv_version_server, R.id.a_main_btn_default, R.id.a_main_btn_alert, R.id.a_main_btn_tv_merge, R.id.a_main_btn_tv_addhosts})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.a_main_tv_version_server:
                // Tapping the server version opens the history list only in the two built-in modes
                // 0 and 1. In network or local mode the label shows a source path, not a versioned
                // list, so the tap does nothing.
                if (presenter.getMode() == 0
                        || presenter.getMode() == 1) {
                    showHistoryVersions();
                }
                break;
            case R.id.a_main_btn_go: {
                // Asks whether to back up the current hosts before starting. Either answer starts
                // the same download, and the flag passed to startDownload carries the choice (true
                // for backup).
                new android.support.v7.app.AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage("是否需要备份当前hosts？\n\n备份路径: /sdcard/GoHosts\n")
                        .setPositiveButton("备份", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.startDownload(true);
                            }
                        })
                        .setNegativeButton("不需要", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.startDownload(false);
                            }
                        })
                        .show();
            }
            break;
            case R.id.a_main_btn_default: {
                // Confirms before restoring the default hosts. The negative button has an empty
                // handler, so it only dismisses the dialog.
                new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage("恢复至默认hosts？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.restoreDefaultHosts(true);
                            }
                        })
                        .show();
            }
            break;
            case R.id.a_main_btn_alert: {
                // Confirms before sending the "hosts no longer work" report. The actual save
                // happens in sendAlertUpdate.
                new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage("向开发者发出hosts失效提醒？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendAlertUpdate();
                            }
                        })
                        .show();
            }
            break;
            case R.id.a_main_btn_menu:
                showMenu(view);
                break;
            case R.id.a_main_btn_tv_merge:
                // Drops all sources queued for merging, then writes the count as 0 directly
                // instead of reading it back from the presenter.
                presenter.clearCachedFiles();
                tv_merge.setText("整合hosts (" + 0 + ")");
                break;
            case R.id.a_main_btn_tv_addhosts:
                showAddHostsDialog();
                break;
        }
    }

    private void showMenu(View view) {
        // Builds the popup on each call, so the bullet always reflects the mode at the moment it
        // is opened.
        PopupMenu menu = new PopupMenu(activity, view);
        Menu menu_hosts = menu.getMenu();
        // The source submenu sits in group 0 with item id Menu.NONE (0). A click reaching the
        // listener with that pair matches no case in group 0 and does nothing.
        SubMenu menu_source = menu_hosts.addSubMenu(0, Menu.NONE, Menu.NONE, "指定源");
        int mode = presenter.getMode();
        // The current mode gets a " • " prefix and the others get three spaces so the labels stay
        // aligned. For example, with mode 2 only the network entry shows the bullet.
        menu_source.add(1, 0, 0, (mode == 0 ? " • " : "   ") + "默认");
        menu_source.add(1, 1, 1, (mode == 1 ? " • " : "   ") + "默认+去广告");
        menu_source.add(1, 2, 2, (mode == 2 ? " • " : "   ") + "网络");
        menu_source.add(1, 3, 3, (mode == 3 ? " • " : "   ") + "本地");
        menu_hosts.add(0, 1, 1, "鸣谢");
        menu_hosts.add(0, 2, 2, "反馈");
        menu_hosts.add(0, 3, 3, "常见问题");
        menu_hosts.add(0, 4, 4, "支持一下");

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Group 0 holds the top-level entries with ids 1 to 4, and group 1 holds the
                // source choices with ids 0 to 3, which equal the mode numbers.
                switch (item.getGroupId()) {
                    case 0: {
                        switch (item.getItemId()) {
                            case 1:
                                openActivity(ThanksActivity.class);
                                break;
                            case 2: {
                                new FeedbackDialog(activity).show();
                            }
                            break;
                            case 3:
                                openActivity(FAQActivity.class);
                                break;
                            case 4:
                                showRateDialog();
                                break;
                        }
                    }
                    break;
                    case 1:
                        switch (item.getItemId()) {
                            case 0:
                                // Built-in sources need no picker: setting the mode and reloading
                                // is enough.
                                presenter.setMode(0);
                                presenter.loadHostsInfo();
                                break;
                            case 1:
                                presenter.setMode(1);
                                presenter.loadHostsInfo();
                                break;
                            case 2:
                                // Network and local modes first let the user pick a source. The
                                // pickers set mode 2 or 3 themselves once something is chosen, so
                                // cancelling leaves the current mode unchanged.
                                pickOnlineHosts(false);
                                break;
                            case 3:
                                pickLocalHosts(false);
                                break;
                        }
                        break;
                }
                // Returning false reports the click as unhandled. All the work has already been
                // done in the switch above.
                return false;
            }
        });

        menu.show();
    }

    /**
     * Lets the user choose a hosts file on external storage. With isMerge it queues the file as an
     * extra source for merging; without it, the file becomes the single local source and mode
     * switches to 3.
     */
    private void pickLocalHosts(final boolean isMerge) {
        // Without read permission it only shows a toast and requests the permission with request
        // code 2000. No chooser opens, so the user has to pick the menu entry again after
        // granting.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(activity,"请授予「读写手机存储」权限",Toast.LENGTH_LONG).show();

            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2000);
        } else {
            // The chooser starts in the GoHosts/bak folder under external storage when that folder
            // exists, and falls back to the storage root otherwise.
            String bak_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GoHosts/bak";
            boolean isAvailable = new File(bak_path).exists();
            new FileChooserDialog.FileChooserBuilder(activity)
                    .setInitialPath(isAvailable ? bak_path : Environment.getExternalStorageDirectory().getAbsolutePath())
                    .setCallback(new FileChooserDialog.FileSelectedCallback() {
                        @Override
                        public void onFileSelected(FileChooserDialog dialog, File file) {
                            String path = file.getAbsolutePath();
                            // An empty or null path is ignored, so the mode and the stored record
                            // stay untouched.
                            if (path != null && !path.isEmpty()) {
                                if (isMerge) {
                                    presenter.addSources(new String[]{path});
                                    // The merge label shows the presenter's cached file count
                                    // after adding, so it reflects what the presenter actually
                                    // holds, not just this one pick.
                                    tv_merge.setText("整合hosts (" + presenter.getCachedFiles().size() + ")");
                                } else {
                                    // A fresh one-element set replaces any earlier record, so only
                                    // the file just picked is stored as the source.
                                    HashSet<String> records = new HashSet<>();
                                    records.add(path);
                                    store.setHostsSrcRecord(records);

                                    // The record is written before setMode and loadHostsInfo run,
                                    // so it is already saved when the reload starts.
                                    presenter.setMode(3);
                                    presenter.loadHostsInfo();
                                }
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * Same split as pickLocalHosts, for sources picked from SourceListDialog. Merge queues every
     * selected source; otherwise the whole selection becomes the stored record and mode switches
     * to 2.
     */
    private void pickOnlineHosts(final boolean isMerge) {
        new SourceListDialog(activity).setListener(new SourceListDialog.SourcesCallback() {
            @Override
            public void onSourcesSelected(List<String> sources) {
                if (isMerge) {
                    // The list is turned into an array because addSources takes String[], the same
                    // form the local picker passes.
                    presenter.addSources(sources.toArray(new String[0]));
                    tv_merge.setText("整合hosts (" + presenter.getCachedFiles().size() + ")");
                } else {
                    // The set drops duplicate selections, so picking one source twice stores it
                    // once.
                    HashSet<String> records = new HashSet<>();
                    records.addAll(sources);
                    store.setHostsSrcRecord(records);

                    presenter.setMode(2);
                    presenter.loadHostsInfo();
                }
            }
        }).show();
    }

    /**
     * Publishes launcher shortcuts on API 25 (N_MR1) and newer; on older systems it does nothing.
     * With showInstall true only the install shortcut is offered, otherwise four shortcuts:
     * update, restore default, share and support.
     */
    private void updateShortcuts(boolean showInstall) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);

            List<ShortcutInfo> shortcuts = new ArrayList<>();
            // showSelection passes true when there is no installed selection, so a device without
            // installed hosts only gets the install shortcut.
            if (showInstall) {
                shortcuts.add(new ShortcutInfo.Builder(this, "install_hosts")
                        .setShortLabel("安装")
                        .setLongLabel("一键安装")
                        .setIcon(Icon.createWithResource(activity, R.mipmap.ic_shortcut_install))
                        .setIntent(new Intent("com.velrinor.gohosts.shortcuts.hosts.install"))
                        .build());
            } else {
                ShortcutInfo update = new ShortcutInfo.Builder(this, "update_hosts")
                        .setShortLabel("更新")
                        .setLongLabel("更新")
                        .setIcon(Icon.createWithResource(activity, R.mipmap.ic_shortcut_update))
                        .setIntent(new Intent("com.velrinor.gohosts.shortcuts.hosts.update"))
                        .build();
                ShortcutInfo recover = new ShortcutInfo.Builder(this, "recover_hosts")
                        .setShortLabel("恢复默认")
                        .setLongLabel("恢复默认")
                        .setIcon(Icon.createWithResource(activity, R.mipmap.ic_shortcut_recover))
                        .setIntent(new Intent("com.velrinor.gohosts.shortcuts.hosts.recover"))
                        .build();
                ShortcutInfo share = new ShortcutInfo.Builder(this, "share_hosts")
                        .setShortLabel("分享")
                        .setLongLabel("分享HOSTS")
                        .setIcon(Icon.createWithResource(activity, R.mipmap.ic_shortcut_share))
                        .setIntent(new Intent("com.velrinor.gohosts.shortcuts.hosts.share"))
                        .build();
                ShortcutInfo donate = new ShortcutInfo.Builder(this, "supprot")
                        .setShortLabel("支持")
                        .setLongLabel("支持一下")
                        .setIcon(Icon.createWithResource(activity, R.mipmap.ic_shortcut_support))
                        .setIntent(new Intent("com.velrinor.gohosts.shortcuts.hosts.support"))
                        .build();

                shortcuts.add(update);
                shortcuts.add(recover);
                shortcuts.add(share);
                shortcuts.add(donate);
            }
            // setDynamicShortcuts replaces the whole dynamic set, so switching between the
            // one-item and four-item lists leaves no stale entries.
            shortcutManager.setDynamicShortcuts(shortcuts);
        }
    }

    /**
     * Sets up per-install state: the user id, the storage permission and the version, notice and
     * bulletin checks.
     */
    private void initialize() {
        store = new PrefsStore(activity);
        // The user id is created only once, as "UID" followed by the current time in milliseconds
        // (for example UID1700000000000), and is reused on later launches.
        if (store.getUserId() == null) {
            store.setUserId("UID" + System.currentTimeMillis());
        }

        // When write permission is missing, the request is sent with code 100. The list built here
        // holds the write permission.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            List<String> permissions = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), 100);
        }

        VersionChecker.checkVersion(activity);

        // The id is read back from the store, and the two checkers run only if it is non-null.
        String userId = store.getUserId();
        if (userId != null) {
            new NotifyChecker().checkNotify(activity,userId);
            new BulletinChecker().checkBulletin(activity,userId);
        }
    }

    /**
     * Shows the presenter's cached hosts versions. When that list is null or empty it reloads the
     * info instead of opening an empty dialog, so the user taps again once the data arrives.
     */
    private void showHistoryVersions() {
        final List<Hosts> list = presenter.getHostsList();
        if (CollectionUtil.isEmpty(list)) {
            presenter.loadHostsInfo();
        } else {
            String[] items = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                Hosts hosts = list.get(i);
                // Each entry reads code/updatedAt, the same format the server version label uses.
                items[i] = hosts.getCode() + "/" + hosts.getUpdatedAt();
            }
            new AlertDialog.Builder(activity).setTitle("历史版本")
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The clicked index matches the list position because the items array
                            // was built in list order from the same captured list.
                            presenter.setLatestHosts(list.get(which));
                        }
                    }).show();
        }
    }

    /**
     * Saves an AlertUpdate record to report that hosts stopped working, then tells the user the
     * result.
     */
    private void sendAlertUpdate() {
        AlertUpdate alert = new AlertUpdate();
        // The device id joins manufacturer and model with no separator, then adds "-" and the user
        // id. For example, manufacturer Acme, model X1 and user id UID123 give AcmeX1-UID123.
        alert.setDeviceId(DeviceInfo.getManufacturer() + DeviceInfo.getModel() + "-" + store.getUserId());
        alert.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
                onSaveResult(objectId, e);
            }

            private void onSaveResult(String objectId, BmobException e) {
                // Any exception from the save only shows a short failure toast, and the
                // confirmation dialog is skipped.
                if (e != null) {
                    Toast.makeText(MainActivity.this, "提醒失败, 请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                View view = View.inflate(MainActivity.this, R.layout.dialog_alertupdate, null);
                new android.support.v7.app.AlertDialog.Builder(MainActivity.this).setView(view).setTitle("提示")
                        .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        });
    }

    /**
     * Chooses where the next merge source comes from: index 0 opens the local file picker and
     * index 1 the network list, both with isMerge true.
     */
    private void showAddHostsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(new String[]{"本地", "网络"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    pickLocalHosts(true);
                } else if (which == 1) {
                    pickOnlineHosts(true);
                }
            }
        });
        builder.create().show();
    }

    /**
     * Offers rating or donating. Rating first tries the store app through a market link limited to
     * the store package.
     */
    private void showRateDialog() {
        new android.support.v7.app.AlertDialog.Builder(activity)
                .setItems(new String[]{"评分", "捐赠"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                                    intent.setPackage("com.android.vending");
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                                        Toast.makeText(activity, "您的没有安装 Google Play，已为您跳转至网页", Toast.LENGTH_SHORT).show();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                            break;
                            case 1: {
                                // The donate dialog is a fragment, so it is shown through the
                                // support fragment manager with the tag "Donate".
                                new DonateDialog().show(getSupportFragmentManager(), "Donate");
                            }
                            break;
                        }
                    }
                }).show();
    }

    /**
     * Maps a step number to its StateView and passes the new state on unchanged: 0 init, 1
     * download, 2 merge, 3 install. Steps or states outside 0 to 3 change nothing. It posts to the
     * UI thread, so the presenter may call it from any thread.
     */
    @Override
    public void updateProgress(final int whichStep, final int newState) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (whichStep) {
                    case 0: {
                        switch (newState) {
                            case 0:
                                sv_init.setState(0);
                                break;
                            case 1:
                                sv_init.setState(1);
                                break;
                            case 2:
                                sv_init.setState(2);
                                break;
                            // State 3 of the init step also opens a dialog explaining that root
                            // permission is missing. Its second button runs a web search for the
                            // device model plus "root"; failures there are only printed.
                            case 3:
                                sv_init.setState(3);
                                new android.support.v7.app.AlertDialog.Builder(activity).setTitle("Root权限提示")
                                        .setMessage("程序未获取到Root权限, 无法继续执行操作, 请先授予程序Root权限后再试")
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).setNegativeButton("未ROOT？搜索ROOT方法", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse("https://m.baidu.com/s?word=" + DeviceInfo.getModel() + " root"));
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).show();
                                break;
                        }
                    }
                    break;
                    case 1: {
                        switch (newState) {
                            case 0:
                                sv_download.setState(0);
                                break;
                            case 1:
                                sv_download.setState(1);
                                break;
                            case 2:
                                sv_download.setState(2);
                                break;
                            case 3:
                                sv_download.setState(3);
                                break;
                        }
                    }
                    break;
                    case 2: {
                        switch (newState) {
                            case 0:
                                sv_merge.setState(0);
                                break;
                            case 1:
                                sv_merge.setState(1);
                                break;
                            case 2:
                                sv_merge.setState(2);
                                break;
                            case 3:
                                sv_merge.setState(3);
                                break;
                        }
                    }
                    break;
                    case 3: {
                        switch (newState) {
                            case 0:
                                sv_install.setState(0);
                                break;
                            case 1:
                                sv_install.setState(1);
                                break;
                            case 2:
                                sv_install.setState(2);
                                break;
                            case 3:
                                sv_install.setState(3);
                                break;
                        }
                    }
                    break;
                }
            }
        });
    }

    /**
     * Shows the server hosts version, or a failure message when hosts is null.
     */
    @Override
    public void showHosts(final Hosts hosts) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hosts == null) {
                    tv_version_server.setText("Hosts 版本: 获取源版本信息失败, 请重试");
                } else {
                    // The label reads code/updatedAt followed by the description, with every "-n"
                    // turned into a line break. For example, "fix-nnew" becomes "fix" and "new" on
                    // two lines. A null description adds nothing.
                    tv_version_server.setText("Hosts 版本: "
                            + hosts.getCode() + "/"
                            + hosts.getUpdatedAt() + " "
                            + (hosts.getDescription() == null ? "" : hosts.getDescription().replaceAll("-n", "\n")));
                }
            }
        });
    }

    /**
     * Shows what is installed and picks the matching shortcut set: null hides the local label and
     * offers only the install shortcut.
     */
    @Override
    public void showSelection(final HostSelection selection) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (selection == null) {
                    tv_version_local.setVisibility(View.GONE);
                    updateShortcuts(true);
                } else {
                    // Indexes 0 and 1, the built-in modes, show state/label as the installed
                    // version. Any other index, such as 2 or 3, shows the label as the install
                    // time.
                    switch (selection.getIndex()) {
                        case 0:
                        case 1: {
                            tv_version_local.setText("已安装版本: " + selection.getState() + "/" + selection.getLabel());
                        }
                        break;
                        default:
                            tv_version_local.setText("安装时间: " + selection.getLabel());
                            break;
                    }
                    tv_version_local.setVisibility(View.VISIBLE);
                    updateShortcuts(false);
                }
            }
        });
        //更新本地选择信息
    }

    /**
     * Puts the error text in the server version label. The exception message, when there is an
     * exception, is also shown as a long toast.
     */
    @Override
    public void showError(final Exception e, final String errStr) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_version_server.setText(errStr);
                if (e != null) {
                    Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Only switches the main button to its update text and tint through setLoading(true).
     */
    @Override
    public void updateHosts(final Hosts hosts) {
        setLoading(true);
    }

    /**
     * Used for a local source: the download row's parent is dimmed to half opacity, and the label
     * shows the local source, or asks for a source when the message is empty.
     */
    @Override
    public void showMessage(final String message) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((View) tv_download.getParent()).setAlpha(0.5f);
                tv_version_server.setText(TextUtils.isEmpty(message) ? "请指定源" : "本地源: " + message);
            }
        });
    }

    /**
     * Despite its name, this flag only chooses the main button's look: false shows the install
     * text with the primary tint, true shows the update text with the second accent tint.
     */
    @Override
    public void setLoading(final boolean loading) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!loading) {
                    btn_go.setText("一键安装 HOSTS");
                    ViewCompat.setBackgroundTintList(btn_go,
                            AppCompatResources.getColorStateList(activity, R.color.colorPrimary));
                } else {
                    btn_go.setText("更新 HOSTS");
                    ViewCompat.setBackgroundTintList(btn_go,
                            AppCompatResources.getColorStateList(MainActivity.this, R.color.colorAccent2));
                }
            }
        });
    }

    /**
     * Used for a network source: it restores full opacity to the download row's parent and shows
     * the URL, or asks for a source when the URL is empty.
     */
    @Override
    public void showUrl(final String url) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((View) tv_download.getParent()).setAlpha(1f);
                tv_version_server.setText(TextUtils.isEmpty(url) ? "请指定源" : "网络源: " + url);
            }
        });
    }

    @Override
    public void showTitle(String title) {
        if (title != null) {
            if (title.contains("127.0.0.1") || title.contains("0.0.0.0")) {
                ToastUtil.show(activity, "检测到源地址被污染, 请点击\"恢复默认hosts\"后再试");
            } else {
                ToastUtil.show(activity, title);
            }
        }
    }

    /**
     * Toasts the subtitle as given, with no null check.
     */
    @Override
    public void showSubtitle(String subtitle) {
        ToastUtil.show(activity, subtitle);
    }

    /**
     * Toasts the hint only when it is not null.
     */
    @Override
    public void showHint(String hint) {
        if (hint != null) {
            ToastUtil.show(activity, hint);
        }
    }

    /**
     * Restores full opacity on the download row and shows a "checking, please wait" message in the
     * server version label.
     */
    @Override
    public void hideProgress() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((View) tv_download.getParent()).setAlpha(1f);
                tv_version_server.setText("Hosts 版本: 正在检查, 请稍候...");
            }
        });
    }

    /**
     * An empty result is handled exactly like a refresh.
     */
    @Override
    public void showEmpty() {
        this.refresh();
    }

    /**
     * Puts all four step views back to state 0, resets the install label, and shows the
     * presenter's current merge queue count.
     */
    @Override
    public void refresh() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sv_init.setState(0);
                sv_download.setState(0);
                sv_merge.setState(0);
                sv_install.setState(0);
                tv_install.setText("安装hosts");
                tv_merge.setText("整合hosts (" + presenter.getCachedFiles().size() + ")");
            }
        });
    }

    /**
     * Despite its name, this shows the install-finished dialog. It cannot be cancelled by tapping
     * outside, so one of its two buttons has to be used; one opens a search page in the browser,
     * with failures only printed.
     */
    @Override
    public void clearAll() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View v = View.inflate(activity, R.layout.dialog_finishinstall, null);
                new android.support.v7.app.AlertDialog.Builder(activity).setView(v).setTitle("安装完成").setCancelable(false)
                        .setNegativeButton("访问谷歌", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://www.google.com/ncr"));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        });
    }

    /**
     * Only confirms with a toast that the default hosts were restored.
     */
    @Override
    public void finishView() {
        ToastUtil.show(activity, "已恢复至默认hosts");
    }

}
