/*
 * Shows the app's info page in a web view and waits for the user. The confirm button reports
 * onConfirm and closes the dialog. The cancel button and back both go through the dialog's cancel,
 * whose listener reports onCancel, so each way out reaches the callback exactly once.
 */
package com.bravilio.KeepPet.ads.gdt;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.bravilio.KeepPet.R;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;

/**
 * Asks the user to confirm a GDT app download: shows the app's info page and passes the answer to
 * the callback. Confirm calls onConfirm; cancel, or leaving with back, calls onCancel.
 */
public class DownloadApkConfirmDialogWebView extends Dialog {
    private static String TAG = "JJJ_DownloadApkConfirmDialogWebView";

    public DownloadApkConfirmDialogWebView(Context context, String appInfoUrl, final DownloadConfirmCallBack confirmCallBack) {
        super(context);
        setContentView(R.layout.download_confirm_dialog);
        WebView webView = findViewById(R.id.download_confirm_webview);
        webView.loadUrl(appInfoUrl);
        findViewById(R.id.download_confirm_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "confirm");
                confirmCallBack.onConfirm();
                // dismiss, unlike cancel, doesn't run the cancel listener, so a confirmed download
                // never also gets onCancel.
                dismiss();
            }
        });
        findViewById(R.id.download_confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Android posts the cancel message, so the listener runs when the main looper next
                // runs, on the same path as back.
                cancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.i(TAG, "cancel");
                confirmCallBack.onCancel();
            }
        });
    }
}
