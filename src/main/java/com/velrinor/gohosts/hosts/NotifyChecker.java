/*
 * Shows one unread notice addressed to a user. checkNotify asks the backend for a single Notify
 * whose state is not "已读" and whose userId is in a one-element list holding this user. The
 * positive button sets that object's state to "已读" and updates it on the server, so it stops
 * matching the query. The negative button changes nothing, so the notice returns on the next
 * check.
 */
package com.velrinor.gohosts.hosts;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import com.velrinor.gohosts.model.entity.Notify;

import java.util.ArrayList;
import java.util.List;

public class NotifyChecker {

    /**
     * A null title gets a default and null content becomes empty; each literal "-n" in the content
     * becomes a line break, e.g. "a-nb" shows on two lines.
     */
    private void showNotify(Context context, final String userId, final Notify notify) {
        if(notify!=null) {
            String title = notify.getTitle(), content = notify.getContent();
            if(title==null)
                title = "提示";
            if(content==null)
                content = "";
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title)
                    .setMessage(content.replaceAll("-n", "\n"))
                    .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    notify.setState("已读");
                    // The update result is ignored; if it fails, the notice stays unread on the
                    // server and is shown again.
                    notify.update(new UpdateListener() {
                        @Override
                        public void done(BmobException e) {

                        }
                    });
                }
            }).show();
        }
    }

    public void checkNotify(final Context context, final String userId) {

        BmobQuery<Notify> query = new BmobQuery<>();
        // A single-element list makes the contained-in filter match only this exact userId.
        List<String> conditions = new ArrayList<>();
        conditions.add(userId);
        query.addWhereNotEqualTo("state", "已读")
                .addWhereContainedIn("userId", conditions)
                .setLimit(1)
                .findObjects(new FindListener<Notify>() {
                    @Override
                    public void done(List<Notify> list, BmobException e) {
                        // Query errors and empty results show nothing; only the first match is
                        // shown even if several are unread.
                        if(e == null && list != null && !list.isEmpty())
                            showNotify(context, userId, list.get(0));
                    }
                });
    }
}
