/*
 * Builds and shows a dialog with one auto-complete URL field whose suggestions come from the input
 * history in PrefsStore. On confirm, the trimmed text, if not empty, is added to that history, the
 * history is cut to three entries and saved, and the resulting list goes to the SourceListener.
 * show() assembles the layout and buttons, then creates and displays the dialog itself, so
 * setListener must be called before the user can press confirm.
 */
package com.velrinor.gohosts.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrinor.factory.util.CommonUtil;
import com.velrinor.gohosts.prefs.PrefsStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AddSourceDialog extends AlertDialog.Builder {

    private SourceListener listener;
    private PrefsStore store;

    public interface SourceListener {
        void onSourcesAdded(List<String> sources);
    }

    public AddSourceDialog(Context context) {
        super(context);
        initStore();
    }

    private void initStore() {
        store = new PrefsStore(getContext());
    }

    private View createInput() {
        AppCompatAutoCompleteTextView input = new AppCompatAutoCompleteTextView(getContext());
        // Suggestions are read once, when the field is built; threshold 1 makes them appear after
        // the first typed character.
        input.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, loadSources()));
        input.setHint("请输入源地址 http://...");
        input.setTextSize(16);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        input.setTextColor(0xff555555);  // Gray
        input.setSingleLine();
        input.setThreshold(1);
        return input;
    }

    private String[] loadSources() {
        return store.getInputHistory().toArray(new String[0]);
    }

    public AddSourceDialog setListener(SourceListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public AlertDialog show() {

        final LinearLayout layout = new LinearLayout(getContext());
        final int px16 = CommonUtil.dipToPx(getContext(), 16);
        final int px8 = CommonUtil.dipToPx(getContext(), 8);
        // Left and top padding are 24dp (16 + 8), right and bottom 16dp.
        layout.setPadding(px16 + px8, px16 + px8, px16, px16);

        layout.addView(createInput(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<String> list = new ArrayList<>();
                HashSet<String> history = store.getInputHistory();

                // The layout holds only the single input field, which is a TextView subclass, so
                // the list gets at most one URL; an empty field still leads to an empty list being
                // passed on.
                for (int i = 0; i < layout.getChildCount(); i++) {
                    View v = layout.getChildAt(i);
                    if (!(v instanceof TextView)) continue;
                    String url = ((TextView) v).getText().toString().trim();

                    if (!url.isEmpty()) {
                        list.add(url);
                        history.add(url);
                    }
                }

                // 只保留3条输入记录
                if (history.size() > 3) {
                    // A set of five entries, for example, becomes an array of five and only
                    // arr[2], arr[3] and arr[4] are kept, in the set's iteration order.
                    String[] arr = history.toArray(new String[0]);
                    history.clear();
                    history.add(arr[arr.length - 3]);
                    history.add(arr[arr.length - 2]);
                    history.add(arr[arr.length - 1]);
                }

                store.setInputHistory(history);
                listener.onSourcesAdded(list);
            }

        });

        setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do nothing.
            }
        });

        // Dismissing hides the soft keyboard through the window token of child 0, the input field.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(layout.getChildAt(0).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        setTitle("添加网络源");
        setView(layout);

        // show() shows the dialog itself, so callers must not show the returned dialog again.
        final AlertDialog dialog = create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // These window changes are made after show so they apply to the created window, letting it
        // use the input method and asking for the keyboard to be visible at once.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        return dialog;
    }

}
