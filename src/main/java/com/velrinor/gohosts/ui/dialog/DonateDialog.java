/*
 * Donation dialog fragment with three buttons: cancel just closes it, one opens a donation web
 * page in a browser, and the other tries the payment app's QR-transfer screen through a custom URI
 * scheme, falling back to copying an account string to the clipboard with a toast. Setup runs in
 * lifecycle order: onCreate sets the style, onCreateView inflates the layout, and
 * onActivityCreated wires the buttons. Every button dismisses the dialog.
 */
package com.velrinor.gohosts.ui.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velrinor.factory.ui.BackKeyDialogFragment;
import com.velrinor.go_hosts.R;

import java.net.URLEncoder;

public class DonateDialog extends BackKeyDialogFragment implements View.OnClickListener {

    /**
     * Set in bindButtons and read only by the fallback branch of onClick.
     */
    ClipboardManager clipboard;

    /**
     * Looks views up in the inflated layout, so it must run only after inflation. onActivityCreated calls it
     * after super.onActivityCreated().
     */
    private void bindButtons() {
        getView().findViewById(R.id.d_donate_btn_cancel).setOnClickListener(this);
        getView().findViewById(R.id.d_donate_btn_paypal).setOnClickListener(this);
        getView().findViewById(R.id.d_donate_btn_ok).setOnClickListener(this);
        clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }


    /**
     * 通过code打开支付宝扫码转账界面
     */
    public static boolean openAlipayDonate(final Context context) {
        return startAlipayQr(context, "https://qr.alipay.com/YOUR_QR_CODE");
    }

    /**
     * 通过code打开支付宝扫码转账界面
     *
     * @param qr 收款二维码地址
     */
    public static boolean startAlipayQr(final Context context, String qr) {

        try {
            // Encoding lets the address sit inside the qrcode query parameter; if it throws, the
            // raw string is used unchanged.
            qr = URLEncoder.encode(qr, "utf-8");
        } catch (Exception e) {
        }

        String schemeUrl;
        boolean success = true;
        try {
            // A current-time _t parameter is appended, so each call builds a different URL.
            schemeUrl = "alipayqr://platformapi/startapp"
                    + "?saId=10000007" +
                    "&clientVersion=3.7.0.0718"
                    + "&qrcode=" + qr + "%3F_s%3Dweb-other&_t=" + System.currentTimeMillis();

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(schemeUrl);
            intent.setData(uri);
            // With no app registered for the scheme, startActivity throws; the catch turns that
            // into a false result instead of a crash.
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_donate, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style must be set before the dialog is created, which happens after onCreate.
        setStyle(STYLE_NO_TITLE, R.style.TranslucentAlertDialog);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindButtons();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.d_donate_btn_cancel:
                dismiss();
                break;
            // Redirect to Paypal donate page.
            case R.id.d_donate_btn_paypal:
                try {
                    Intent browserIntent = new Intent();
                    browserIntent.setAction(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse("https://paypal.me/example"));
                    // If no activity can open the link, the error is only logged and the dialog
                    // still closes.
                    startActivity(browserIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismiss();
                break;
            case R.id.d_donate_btn_ok:
                // Only a false result triggers the clipboard fallback; either way the dialog
                // closes.
                if (!openAlipayDonate(getContext())) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("alipay", "donate@pay.example"));
                    Toast.makeText(getContext(), "未能跳转支付宝，已复制到粘贴板", Toast.LENGTH_LONG).show();
                }
                dismiss();
                break;
        }
    }
}
