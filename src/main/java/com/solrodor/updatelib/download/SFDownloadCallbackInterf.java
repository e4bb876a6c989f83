/*
 * Hooks SFHttpDownload calls from its worker thread: start, received-byte totals, finish code.
 */
package com.solrodor.updatelib.download;

public interface SFDownloadCallbackInterf {
    public void start(String downloadFileName, long fileLength);
    public void RefreshReceived(long received);
    public void finished(int errorCode);
}
