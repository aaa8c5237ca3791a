/*
 * Shows the newest bulletin to a user once, until they acknowledge it. checkBulletin makes two
 * chained backend queries: first the latest bulletin whose state is not "invalid", then any read
 * record for this user and that bulletin. The dialog appears only when the second query succeeds
 * and finds nothing. Pressing the positive button saves a read record through markRead, which
 * makes the second query match on later checks. Closing with the negative button saves nothing, so
 * the same bulletin shows again next time. Query errors are ignored and show nothing.
 */
package com.velrinor.gohosts.hosts;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;

import com.velrinor.factory.util.CollectionUtil;
import com.velrinor.gohosts.model.entity.Bulletin;
import com.velrinor.gohosts.model.entity.BulletinReadRecord;

import java.util.List;

public class BulletinChecker {

    /**
     * A null bulletin shows nothing; a missing title gets a default and missing content becomes
     * empty, so the dialog never receives null text.
     */
    private void showBulletin(Context context, final String userId, final Bulletin bulletin) {
        if(bulletin!=null) {
            String title = bulletin.getTitle(), content = bulletin.getContent();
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
                    markRead(userId, bulletin.getObjectId());
                }
            }).show();
        }
    }

    /**
     * Saves a record with bulletinId, userId and state "已读"; these are the exact three fields
     * checkBulletin's second query filters on.
     */
    private void markRead(String userId, final String objectId) {
        BulletinReadRecord bulletinReadRecord = new BulletinReadRecord();
        bulletinReadRecord.setBulletinId(objectId);
        bulletinReadRecord.setUserId(userId);
        bulletinReadRecord.setState("已读");
        // The save result is ignored; if the save fails, the bulletin is simply shown again on the
        // next check.
        bulletinReadRecord.save(new SaveListener<String>() {
            @Override
            public void done(String s, BmobException e) {

            }
        });
    }

    public void checkBulletin(final Context context, final String userId) {

        // "-id" sorts by id in descending order, and the limit of 1 keeps only the newest bulletin
        // that has not been marked invalid.
        new BmobQuery<Bulletin>().addWhereNotEqualTo("state", "invalid").order("-id").setLimit(1)
                .findObjects(new FindListener<Bulletin>() {
                    @Override
                    public void done(List<Bulletin> list, BmobException e) {
                        if(e == null && list != null && !list.isEmpty()) {
                            final Bulletin bulletin = list.get(0);
                            new BmobQuery<BulletinReadRecord>()
                                    .addWhereEqualTo("userId", userId)
                                    .addWhereEqualTo("bulletinId", bulletin.getObjectId())
                                    .addWhereEqualTo("state", "已读")
                                    .findObjects(new FindListener<BulletinReadRecord>() {
                                        @Override
                                        public void done(List<BulletinReadRecord> list, BmobException e) {
                                            // An empty or null result means this user has no read
                                            // record for the bulletin; a lookup error also leads
                                            // here, and then nothing is shown.
                                            if(e == null && CollectionUtil.isEmpty(list)) {
                                                showBulletin(context, userId, bulletin);
                                            }
                                        }
                                    });
                        }
                    }
                });
    }
}
