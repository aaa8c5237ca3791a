/*
 * Dialog fragment that lets the user browse directories and pick one file. FileChooserBuilder
 * collects the options, and build() stores the builder in the fragment's arguments. onCreateDialog
 * reads them back, lists the current directory and shows the names in a MaterialDialog. Each tap
 * reaches onSelection, which either moves up or into a directory and relists it, or hands a chosen
 * file to the callback and closes. The current path is kept in the arguments under "current_path",
 * so a recreated dialog resumes where browsing stopped.
 */
package com.velrinor.factory.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.commons.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileChooserDialog extends DialogFragment implements MaterialDialog.ListCallback {

    public static class FileChooserBuilder implements Serializable {
        protected final transient FragmentActivity activity; // Activity的子部件不能序列化
        protected int negativeLabel;
        protected int positiveLabel;
        protected String tag;
        protected String initialPath;
        protected String mimeFilter;
        /**
         * transient like activity: a listener is seldom serializable, and the builder is saved with
         * the fragment's arguments.
         */
        protected transient FileSelectedCallback fileCallback;

        /**
         * The defaults are the system cancel label, the library's choose label, the external
         * storage root as the start path and no MIME filter, so every file is listed.
         */
        public <ActivityType extends FragmentActivity> FileChooserBuilder(ActivityType activity) {
            this.activity = activity;
            negativeLabel = android.R.string.cancel;
            positiveLabel = R.string.md_choose_label;
            initialPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            mimeFilter = null;
        }

        public FileChooserBuilder setCallback(FileSelectedCallback callback) {
            this.fileCallback = callback;
            return this;
        }

        public FileChooserBuilder setInitialPath(String initialPath) {
            // A null path falls back to the filesystem root.
            this.initialPath = initialPath == null? File.separator: initialPath;
            return this;
        }

        public FileChooserDialog build() {
            FileChooserDialog fragment = new FileChooserDialog();

            Bundle args = new Bundle();
            // The builder travels as a Serializable argument, so the options set on it survive the
            // fragment being recreated, apart from its transient fields.
            args.putSerializable("builder", this);
            fragment.setArguments(args);

            return fragment;
        }

        public FileChooserDialog show() {
            FileChooserDialog fragment = build();
            fragment.showIn(activity);
            return fragment;
        }
    }

    public interface FileSelectedCallback {
        void onFileSelected(FileChooserDialog dialog, File file);
    }

    /**
     * When true, list index 0 is the "..." entry and file indexes shift by one. onSelection
     * recomputes it after every move.
     */
    private boolean showParentEntry = true;

    private File currentDir;
    /**
     * Sorted listing of currentDir as returned by listFiles, or null when the directory cannot be
     * read.
     */
    private File[] files;

    private FileSelectedCallback callback;

    private FileChooserBuilder getBuilder() {
        // Reads the builder stored by build(). onCreateDialog checks that the key exists before using it.
        return (FileChooserBuilder) getArguments().getSerializable("builder");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    String[] getItemNames() {
        String[] fileNames;
        if (files == null) {
            // A directory that cannot be listed still offers the way back up.
            fileNames = showParentEntry? new String[] {"..."}: new String[0];
        } else {
            // With the parent entry shown, index 0 is "..." and every file shifts up one place.
            // Three files give four names, with files[0] at names[1].
            fileNames = new String[files.length + (showParentEntry? 1: 0)];
            if (showParentEntry) fileNames[0] = "...";

            for (int i = 0; i < files.length; i++) {
                fileNames[showParentEntry? i + 1: i] = files[i].getName();
            }
        }
        return fileNames;
    }

    public void showIn(FragmentActivity activity) {
        final String tag = getBuilder().tag;
        // A fragment already registered under this tag goes through dismiss() and a transaction before
        // this one is shown under the same tag.
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ((DialogFragment) prev).dismiss();
            activity.getSupportFragmentManager().beginTransaction().remove(prev).commit();
        }

        show(activity.getSupportFragmentManager(), tag);
    }

    @Override
    public void onSelection(MaterialDialog dialog, View view, int i, CharSequence s) {
        // Index 0 with the parent entry shown means going up. "/storage/emulated" is skipped on
        // the way up, so leaving a directory inside it lands one level higher. The parent entry is
        // hidden once the new directory has no parent.
        if (showParentEntry && i == 0) {
            currentDir = currentDir.getParentFile();
            if (currentDir.getAbsolutePath().equals("/storage/emulated"))
                currentDir = currentDir.getParentFile();
            showParentEntry = currentDir.getParent() != null;
        } else {
            // With the parent entry shown, tapping index 2 selects files[1]. Entering
            // "/storage/emulated" jumps straight to the external storage directory instead.
            currentDir = files[showParentEntry? i - 1: i];
            showParentEntry = true;
            if (currentDir.getAbsolutePath().equals("/storage/emulated"))
                currentDir = Environment.getExternalStorageDirectory();
        }

        // Choosing a file ends browsing: the callback receives it, then dismiss() runs. Choosing a
        // directory relists its contents.
        if (currentDir.isFile()) {
            callback.onFileSelected(this, currentDir);
            dismiss();
        } else {
            files = listFiles(getBuilder().mimeFilter);

            dialog.setTitle(currentDir.getAbsolutePath());
            // The path is saved in the arguments, so a later onCreateDialog reopens in this directory rather
            // than in initialPath.
            getArguments().putString("current_path", currentDir.getAbsolutePath());
            dialog.setItems(getItemNames());
        }
    }

    boolean matchesMimeType(File file, String mime, MimeTypeMap map) {
        if (mime == null || mime.equals("*/*")) return true;
        String path = file.toURI().toString();
        int extIdx = path.lastIndexOf('.');

        // No extensions
        if (extIdx == -1) return false;
        String fileMime = map.getMimeTypeFromExtension(path.substring(extIdx + 1));
        if (fileMime == null) return false;
        if (fileMime.equals(mime)) return true;

        final int mimeSlash = mime.lastIndexOf('/');
        if (mimeSlash == -1) return false;

        final String filterType = mime.substring(0, mimeSlash);
        final String filterSubtype = mime.substring(mimeSlash + 1);
        if (!filterSubtype.equals("*")) return false;

        final int fileSlash = fileMime.lastIndexOf('/');
        return fileSlash != -1 && fileMime.substring(0, fileSlash).equals(filterType);
    }

    File[] listFiles(String mimeFilter) {
        File[] contents = currentDir.listFiles();
        final List<File> results = new ArrayList<>();

        if (contents != null) {
            MimeTypeMap map = MimeTypeMap.getSingleton();
            for (File fi: contents) {
                // Directories are kept whatever the filter, so the user can still move through
                // them.
                if (fi.isDirectory())
                    results.add(fi);
                else if (matchesMimeType(fi, mimeFilter, map))
                    results.add(fi);
            }
            Collections.sort(results, new FileComparator());
            return results.toArray(new File[results.size()]);
        }

        // null when the directory cannot be listed. getItemNames then shows only the parent entry.
        return null;
    }

    /**
     * Orders directories before files, and within each group by String.compareTo on the name. That
     * comparison is case-sensitive, so "B" sorts before "a".
     */
    private static class FileComparator implements Comparator<File> {
        public int compareFiles(File file1, File file2) {
            if (file1.isDirectory()) {
                if (file2.isDirectory()) {
                    return file1.getName().compareTo(file2.getName());
                } else {
                    return -1;
                }
            } else {
                if (file2.isDirectory()) {
                    return 1;
                } else {
                    return file1.getName().compareTo(file2.getName());
                }
            }
        }

        @Override
        public int compare(File object1, File object2) {
            return compareFiles(object1, object2);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // On API level M and later without read permission, an error dialog is returned instead of
        // the browser.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            return new MaterialDialog.Builder(getActivity())
                    .title(R.string.md_error_label)
                    .content(R.string.md_storage_perm_error)
                    .positiveText(android.R.string.ok)
                    .build();
        }

        if (getArguments() == null || !getArguments().containsKey("builder"))
            throw new IllegalStateException(
                    "You must create a LFileChooserDialog using the Builder.");
        // Only on first creation. Later calls keep the path saved by onSelection.
        if (!getArguments().containsKey("current_path")) {
            getArguments().putString("current_path", getBuilder().initialPath);
        }

        // Taken from the builder each time the dialog is built.
        callback = getBuilder().fileCallback;

        currentDir = new File(getArguments().getString("current_path"));
        files = listFiles(getBuilder().mimeFilter);

        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(currentDir.getAbsolutePath())
                .items(getItemNames())
                .itemsCallback(this)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog,
                                        DialogAction which) {
                        // With autoDismiss off, this handler is what closes the dialog on the
                        // negative button.
                        dialog.dismiss();
                    }
                })
                .autoDismiss(false)	// 我们已经知道如何dismiss该对话框
                .negativeText(getBuilder().negativeLabel)
                .positiveText(getBuilder().positiveLabel)
                .build();
        return dialog;
    }
}
