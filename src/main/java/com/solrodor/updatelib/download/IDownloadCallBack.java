/*
 * Listener for download completion, percent progress, error text and running-state changes.
 */
package com.solrodor.updatelib.download;

/**
 * @<desc>文件下载回调
 */

public interface IDownloadCallBack {

    void onDownloadFinish();

    void onProgress(int precent);

    void onDownloadError(String errorMsg);

    void onDownloadStatusChange(boolean running);
}
