/*
 * Shows a multi-line feedback box and, when the user submits non-blank text, builds a Feedback
 * entity with the stored user id, device model, SDK level and app version, then saves it through
 * Bmob and reports the result in a toast. show() sets up the field and buttons, displays the
 * dialog, then adjusts the field's margins.
 */
package com.velrinor.gohosts.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.velrinor.factory.util.AppUtil;
import com.velrinor.factory.util.CommonUtil;
import com.velrinor.factory.util.DeviceInfo;
import com.velrinor.gohosts.prefs.PrefsStore;
import com.velrinor.gohosts.model.entity.Feedback;

public class FeedbackDialog extends AlertDialog.Builder {

    /**
     * Field initializers run after super(c), so getContext() already returns the dialog's context
     * here.
     */
    private final PrefsStore userStore = new PrefsStore(getContext());

    public FeedbackDialog(Context c) {
        super(c);
    }

    private void submitFeedback(String content) {

        Feedback feedback = new Feedback();
        feedback.setUserId(userStore.getUserId());
        // 用户信息
        feedback.setDevice(DeviceInfo.getModel());
        feedback.setOsVersion(Build.VERSION.SDK_INT + "");
        feedback.setAppVersionCode(AppUtil.getVersionCode(getContext()));
        feedback.setAppVersionName(AppUtil.getVersionName(getContext()));
        feedback.setContent(content);

        // save is asynchronous: done later receives the new objectId and a null exception on
        // success, or an exception on failure.
        feedback.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
                if (e == null) {
                    Toast.makeText(FeedbackDialog.this.getContext(), "感谢您的反馈，开发者会尽快处理您的问题", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(FeedbackDialog.this.getContext(), "提交失败, 请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public AlertDialog show() {

        setTitle("反馈");

        final EditText input = new EditText(getContext());
        input.setTextSize(16);
        input.setTextColor(0xff555555);  // Gray
        input.setHint("您遇到什么问题？可以在这里告诉给开发者哦 :)");
        input.setMinLines(4);
        input.setGravity(Gravity.TOP);

        setView(input);

        setPositiveButton("提交", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String content = input.getText().toString();
                // Blank or whitespace-only text is dropped with no message, while non-blank text
                // is sent untrimmed; the button closes the dialog in both cases.
                if (content != null && !content.trim().isEmpty()) {
                    submitFeedback(content);
                }
            }

        });

        setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do nothing.
            }
        });

        final AlertDialog ad = super.show();
        final int m4 = CommonUtil.dipToPx(getContext(), 4);

        // The margins are applied after show because the field gets layout params only once the
        // dialog places it; with m4 = 4dp this gives 24dp left and right, 16dp top and 8dp bottom.
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) input.getLayoutParams();
        p.setMargins(6 * m4, 4 * m4, 6 * m4, 2 * m4);
        input.setLayoutParams(p);

        return ad;
    }
}
