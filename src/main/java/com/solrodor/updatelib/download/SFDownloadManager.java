/*
 * Runs one download at a time by queueing a shared SFHttpDownload on a single-thread executor, and
 * reports to an Android Handler. The worker calls mDownloadCallbackInterf, which keeps length and
 * received bytes in this singleton. While a download runs, a Timer posts a progress message from
 * those fields every 500 ms. On finish, a successful file is checked against the expected MD5,
 * then a final progress message and a success or failure message are posted, all with arg1
 * ARG1_DOWNLOAD.
 */
package com.solrodor.updatelib.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solrodor.updatelib.data.SFDownloadKey;
import com.solrodor.updatelib.data.SFDownloadMsgArg;
import com.solrodor.updatelib.exception.DownloadingException;
import com.solrodor.updatelib.exception.ErrorCode;
import com.solrodor.updatelib.exception.ParameterException;
import com.solrodor.updatelib.utils.MD5;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SFDownloadManager {
    private static final String TAG = "SFDownloadManager";
    /**
     * Period of the progress timer in milliseconds, so a running download posts about two progress
     * messages a second.
     */
    public final static long SPEED_INTERVALMILLIS = 500;

    private ExecutorService singleThreadExecutor = null;
    /**
     * One task object reused by every download and resume; its isRun() is what blocks a second
     * download.
     */
    private SFHttpDownload mSFHttpDownload = null;

    private long fileLength;
    private long received;
    private int receivedPercent;
    private String apkMd5Str;

    private String fileName;
    private Handler mHandler;
    private Timer mTimer = null;
    private DownloadTimerTask mDownloadTimerTask = null;


    private static class SFDownloadManagerHolder {
        private static final SFDownloadManager INSTANCE = new SFDownloadManager();
    }

    private SFDownloadManager() {
        singleThreadExecutor = Executors.newSingleThreadExecutor();
        mSFHttpDownload = new SFHttpDownload();
    }

    public final static SFDownloadManager getInstance() {
        return SFDownloadManagerHolder.INSTANCE;
    }


    /**
     * With no Handler set nothing is posted, but downloads still run and the MD5 is still checked.
     */
    public void setCallbackHandler(Handler h) {
        this.mHandler = h;
    }

    public void download(String url, String apkMD5, String dirPath) throws ParameterException, DownloadingException {
        download(url, apkMD5, dirPath, null);
    }

    /**
     * A null fileName makes SFHttpDownload take the name from Content-Disposition or the URL. A
     * call rejected because a download is running leaves its progress and expected MD5 alone.
     */
    public void download(String url, String apkMD5, String dirPath, String fileName) throws ParameterException, DownloadingException {
        if ((url == null) || url.isEmpty()
                || (dirPath == null) || dirPath.isEmpty()
                || (apkMD5 == null) || apkMD5.isEmpty()) {
            throw new ParameterException("parameters error!");
        }

        if (mSFHttpDownload.isRun()) {
            throw new DownloadingException("program is downloading!");
        }

        this.fileName = fileName;
        apkMd5Str = apkMD5;
        // Zeroing the counts keeps a previous complete download from making continueDownload()
        // finish this one at once.
        fileLength = 0;
        received = 0;

        // init() also sets the task's pos back to 0, so this always starts a fresh file rather
        // than resuming.
        mSFHttpDownload.init(url, dirPath, this.fileName);
        mSFHttpDownload.setCallbackInterface(mDownloadCallbackInterf);
        // Marked queued before execute(), so isRun() is true at once and a second download()
        // before the worker starts throws DownloadingException.
        mSFHttpDownload.setQueued();
        singleThreadExecutor.execute(mSFHttpDownload);
    }


    public void pauseDownload() {
        if (mSFHttpDownload.isRun()) {
            // The worker notices the cleared flag after its current read and reports HANDLE_PAUSE
            // through finished().
            mSFHttpDownload.stop();
        }
    }

    public boolean isRun() {
        return mSFHttpDownload.isRun();
    }

    /**
     * Only the URL is replaced; the task keeps pos and fileLength, so the new URL is asked for the
     * rest of the file.
     */
    public void continueDownload(String downloadUrl) {
        mSFHttpDownload.setDownloadUrl(downloadUrl);
        continueDownload();
    }

    /**
     * When received equals a known fileLength, the file is taken as complete and finished without
     * a new request, with its MD5 checked. A download that never started (both 0) runs again.
     */
    public void continueDownload() {
        if (!mSFHttpDownload.isRun()) {
            if ((received == fileLength) && (fileLength > 0)) {
                mDownloadCallbackInterf.finished(0);
            } else {
                mSFHttpDownload.setQueued();
                singleThreadExecutor.execute(mSFHttpDownload);
            }
        }
    }

    public boolean isNewFile(String apkMD5) {
        // True unless both hashes are present and equal ignoring case; for example stored "ABC"
        // and given "abc" give false.
        return ((apkMd5Str == null) || apkMd5Str.isEmpty() || (apkMD5 == null) || apkMD5.isEmpty()
                || (!apkMd5Str.equalsIgnoreCase(apkMD5)));
    }

    /**
     * Called from SFHttpDownload.run() on the executor thread, while DownloadTimerTask reads the
     * same fields on the Timer thread.
     */
    private SFDownloadCallbackInterf mDownloadCallbackInterf = new SFDownloadCallbackInterf() {
        @Override
        public void start(String downloadFileName, long downloadFileLength) {
            startProgressTimer();
            // On a resumed run this is the length SFHttpDownload stored on its first request, not
            // the remaining bytes.
            fileLength = downloadFileLength;
            fileName = downloadFileName;
            if (mHandler != null) {
                startProgressToHandler(fileName, fileLength);
            }
        }

        @Override
        public void RefreshReceived(long downloadReceived) {
            received = downloadReceived;
        }

        @Override
        public void finished(int errorcode) {
            // The timer stops first so no periodic progress message can arrive after the finish
            // message.
            stopProgressTimer();

            if (errorcode == 0) {
                String downloadApkMD5 = MD5.getStreamMD5(mSFHttpDownload.getFileFullPath());

                // A missing or mismatched hash turns a completed transfer into
                // ERRORCODE__FILE_CHECKSUM_MD5; non-zero codes, pause included, skip the check.
                if ((downloadApkMD5 == null) || downloadApkMD5.isEmpty()
                        || (!apkMd5Str.equalsIgnoreCase(downloadApkMD5))) {
                    errorcode = ErrorCode.ERRORCODE__FILE_CHECKSUM_MD5;
                }
            }

            if (mHandler != null) {
                // One last progress message with the final counts goes out before the outcome,
                // which is success or FINISHED_FAILED with the code.
                refreshProgressToHandler(fileLength, received);
                stopProgressToHandler(errorcode);
            }
        }
    };


    private class DownloadTimerTask extends TimerTask {
        @Override
        public void run() {
            if (mHandler != null) {
                refreshProgressToHandler(fileLength, received);
            }
        }
    }

    private void startProgressToHandler(String downloadFileName, long downloadFileLength) {
        Bundle bundle = new Bundle();
        bundle.putString(SFDownloadKey.DOWNLOAD_FILENAME, downloadFileName);
        bundle.putLong(SFDownloadKey.DOWNLOAD_FILELENGTH, downloadFileLength);
        sendHandlerMsg(SFDownloadMsgArg.ARG2_DOWNLOAD_START, bundle);
    }

    private void refreshProgressToHandler(long downloadFileLength, long downloadReceived) {
        if (downloadFileLength > 0) {
            // Non-positive lengths send nothing; the product is taken as long before the cast, and
            // division truncates, so 999 of 1000 bytes gives 99.
            receivedPercent = (int) (downloadReceived * 100 / downloadFileLength);
            Bundle bundle = new Bundle();
            bundle.putLong(SFDownloadKey.DOWNLOAD_RECEIVED, downloadReceived);
            bundle.putInt(SFDownloadKey.DOWNLOAD_RECEIVED_PERCENT, receivedPercent);
            sendHandlerMsg(SFDownloadMsgArg.ARG2_DOWNLOAD_REFRESHPROGRESS, bundle);
        }
    }

    private void stopProgressToHandler(int errcode) {
        if (errcode == 0) {
            sendHandlerMsg(SFDownloadMsgArg.ARG2_DOWNLOAD_FINISHED_SUCCESS, null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt(SFDownloadKey.DOWNLOAD_ERRORCODE, errcode);
            sendHandlerMsg(SFDownloadMsgArg.ARG2_DOWNLOAD_FINISHED_FAILED, bundle);
        }
    }

    /**
     * A cancelled Timer or TimerTask can't be scheduled again, so stopProgressTimer() nulls both
     * and this builds new ones.
     */
    private void startProgressTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mDownloadTimerTask == null) {
            mDownloadTimerTask = new DownloadTimerTask();
        }
        if ((mTimer != null) && (mDownloadTimerTask != null)) {
            mTimer.schedule(mDownloadTimerTask, 0, SPEED_INTERVALMILLIS);
        }
    }

    private void stopProgressTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mDownloadTimerTask != null) {
            mDownloadTimerTask.cancel();
            mDownloadTimerTask = null;
        }
    }


    private void sendHandlerMsg(int status, Bundle b) {
        Message msg = new Message();
        if (b != null) {
            msg.setData(b);
        }
        msg.arg1 = SFDownloadMsgArg.ARG1_DOWNLOAD;
        msg.arg2 = status;
        mHandler.sendMessage(msg);
    }

}
