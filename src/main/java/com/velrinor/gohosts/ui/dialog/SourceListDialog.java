/*
 * Shows the saved remote host sources from PrefsStore as a list of checkable rows with a delete
 * icon each, plus an add icon in the title bar. Every row starts checked; unchecking only changes
 * the in-memory SourceItem, while delete and add change the stored record at once. The add icon
 * opens AddSourceDialog, whose URLs become new checked rows and are saved. On confirm, the hosts
 * of the rows still checked go to the SourcesCallback, which must be set before then.
 */
package com.velrinor.gohosts.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import carbon.widget.ImageView;

import com.velrinor.factory.adapter.BaseListAdapter;
import com.velrinor.factory.util.CommonUtil;
import com.velrinor.gohosts.prefs.PrefsStore;
import com.velrinor.go_hosts.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class SourceListDialog extends AlertDialog.Builder {

    private SourcesCallback listener;
    private PrefsStore store;

    public interface SourcesCallback {
        void onSourcesSelected(List<String> sources);
    }

    public SourceListDialog(Context context) {
        super(context);
        initStore();
    }

    /**
     * Read, change and write back: the set from the store is edited and saved whole; removing a
     * host that is not there leaves it unchanged.
     */
    private void removeSource(String host) {
        HashSet<String> sources = store.getRemoteHostsRecord();
        sources.remove(host);
        store.setRemoteHostsRecord(sources);
    }

    /**
     * Being a set, the record absorbs URLs it already holds.
     */
    private void addSources(Collection<String> urls) {
        HashSet<String> sources = store.getRemoteHostsRecord();
        sources.addAll(urls);
        store.setRemoteHostsRecord(sources);
    }

    private void initStore() {
        store = new PrefsStore(getContext());
    }

    /**
     * Row order follows the set's iteration order, not the order sources were added.
     */
    private String[] loadSources() {
        return store.getRemoteHostsRecord().toArray(new String[0]);
    }

    public SourceListDialog setListener(SourcesCallback listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public AlertDialog show() {

        final int px8 = CommonUtil.dipToPx(getContext(), 8);
        // px4 is 4dp; the delete icon below is px4 * 5 = 20dp square with 4dp padding.
        final int px4 = px8 / 2;

        final BaseListAdapter<SourceItem> adapter = new BaseListAdapter<SourceItem>(getContext()) {

            @Override
            public View getItemView() {
                // Rows are built in code with the checkbox at child 0, the host text at 1 and the
                // delete icon at 2; convert reads them back by these indices.
                LinearLayout li = new LinearLayout(SourceListDialog.this.getContext());
                li.setPadding(px8, px8, px8, px8);
                li.setGravity(Gravity.TOP);
                li.setOrientation(LinearLayout.HORIZONTAL);

                AppCompatCheckBox chk = new AppCompatCheckBox(SourceListDialog.this.getContext());
                TextView host = new TextView(SourceListDialog.this.getContext());
                host.setTextColor(SourceListDialog.this.getContext().getResources().getColor(R.color.color_text));
                host.setTextSize(16);

                ImageView del = new ImageView(SourceListDialog.this.getContext());
                del.setImageResource(R.mipmap.ic_dialog_remotesrc_del);
                del.setPadding(px4, px4, px4, px4);

                li.addView(chk);
                // Zero width with weight 1 lets the host text take all space left between checkbox
                // and icon.
                li.addView(host, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(px4 * 5, px4 * 5);
                p.gravity = Gravity.CENTER_VERTICAL;
                li.addView(del, p);
                return li;
            }

            @Override
            public void convert(ViewHolder holder, final SourceItem item) {
                CheckBox chk = (CheckBox) ((LinearLayout) holder.getRootView()).getChildAt(0);
                TextView host = (TextView) ((LinearLayout) holder.getRootView()).getChildAt(1);
                View del = ((LinearLayout) holder.getRootView()).getChildAt(2);

                // The row's listener is replaced before its box is set, so a recycled row never
                // passes this item's state to the item it showed before.
                chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        item.checked = isChecked;
                    }
                });
                chk.setChecked(item.checked);

                host.setText(item.host);

                del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion hits the store before the row leaves the adapter and takes
                        // effect at once, so pressing cancel afterwards does not bring the source
                        // back.
                        removeSource(item.host);
                        removeItem(item);
                    }
                });
            }
        };

        // Each stored source starts checked, so confirming without changes returns every stored
        // host.
        List<SourceItem> items = new ArrayList<>();
        for (String s : loadSources()) {
            items.add(new SourceItem(s, true));
        }
        adapter.addItems(items);

        setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<String> list = new ArrayList<>();

                // item.checked is kept current by each row's checkbox listener, so this reads what
                // the user left ticked.
                for (SourceItem i : adapter.getItems()) {
                    if (i.checked) list.add(i.host);
                }

                listener.onSourcesSelected(list);
            }

        });

        setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do nothing.
            }
        });

        setTitle("选择网络源");

        final ListView lv = new ListView(getContext());
        lv.setPadding(px8, px8 * 3, px8, px8 * 2);
        setView(lv);

        // The dialog is shown before the title is looked up, because the alertTitle view exists
        // only once the dialog's content has been installed.
        final AlertDialog dialog = create();
        dialog.show();

        lv.setAdapter(adapter);

        final android.widget.ImageView add = new android.widget.ImageView(getContext());
        add.setImageResource(R.mipmap.ic_dialog_remotesrc_add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New URLs become checked rows and are persisted. AddSourceDialog shows itself
                // from show().
                new AddSourceDialog(getContext()).setListener(new AddSourceDialog.SourceListener() {

                    @Override
                    public void onSourcesAdded(List<String> sources) {
                        List<SourceItem> items = new ArrayList<>();
                        List<String> shown = new ArrayList<>();
                        for (SourceItem i : adapter.getItems()) shown.add(i.host);
                        for (String u : sources) {
                            // A URL already listed gets no second row.
                            if (!shown.contains(u)) items.add(new SourceItem(u, true));
                        }
                        adapter.addItems(items);
                        // All added URLs are saved, even ones already shown; the set drops the
                        // duplicates.
                        addSources(sources);
                    }

                }).show();
            }
        });

        // 在标题栏右侧放置添加按钮
        View title = dialog.getWindow().getDecorView().findViewById(R.id.alertTitle);
        // Zero width with weight 1 stretches the title so the add icon lands at the right end of
        // its row.
        title.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        // The cast needs the title's parent to be a LinearLayout.
        LinearLayout titleRow = (LinearLayout) title.getParent();
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        titleRow.addView(add);

        return dialog;
    }


    /**
     * Mutable per-row state: host is fixed at creation and checked flips with the row's checkbox.
     */
    class SourceItem {

        private String host;
        private boolean checked;

        public SourceItem(String host, boolean checked) {
            this.host = host;
            this.checked = checked;
        }
    }

}
