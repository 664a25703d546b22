/*
 * Stand-in for the GDT ad SDK's download confirmation callback (not the SDK): the user's answer
 * to the download confirm dialog.
 */
package com.qq.e.comm.compliance;

public interface DownloadConfirmCallBack {
    void onConfirm();

    void onCancel();
}
